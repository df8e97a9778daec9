/*
 * Nested dialog with no parent that lists leaderboard rewards, one inflated row per Address, with
 * the street in the rank label and the city in the stats label. The constructor loads 500 ms
 * slide-in and slide-out animations and puts a single placeholder entry in place of a null or
 * empty list. onCreate sets the layout, attaches the in-animation, shows the weekly or monthly
 * title image by rewardType and fills the rows. Pressing close starts the out-animation and a
 * RewardsCloseTask thread that closes the dialog 350 ms later; the back key closes it at once.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Address;
import com.melviren.roleplayinggame.utils.Enums.Period;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.List;

public class RewardsDialog extends NestedDialog implements View.OnClickListener{

    
	public static boolean isOpen = false;
	private int period;
	Animation inAnimation ;
	Animation outAnimation ;
	
    public RewardsDialog( Context c, int period, List<Address> data, Period rewardType) {
		super(c,null);
		this.period = period;
		this.rewards = data;
		// Null or empty input is replaced by a new list with one placeholder Address, so
		// populateRewards always has at least one row and never reads a null list.
		if(null == rewards || rewards.size() == 0) {
			this.rewards = new ArrayList<Address>();
			Address item = new Address();
			item.setCity("No reward info exists.");
			item.setStreet("");
			rewards.add(item);
		}
		inAnimation = AnimationUtils.loadAnimation(c, R.anim.push_up_in_lb);
		// Both durations are set to 500 ms regardless of what the animation resources declare.
		inAnimation.setDuration(500);
		outAnimation = AnimationUtils.loadAnimation(c, R.anim.push_up_out_lb);
		outAnimation.setDuration(500);
		this.rewardType = rewardType;
    }
	
    /**
     * Looked up again on each populateRewards call; any earlier reference is cleared first.
     */
    private LinearLayout rewardsList;
    /**
     * Never null or empty after construction; each entry becomes one row.
     */
    List< Address > rewards;
    
    /**
     * Chooses which title image shows; values other than WEEKLY and MONTHLY leave both images as
     * the layout defines them.
     */
    Period rewardType;
	

	private void populateRewards(){
		
		// Clearing the old container first means a repeated call replaces the rows instead of
		// adding a second copy.
		if ( rewardsList != null ) {
			rewardsList.removeAllViews();
			rewardsList = null;
		}
		
		rewardsList = (LinearLayout) findViewById(R.id.LLRewardsList );		
		
		for ( int i = 0 ; i < rewards.size() ; i ++ ){
			
			RelativeLayout row = null;
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // The row is inflated without a parent, so its XML root layout params are ignored. For
		    // the placeholder entry, the rank label is empty and the message goes in the stats
		    // label. Concatenating with "" shows a null field as the text null instead of
		    // throwing.
		    row = (RelativeLayout) inflater.inflate(R.layout.leaderborad_row_reward, null);
		
		    ((TextView) row.findViewById( R.id.lblRank ))	.setText(String.valueOf(""+rewards.get(i).getStreet()));
			((TextView) row.findViewById( R.id.txtStats ))	.setText(String.valueOf(""+rewards.get(i).getCity()));
			
			rewardsList.addView(row);
		}	
	}
	
	/**
	 * Called by RewardsCloseTask on its background thread with null; the intent argument is not
	 * read.
	 */
	final void closeFromIntent(Intent data) {
		closeDialog();
	}
	
	private void animateOut() {
		// The 350 ms wait in RewardsCloseTask lets most of the 500 ms slide-out play before the
		// dialog is closed.
		RelativeLayout timebase_layout = (RelativeLayout) findViewById(R.id.inapp_time_base_Layout);
		timebase_layout.startAnimation(outAnimation);
		Thread closeThread = new Thread(new RewardsCloseTask(this));
		closeThread.start();
	}
	
    private void closeDialog(){
		this.dismiss();
		isOpen = false;
    }

	@Override
	public void onClick(View v) {

		// Only the close button is handled; exceptions, such as a missing time-base layout, are
		// swallowed and the dialog stays open.
		try{
			if  ( v.getId() == R.id.btnClose ) {
				animateOut();
			}
		}catch(Exception e){}
	}
	
	@Override	
    public void onCreate(Bundle b) {
	  
		Log.i("dalvikvm", "ItemDialog.java");
		System.gc();
		try{	
			super.onCreate(b);			
			setContentView(LayoutProviderFactory.getInstance().getLeaderboardRewardDialogLayout());
			// A failure to attach the animation is caught on its own so the rest of setup still
			// runs.
			try {
				RelativeLayout timebase_layout = (RelativeLayout) findViewById(R.id.inapp_time_base_Layout);
				timebase_layout.setAnimation(inAnimation);
		    } catch (Exception e){}			
		    
		    ((Button) findViewById(R.id.btnClose)).setOnClickListener(this);
		    if( this.rewardType == Period.WEEKLY) {
		    	((ImageView) findViewById(R.id.imgWeeklyTitle)).setVisibility(View.VISIBLE);
		    	((ImageView) findViewById(R.id.imgMonthlyTitle)).setVisibility(View.INVISIBLE);
		    }
		    else if( this.rewardType == Period.MONTHLY) {
		    	((ImageView) findViewById(R.id.imgWeeklyTitle)).setVisibility(View.INVISIBLE);
		    	((ImageView) findViewById(R.id.imgMonthlyTitle)).setVisibility(View.VISIBLE);
		    }
			    
		   // Must follow setContentView because it looks up R.id.LLRewardsList in this layout.
		   populateRewards();
		    
		}catch(Exception e){ 			
			// Any other setup failure is logged and closes the dialog.
			Log.e(this.context.getString(R.string.tag_exception_oncreate), "ERROR IN ItemDialog: "+e.toString());
			closeDialog();
		}

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes immediately with no out-animation, and the event is still passed to the
			// superclass.
			closeDialog();
		}
		
		return super.onKeyDown(keyCode, event);
	
	}
	
}
