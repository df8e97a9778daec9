/*
 * Shows a nested dialog for one game item, filled from a string map of arguments, where the user
 * picks a count and buys, sells or closes. The constructors parse the map into fields, and
 * onCreate builds the layout. For the "jobs" page it shows a fixed count and a computed cost; for
 * other pages it shows a spinner, restoring the last position saved for "weapons" or "properties".
 * onClick reads the count, stores the spinner position, and packs an action code (0 close, 1 buy,
 * 2 sell) with the item ids into an Intent for the host's handleOfferResult. The static
 * dialogShowing flag is shared by all instances: onCreate sets it, and each result or Back press
 * clears it.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.HashMap;

public class ItemDialog extends NestedDialog implements View.OnClickListener {
	private String itemName; 
	private long itemId; 
	private int typeId;
	private String builtOn;	
	private String upkeep; 
	private String page;
	private int reqCount;
	private TextView countView;
	private TextView costView;
	private double buyingAmount;
	private boolean isActive;
	private int requestCode;
	private boolean tutorialMode;	
	private boolean closeOnlyResult;	
	/**
	 * Shared by every instance: true from onCreate until a result is sent or Back is pressed, and
	 * read by the next onCreate.
	 */
	public static boolean dialogShowing=false;
	
	/**
	 * Same as the tutorial constructor, but tutorialMode keeps its default of false.
	 */
	public ItemDialog(Context c, NestedDialog parent, HashMap<String, String> bundle, int requestCode) {
		super(c, parent);
		this.loadArguments(bundle);	
		this.requestCode=requestCode;
	}
	
	/**
	 * With tutorialMode true, onCreate makes the spinner unclickable, binds only the Buy button
	 * and runs startArrowAnimation.
	 */
	public ItemDialog(Context c, NestedDialog parent, HashMap<String, String> bundle, int requestCode,boolean tutorialMode) {
		super(c, parent);
		this.loadArguments(bundle);	
		this.requestCode=requestCode;
		this.tutorialMode = tutorialMode;
	}
	
	/**
	 * Does nothing outside tutorial mode; otherwise pulses the Buy button and shows the arrow with
	 * a shaking animation of 10000 ms repeated forever.
	 */
	private void startArrowAnimation(){
		if(tutorialMode==true){
			Animation upDown = AnimationUtils.loadAnimation(context, R.anim.tutorial_scapupdown);			
			ImageView buyButton = (ImageView)findViewById(R.id.btnBuy);
			buyButton.startAnimation(upDown);		
			
			Animation bounce ;
			bounce= AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
			bounce.setDuration(10000);
			bounce.setRepeatCount(Animation.INFINITE);
			ImageView arrowBuy = (ImageView) findViewById(R.id.ArrowBuy);
			arrowBuy.setVisibility(ImageView.VISIBLE);
			arrowBuy.setAlpha(GameConstants.arrowAlpha);	
			arrowBuy.startAnimation(bounce);
		}
	}
	
	/**
	 * Every key is optional, and a missing key leaves the field's default (null, 0 or false). One
	 * catch covers all keys, so the first parse failure silently skips every later key. For
	 * example, "itemId"="abc" leaves typeId, builtOn and the rest unread. "page" must end up
	 * non-null because onCreate and onClick call page.equals. Note the capitalised "BuyingAmount"
	 * key.
	 */
	private void loadArguments(HashMap<String, String> bundle) {
		try {
			if(bundle!= null ) {
				if(bundle.containsKey("itemName"))
					itemName = bundle.get("itemName");
				
				if(bundle.containsKey("itemId"))
					itemId = Long.parseLong(bundle.get("itemId"));
				
				if(bundle.containsKey("typeId"))
					typeId = Integer.parseInt(bundle.get("typeId"));
				
				if(bundle.containsKey("builtOn"))
					builtOn = bundle.get("builtOn");
				
				if(bundle.containsKey("upkeep"))
					upkeep = bundle.get("upkeep");
				
				if(bundle.containsKey("page"))
					page = bundle.get("page");
				
				if(bundle.containsKey("reqCount"))
					reqCount= Integer.parseInt(bundle.get("reqCount"));
				
				if(bundle.containsKey("BuyingAmount"))
					buyingAmount= Double.parseDouble(bundle.get("BuyingAmount"));
				
				// Boolean.parseBoolean gives true only for "true" in any case; anything else
				// disables Buy in onCreate.
				if(bundle.containsKey("isActive"))
					isActive= Boolean.parseBoolean(bundle.get("isActive"));
			}
		} catch (Exception e) {
		}		
	}
	

	@Override
	public void onClick(View view) {
		Intent result = new Intent();
		int count=0;
		
		// On the jobs page the count is the reqCount text that onCreate wrote into countView.
		if(page.equals("jobs")){
			count= Integer.parseInt( countView.getText().toString());
		}
		else{
		// A spinner entry that is not a number shows the failure alert and returns with no result
		// and no dismiss. Any other exception, such as having no selection, continues with count
		// 0.
		try{
			count = Integer.parseInt(((Spinner) findViewById(R.id.spnItemsCount)).getSelectedItem().toString());		
			int position=((Spinner) findViewById(R.id.spnItemsCount)).getSelectedItemPosition();
			// The position is stored, not the value, so onCreate can restore it with setSelection.
			if(page.equals("weapons")){
				SharedPrefs.setLastSelectedWeaponsCount(context,"md_userdata",position);
			}
			else if(page.equals("properties")){
				SharedPrefs.setLastSelectedCount(context,"md_userdata",position);
			}
		} catch(NumberFormatException e) {
			UiUtils.showAlert(this.context, this.context.getString(R.string.msg_action_failure));
			return;
		} catch(Exception e) {}
		}
				
		// Both buy buttons report action 1. A view id not listed here adds neither count nor
		// action.
		switch(view.getId()) {					
			case R.id.btnBuy:
				if (tutorialMode==false){
					findViewById(R.id.ArrowBuy).clearAnimation();
					findViewById(R.id.ArrowBuy).setVisibility(View.GONE);
				}
				result.putExtra("count", count);
				result.putExtra("action", 1);
				break;
				
			case R.id.btnBuyFromJob:
				result.putExtra("count", count);
				result.putExtra("action", 1);			
				break;
				
			case R.id.btnSell:
				result.putExtra("count", count);
				result.putExtra("action", 2);
				break;					
			case R.id.btnClose:
				result.putExtra("count", count);
				result.putExtra("action", 0);
				break;
		}	
		
		// While closeOnlyResult is false, every click reports itemId and typeId with RESULT_OK and
		// closes. When it is true, only Close reports, and other clicks change nothing.
		if (!closeOnlyResult){		
			result.putExtra("itemId", itemId);
			result.putExtra("typeId", typeId);
			((RPGParentActivity)this.context).handleOfferResult(requestCode, Activity.RESULT_OK, result);
			dialogShowing=false;
			this.dismiss();	
		}
		else
		if(view.getId()==R.id.btnClose){			
			result.putExtra("count", count);
			result.putExtra("action", 0);		
			result.putExtra("itemId", itemId);		
			result.putExtra("typeId", typeId);
			((RPGParentActivity)this.context).handleOfferResult(requestCode, Activity.RESULT_OK, result);
			dialogShowing=false;
			this.dismiss();	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);				
			// An earlier instance still marked as showing makes this one call dismiss, but setup
			// goes on and the flag is set again below.
			if(dialogShowing)
				this.dismiss();
			
			dialogShowing=true;
			setContentView(LayoutProviderFactory.getInstance().getItemDialogLayout());				
			
			if(page.equals("jobs")){
				((RelativeLayout)findViewById(R.id.LinearLayout01)).setVisibility(RelativeLayout.GONE);
				((LinearLayout)findViewById(R.id.ForJobLayout)).setVisibility(LinearLayout.VISIBLE);
				
				// The cost is truncated to whole dollars: reqCount 3 × buyingAmount 2.5 = 7.5,
				// shown as "$7".
				int buyingPrice=(int)(reqCount*buyingAmount);
				countView=(TextView)findViewById(R.id.txtcount);
				costView=(TextView)findViewById(R.id.txtCost);				
				countView.setText(reqCount+"");
				costView.setText("$"+buyingPrice);
			}
			else{
				((RelativeLayout)findViewById(R.id.LinearLayout01)).setVisibility(RelativeLayout.VISIBLE);
				((LinearLayout)findViewById(R.id.ForJobLayout)).setVisibility(LinearLayout.GONE);
				
				// The weapons spinner lists GameState.blockedUserNames. A saved index is applied
				// only if it lies inside the list: a saved 5 with 3 entries falls back to 0.
				if(page.equals("weapons") && GameState.blockedUserNames!=null && GameState.blockedUserNames.size()>0){
						ArrayAdapter<String> MyArrayAdapter = new ArrayAdapter<String>(context,
				        android.R.layout.simple_spinner_item, GameState.blockedUserNames);			
						MyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						((Spinner)findViewById(R.id.spnItemsCount)).setAdapter(MyArrayAdapter);
					int lastSelectedWeaponsCount=SharedPrefs.getLastSelectedWeaponsCount(this.context, "md_userdata");
					if(lastSelectedWeaponsCount>=0 && lastSelectedWeaponsCount<GameState.blockedUserNames.size()){
						try{
							((Spinner)findViewById(R.id.spnItemsCount)).setSelection(lastSelectedWeaponsCount);
						}
						catch(Exception ex){
							((Spinner)findViewById(R.id.spnItemsCount)).setSelection(0);
						}
					}
					else{
						((Spinner)findViewById(R.id.spnItemsCount)).setSelection(0);
					}
				}
				else if(page.equals("properties")){
					// For properties the saved index is applied unchecked, and an exception from
					// setSelection falls back to 0.
					try{
						int lastSelectedPropertyCount=SharedPrefs.getLastSelectedCount(this.context, "md_userdata");
						((Spinner)findViewById(R.id.spnItemsCount)).setSelection(lastSelectedPropertyCount);
					}
					catch(Exception ex){
						((Spinner)findViewById(R.id.spnItemsCount)).setSelection(0);
					}
				}
				
				if(tutorialMode!=false){
					((Spinner)findViewById(R.id.spnItemsCount)).setClickable(false);
				}
				// ImageView.setAlpha(int) uses 0–255, so 50 makes the disabled Buy button mostly
				// transparent.
				if(isActive==false){
					((ImageView)findViewById(R.id.btnBuy)).setEnabled(false);
					((ImageView)findViewById(R.id.btnBuy)).setAlpha(50);
				}
				if(typeId==11 ||  typeId==12){
					((ImageView)findViewById(R.id.btnSell)).setEnabled(false);
					((ImageView)findViewById(R.id.btnSell)).setAlpha(100);
				}				
				if(page.equals("properties")||page.equals("weapons")){				
					startArrowAnimation();				
				}			
			}			

			TextView tv = (TextView) findViewById(R.id.txtWeaponName);
			tv.setTypeface(Typefaces.bodyTypeface);
			tv.setTextSize(16.67f);
			tv.setText(itemName);
			
			// The image arrives through the static GameConstants.drawableBackground. It is cleared
			// after use, so the caller must set it before each dialog is created.
			Drawable drawable = GameConstants.drawableBackground;
			ImageView iv = (ImageView)findViewById(R.id.imgWeapon);
			iv.setBackgroundDrawable(drawable);
			GameConstants.drawableBackground = null;
			
			//Set built on.
			TextView lblBuiltON = (TextView)findViewById(R.id.lblBuiltOn);
			lblBuiltON.setTypeface(Typefaces.titleTypeface);
			TextView txtBuiltOn = (TextView)findViewById(R.id.txtBuiltOn);
			txtBuiltOn.setTypeface(Typefaces.titleTypeface);
			
			// Built-on wins over upkeep; when both are null or empty the ExtraInfo row is hidden.
			if(builtOn != null && !builtOn.equals("")){
				lblBuiltON.setText(context.getString(R.string.txt_built_on)+":");
				txtBuiltOn.setText(builtOn);
				findViewById(R.id.ExtraInfo).setVisibility(View.VISIBLE);
			}
			//Set upkeep.
			else if(upkeep != null && !upkeep.equals("")){
				lblBuiltON.setText(context.getString(R.string.txt_upkeep)+":");
				txtBuiltOn.setText(upkeep);
				findViewById(R.id.ExtraInfo).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.ExtraInfo).setVisibility(View.GONE);
			}
			
			//Bind all click events.
			findViewById(R.id.btnBuy).setOnClickListener(this);
			
			// In tutorial mode only Buy responds, so the user can't sell or close.
			if (tutorialMode==false){
			findViewById(R.id.btnSell).setOnClickListener(this);
			findViewById(R.id.btnClose).setOnClickListener(this);
			findViewById(R.id.btnBuyFromJob).setOnClickListener(this);
			}
			
		} catch (Exception e) {			
			Log.e(context.getString(R.string.tag_exception_oncreate), "ERROR IN ItemDialog: " + e.toString());
			UiUtils.showAlert(context, context.getString(R.string.msg_action_failure));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the shared flag and dismisses, then still passes the key to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialogShowing=false;
			this.dismiss();			
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
