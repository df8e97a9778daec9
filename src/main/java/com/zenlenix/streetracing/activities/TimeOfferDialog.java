/*
 * Nested dialog that presents GameState.selectedBMOffer with close and buy buttons and a countdown
 * updated each second: a ticker thread posts refreshTask to uiHandler, which rewrites the timer
 * text. A countdown that is not positive or cannot be read slides the panel out, and a helper
 * thread closes the dialog 350 ms later. Buying stores the offer in GameConstants and reports a
 * result intent to the host RPGParentActivity.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.lite5pp.R;

/**
 * Dialog showing a time-limited points offer.
 * 
 */

public class TimeOfferDialog extends NestedDialog implements
		android.view.View.OnClickListener  { 


	com.melviren.roleplayinggame.model.Investment offer;
	private int position;
	public static boolean shown = false;
	Animation slideIn;
	Animation slideOut;
	
	private final Handler handler = new Handler();
	/**
	 * Holds the running ticker thread; startTicker and stopTicker both rely on null meaning that
	 * no ticker is running.
	 */
	private Thread ticker = null;
	final Handler uiHandler = new Handler();
	final Runnable refreshTask = new ItemDialogRefreshTask(this);
	
	public TimeOfferDialog(Context context, int pos) {
		super(context,null);
		position = pos;	
		
		// Both push-up animations are forced to 500 ms, whatever duration their resources set.
		slideIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in); 
		slideIn.setDuration(500);
		slideOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out); 		
		slideOut.setDuration(500);
	
		
	}
	
	/**
	 * Closes first. Only for a non-null intent does it then flag dialogResultSet and report
	 * RESULT_OK with the stored position to the host, whose context must be an RPGParentActivity
	 * or the cast throws.
	 */
	final void finishWithResult(Intent i) {
		close();
		if (i!= null) {
			GameConstants.dialogResultSet=true;
			((RPGParentActivity)context).handleOfferResult(position, Activity.RESULT_OK, i);
		}
	}
	
	/**
	 * Runs on the UI thread through refreshTask. A positive getLastUpdate value is cast to int and
	 * written as the countdown; a missing offer, a value of zero or less, or any exception starts
	 * the slide-out instead.
	 */
	final void refreshTimer() {
		try {
			if (GameState.selectedBMOffer != null && GameState.selectedBMOffer.getLastUpdate() > 0) {
					((TextView)findViewById(R.id.txtInappTimeBaseOfferTimer)).setText(""+GameUtils.formatHmsCompact((int) GameState.selectedBMOffer.getLastUpdate()));					
			}else{
				slideOutAndHide();
			}
		} catch (Exception ex) {
			slideOutAndHide();
		}
	}

	/**
	 * This method fills all the fields of the item with data.
	 */
	private void fillPrices() {
		
		// A quantity that does not fit %.2f throws here and leaves txt_rp unchanged, while the
		// remaining fields are still filled.
		try{
			String.format("%.2f", offer.getQuantity());
			((TextView)findViewById(R.id.txt_rp)).setText("$"+String.format("%.2f", offer.getQuantity()));
		}catch(Exception e){}
		((TextView)findViewById(R.id.txt_oldprice)).setText(offer.getStartTime()+"RP");
		((TextView)findViewById(R.id.txt_newprice)).setText(offer.getEndTime()+"RP");
		((TextView)findViewById(R.id.txt_disc)).setText(offer.getSymbol());
		((TextView)findViewById(R.id.txt_discount)).setText(offer.getProfit()+" % Extra");
		
		
	}
	
	/**
	 * Plays the slide-out animation and then hides the dialog.
	 */
	private void slideOutAndHide() {
		// The animation plays while the dialog is still showing; ItemDialogHideThread closes it
		// after 350 ms, before the 500 ms animation ends.
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.inapp_time_base_Layout);
		rel.startAnimation(slideOut);
		new Thread(new ItemDialogHideThread(this)).start();
	}
	
	/**
	 * Every exit goes through here, so the static shown flag and the ticker are reset together
	 * with the dismissal.
	 */
	private void close() {
		dismiss();
		shown = false;
		stopTicker();
	}
	
    public void startTicker() {
    	// The null check keeps repeated calls from starting a second ticker thread.
    	if (ticker == null) {    		
    			ticker = new Thread(new ItemDialogTickerTask(this));
    			ticker.start();    		
    	}
    }
    public void stopTicker() {
    	if (ticker != null) {
    		// Interrupting ends ItemDialogTickerTask's loop, and clearing the field lets
    		// startTicker create a new thread later.
    		ticker.interrupt();
    		ticker = null;
    	}    	
    }
    
	public void onClick(View v) {

		try{
			if(v.getId() == R.id.btn_butpoints){
				// With no offer, the purchase fields in GameConstants keep their old values, but a
				// result intent is still delivered.
				if(offer!=null){
					GameConstants.shareMessage = offer.getCurrency();
					GameConstants.roleplayAgent = offer;
					GameConstants.purchaseFlag=true;
					

				}
				finishWithResult(new Intent());
			}
			if (v.getId() == R.id.btnClose) {
				slideOutAndHide();
			}
		}catch(Exception e){}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm","ItemDialog.java");
		System.gc();
		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getInappTimeBaseDialogLayout()); 
			
			try{
				RelativeLayout rel = (RelativeLayout) findViewById(R.id.inapp_time_base_Layout);
				rel.setAnimation(slideIn);
			}catch (Exception exc) {}

			Button btnClose = (Button)findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);
			Button btnBuy = (Button)findViewById(R.id.btn_butpoints);
			btnBuy.setOnClickListener(this);
			
			// The offer is read only once here, while refreshTimer reads GameState.selectedBMOffer
			// afresh on each tick.
			offer = GameState.selectedBMOffer;
			if (offer!=null) {
				// fill the Views' contents
				fillPrices();				
			} else{
				finishWithResult(null);
			}
			
			startTicker();

		} catch (Exception ex) {
			Log.e(context.getString(R.string.tag_exception_oncreate),
					"ERROR IN ItemDialog: "+ex.toString());
			close();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog without a result and skips the slide-out animation; the event is
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}
}
