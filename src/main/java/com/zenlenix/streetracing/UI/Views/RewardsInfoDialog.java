/*
 * Shows a full-screen dialog listing each job in GameState.jobList as a row with its description
 * and RP amount. When claimable is set, the OK button reads CLAIM and sends a result to the
 * hosting RPGParentActivity. Every close path clears the static isShowing flag and sets
 * GameState.jobList to null. The list must therefore be filled again before the next dialog of
 * this kind is built.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

public class RewardsInfoDialog extends NestedDialog implements android.view.View.OnClickListener {

	public static boolean isShowing = false;
	int requestCode;
	boolean claimable;
	
	private LinearLayout rewardsList;

	public RewardsInfoDialog(Context context,boolean claimable,int requestCode) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The flag is raised at construction rather than in onCreate.
		isShowing = true;
		this.claimable  = claimable;
		this.requestCode = requestCode;
	}

	/**
	 * Drops any earlier rows, then adds one row per job. A null jobList throws here, and onCreate
	 * catches it and closes the dialog.
	 */
	private void populateRewards() {
		if(rewardsList != null){
			rewardsList.removeAllViews();
			rewardsList = null;
		}
		rewardsList = (LinearLayout) findViewById(R.id.LLRewardsList);
		for(int i=0;i<GameState.jobList.size();i++)
		{
			RelativeLayout row = createRewardRow(i);
			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 5dp top margin, converted to pixels for the current screen.
			lParam.setMargins(0, UiUtils.dpToPx(5, getContext()), 0, 0);
			rewardsList.addView(row, lParam);
		}	
	}
	
	private RelativeLayout createRewardRow(int index) {
		  LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  // Inflated with no parent, so the LayoutParams passed to addView decide the row's size.
		  RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.custommessage, null);
		  
		  
		  TextView rewardText = (TextView) layout.findViewById(R.id.textdesc);
		  rewardText.setText(GameState.jobList.get(index).getDescription()+"");
		  
		  TextView rp_coin =(TextView) layout.findViewById(R.id.textRPS);
		  rp_coin.setText(GameState.jobList.get(index).getRpAmount()+" "+getContext().getString(R.string.txt_rp));
		  
		   
		  return layout;
	  }
	
	
	private void closeDialog(){
		isShowing = false;
		dismiss();
		// Cleared after dismiss, so no later populateRewards can run without the list being set
		// again.
		GameState.jobList = null;
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.btnClose==v.getId()){
			closeDialog();
		}
		if(R.id.btnOK==v.getId()){
			if(claimable)
			{	
				// closeDialog runs before handleOfferResult, so GameState.jobList is already null
				// when the activity handles the claim. The intent carries only an empty key and
				// value.
				Intent result = new Intent();				
				result.putExtra("", "");
				closeDialog();
				((RPGParentActivity)context).handleOfferResult(requestCode, Activity.RESULT_OK, result);
			}else{
				closeDialog();
			}
		}
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
    	Log.i("dalvikvm","RewardsInfoNewsDialog.java");
    	System.gc();
    	try
    	{
    		super.onCreate(savedInstanceState);
    		setContentView(R.layout.leaderboard_reward_dialog_login);
    		findViewById(R.id.btnClose).setOnClickListener(this);
    		findViewById(R.id.btnOK).setOnClickListener(this);
    		if(claimable)
    		{
    			(((Button) findViewById(R.id.btnOK))).setText("CLAIM");
    		}else{
    			(((Button)findViewById(R.id.btnOK))).setText("OK");
    		}
    		populateRewards();
    	}catch(Exception e){
			Log.e("RewardsInfoNewsDialog", "ERROR IN RewardsInfoNewsDialog: "+e.toString());
			closeDialog();
		}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Any key closes the dialog and clears the job list before the superclass handles the
    	// event.
    	closeDialog();
    	return super.onKeyDown(keyCode, event);
    }
 
}
