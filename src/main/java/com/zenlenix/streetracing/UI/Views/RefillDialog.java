/*
 * Shows a full-screen translucent dialog when the player lacks a stat such as fuel, cash, level or
 * focus. onCreate uses the status string to pick which option rows to reveal, then builds the
 * message text and wires the buttons. When the player taps any button, the chosen action goes back
 * to the hosting RPGParentActivity as a string extra through handleOfferResult, along with the
 * request code, and the dialog closes. A static isShowing flag makes any second RefillDialog
 * dismiss itself while one is already up. For the fuel, integrity and focus statuses, a pack count
 * is read from GameState.selectedStats, and it decides whether the pack button reacts to taps.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.PlayerAttributes;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.support.StatKeys;
import com.zenlenix.streetracing.lite5pp.R;

public class RefillDialog extends NestedDialog implements android.view.View.OnClickListener {

	/**
	 * Shared by all instances. onCreate sets it, and only closeDialog clears it, so a dialog
	 * created while another is open dismisses itself at once.
	 */
	public static boolean isShowing = false;
	String statusType;
	int extraValue;
	private int requestCode;
	/**
	 * Set by showStats from a string resource, with the status inserted as its format argument.
	 */
	String message; 
	/**
	 * Number of packs available, taken from the strength of a GameState.selectedStats entry. It
	 * stays 0 when the map or the entry is missing, and 0 leaves the pack button without a click
	 * listener.
	 */
	int packCount;
	/**
	 * Read only for the level status: 1 adds a join-level line using 10, 2 adds a create-level
	 * line using 25, and any other value leaves that line empty.
	 */
	int mode; 
	
	/**
	 * With this constructor, extraValue and mode keep their default of 0, so a level status shows
	 * no extra level line.
	 */
	public RefillDialog(Context context,int requestCode,String status) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
		this.statusType = status;
	}
	
	public RefillDialog(Context context,int requestCode,String status, int extra) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
		this.statusType = status;
		this.extraValue = extra;
		
	}
	
	public RefillDialog(Context context,int requestCode,String status, int extra, int mode) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
		this.statusType = status;
		this.extraValue = extra;
		this.mode = mode; 
		
	}
	/**
	 * Must run after setContentView and after packCount is set. For example, a focus status with
	 * no entry "13" leaves packCount at 0, so tapping the pack button does nothing. Buttons in
	 * rows that stay hidden still get listeners.
	 */
	private void bindButtons(){
		if(packCount==0)
			findViewById(R.id.btnRefillPack).setOnClickListener(null);
       	else
       		findViewById(R.id.btnRefillPack).setOnClickListener(this);
       	findViewById(R.id.btnRefillGodfather).setOnClickListener(this);
       	findViewById(R.id.btnRefillHospital).setOnClickListener(this);
       	findViewById(R.id.btnRefillOnlineWar).setOnClickListener(this);
       	findViewById(R.id.btnRefillJob).setOnClickListener(this);
       	findViewById(R.id.btnRefillBusiness).setOnClickListener(this);
       	findViewById(R.id.btnRefillRP).setOnClickListener(this);
       	findViewById(R.id.btnRefillProperties).setOnClickListener(this);
       	findViewById(R.id.btnGOTOGF).setOnClickListener(this);
       	findViewById(R.id.btnGOTOSOCIAL).setOnClickListener(this);
       	findViewById(R.id.btnGOTOJOBS).setOnClickListener(this);
       	findViewById(R.id.btnGOTOFIGHT).setOnClickListener(this);
       	findViewById(R.id.btn_dismiss).setOnClickListener(this);
	}
	
	private void showStats(String status){
		String msgLevel="";
		// The match ignores case, as do all the status checks in onCreate.
		if(statusType.equalsIgnoreCase(StatKeys.levelKey))
		{
			if(mode==1)
				msgLevel= context.getString(R.string.msg_insufficient_join_level_stats,10);
			else if(mode==2)
				msgLevel= context.getString(R.string.msg_insufficient_create_level_stats,25);
			message =  context.getString(R.string.msg_insufficient_level_stats, status);
		}
		else 
		{
			message =  context.getString(R.string.msg_insufficient_stats, status);
		}	
       	
		((TextView)findViewById(R.id.textMessageLevel)).setText(msgLevel);
       	((TextView)findViewById(R.id.textMessage)).setText(message);
	}
	
	/**
	 * Clears the static flag before dismissing, so the next RefillDialog can show.
	 */
	private void closeDialog(){
		isShowing = false;
		this.dismiss();
	}
	
	/**
	 * The context must be an RPGParentActivity, or the cast throws ClassCastException. The result
	 * code is always RESULT_OK, even for Cancel, so the receiver tells outcomes apart by the
	 * "action" extra.
	 */
	private void returnResult(String action){
		Intent result = new Intent();				
		result.putExtra("status", statusType);
		result.putExtra("action", action);
		((RPGParentActivity)context).handleOfferResult(requestCode, Activity.RESULT_OK, result);
    	closeDialog();
	}
	
	@Override
	public void onClick(View v) {
		// Each button reports an action string equal to its id name, except btn_dismiss, which
		// reports "Cancel". An id with no case leaves the dialog open.
		switch (v.getId()) {
		case R.id.btn_dismiss:
			returnResult("Cancel");
			break;
		case R.id.btnRefillPack:
			returnResult("btnRefillPack");
			break;
		case R.id.btnRefillGodfather:
			returnResult("btnRefillGodfather");
			break;
		case R.id.btnRefillHospital:
			returnResult("btnRefillHospital");
			break;
		case R.id.btnRefillOnlineWar:
			returnResult("btnRefillOnlineWar");
			break;
		case R.id.btnRefillJob:
			returnResult("btnRefillJob");
			break;
		case R.id.btnRefillBusiness:
			returnResult("btnRefillBusiness");
			break;
		case R.id.btnRefillProperties:
			returnResult("btnRefillProperties");
			break;
		case R.id.btnRefillRP:
			returnResult("btnRefillRP");
			break;
		case R.id.btnGOTOGF:
			returnResult("btnGOTOGF");
			break;
		case R.id.btnGOTOSOCIAL:
			returnResult("btnGOTOSOCIAL");
			break;
		case R.id.btnGOTOJOBS:
			returnResult("btnGOTOJOBS");
			break;
		case R.id.btnGOTOFIGHT:
			returnResult("btnGOTOFIGHT");
			break;
		}
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
    	Log.i("dalvikvm","RefillDialog.java");
    	System.gc();
    	try
    	{
    		super.onCreate(savedInstanceState);
    		// Another RefillDialog is already showing, so this one dismisses before any layout is
    		// set.
    		if(isShowing){
    			this.dismiss();
    		}
        	else
        	{
	        	isShowing = true;
	        	// The layout comes from the factory, so every id looked up below must exist in
	        	// whichever layout it returns.
	        	setContentView(LayoutProviderFactory.getInstance().getRefillDialogLayout());
	    		// Each status reveals a set of option rows. Rows not named in a branch keep the
	    		// visibility the layout gives them.
	    		if(statusType.equalsIgnoreCase(StatKeys.fuelKey))
	        	{
	        		((RelativeLayout)findViewById(R.id.RLRefillPack)).setVisibility(View.VISIBLE);
	        		((RelativeLayout)findViewById(R.id.RLGodfather)).setVisibility(View.VISIBLE);
	        		// Entry "15" holds the fuel pack count. The integrity and focus branches read
	        		// "14" and "13" the same way.
	        		if(GameState.selectedStats!=null)
	        		{
						PlayerAttributes attr = GameState.selectedStats.get("15");
						if(attr!=null){
							this.packCount  = attr.getStrength();
						}
	        		}
	        	}
	    		else if(statusType.equalsIgnoreCase(StatKeys.cashKey))
	        	{
	        		((RelativeLayout)findViewById(R.id.RLGodfather)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.btnRefillGodfather)).setText("BUY "+StatKeys.cashKey);
	        	}
	    		else if(statusType.equalsIgnoreCase(StatKeys.levelKey))
	        	{
	        		((RelativeLayout)findViewById(R.id.RLGOTOJOBS)).setVisibility(View.VISIBLE);
	        		((RelativeLayout)findViewById(R.id.RLGOTOFIGHT)).setVisibility(View.VISIBLE);
	        	}
	    		else if(statusType.equalsIgnoreCase(StatKeys.ppKey))
	        	{
	        		((RelativeLayout)findViewById(R.id.RLRP)).setVisibility(View.VISIBLE);
	        	}
	    		else if(statusType.equalsIgnoreCase(StatKeys.crewMembersKey))
	        	{
	        		((RelativeLayout)findViewById(R.id.RLGOTOGF)).setVisibility(View.VISIBLE);
	        		((RelativeLayout)findViewById(R.id.RLGOTOSOCIAL)).setVisibility(View.VISIBLE);
	        	}
	    		else if(statusType.equalsIgnoreCase(StatKeys.incomeKey))
	        	{
	        		((RelativeLayout)findViewById(R.id.RLProperties)).setVisibility(View.VISIBLE);
	        	}
	    		else if(statusType.equalsIgnoreCase(StatKeys.integrityKey))
	        	{
	        		((RelativeLayout)findViewById(R.id.RLRefillPack)).setVisibility(View.VISIBLE);
	        		((RelativeLayout)findViewById(R.id.RLGodfather)).setVisibility(View.VISIBLE);
	        		((RelativeLayout)findViewById(R.id.RLHospital)).setVisibility(View.VISIBLE);
	        		if(GameState.selectedStats!=null)
	        		{
						PlayerAttributes attr = GameState.selectedStats.get("14");
						if(attr!=null){
							this.packCount  = attr.getStrength();
						}
	        		}
	        	}
	    		else if(statusType.equalsIgnoreCase(StatKeys.focusKey))
	        	{
	        		((RelativeLayout)findViewById(R.id.RLRefillPack)).setVisibility(View.VISIBLE);
	        		((RelativeLayout)findViewById(R.id.RLGodfather)).setVisibility(View.VISIBLE);
	        		if(GameState.selectedStats!=null)
	        		{
						PlayerAttributes attr = GameState.selectedStats.get("13");
						if(attr!=null){
							this.packCount  = attr.getStrength();
						}
	        		}
	        	}
	        	// The order matters: bindButtons needs the packCount chosen above. The pack label
	        	// then shows the count, so packCount 3 gives "REFILL BY PACK(3)".
	        	this.showStats(this.statusType);
	    		bindButtons();
	    		((Button)findViewById(R.id.btnRefillPack)).setText("REFILL BY PACK("+packCount+")");
        	}
    	}catch(Exception e){
			Log.e("ItemDialog", "ERROR IN ItemDialog: "+e.toString());
			this.dismiss();
		}
    	
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Any key, not only back, reports "Cancel" to the activity and closes the dialog before
    	// the event reaches the superclass.
    	returnResult("Cancel");
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onStart()
    {
    	
    	super.onStart();
    }
    
 
}
