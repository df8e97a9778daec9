/*
 * Shows a message and title passed as extras, with two button setups. By default the start button
 * logs a tutorial step event chosen by the title, sets RESULT_OK, passes request 1902 to
 * GameConstants.dashBoard.handleOfferResult and starts a CustomAlertCloseThread. When isFactories,
 * isGodfather or isTutorialEnd is set, the start and skip buttons are hidden and an OK button
 * closes the screen. Back is blocked while tutorialMode is on.
 */
package com.zenlenix.streetracing.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

public class CustomAlertDialog extends RPGParentActivity implements View.OnClickListener {
	
	private String message,title;
	RelativeLayout tutorialRoot;
	
	/**
	 * Bundle.getBoolean returns false for a missing key, so without these extras the start-button
	 * layout is used.
	 */
	private boolean  isFactories=false ,isGodfather=false;
	private boolean isTutorialEnd=false;
	
	/**
	 * Runs only in tutorialMode. It compares the title with seven localized header strings and
	 * logs the event of the first match. An unknown, null or empty title logs nothing.
	 */
	private void startOfferSession() {
		if(GameConstants.tutorialMode){
			if(title!=null &&!title.equals("")){
				if(title.equals(getString(R.string.txt_jobs_h))){
					UiUtils.logEvent(AnalyticsEvents.step1JobsEvent);
				}else if(title.equals(getString(R.string.txt_weapons_h))){
					UiUtils.logEvent(AnalyticsEvents.step2WeaponsEvent);
				}else if(title.equals(getString(R.string.txt_properties_h))){
					UiUtils.logEvent(AnalyticsEvents.step3PropertiesEvent);
				}else if(title.equals(getString(R.string.txt_fight_h))){
					UiUtils.logEvent(AnalyticsEvents.step4FightEvent);
				}else if(title.equals(getString(R.string.txt_recruit_h))){ 
					UiUtils.logEvent(AnalyticsEvents.step5RecruitEvent);
				}else if(title.equals(getString(R.string.txt_hitlist_h))){
					UiUtils.logEvent(AnalyticsEvents.step6HitlistEvent);
				}else if(title.equals(getString(R.string.txt_godfather_h))){
					UiUtils.logEvent(AnalyticsEvents.step7GodfatherEvent);
				}
			}
		}
	}

	/**
	 * All errors are swallowed. If handleOfferResult throws, the close thread is not started.
	 */
	private void showTimedOfferDialog() {
		try {


			tutorialRoot=(RelativeLayout) findViewById(R.id.layout_tutuorial_root);
			setResult(RESULT_OK);
			// Continues the tutorial as MessageDialog's start button does (request 1902).
			GameConstants.dashBoard.handleOfferResult(1902, RESULT_OK, null);
			
			new CustomAlertCloseThread(this).start();
		} catch (Exception e) {
			
		}
	}
	@Override
	public void onClick(View v) {
		
		// Two separate ifs; a view has one id, so at most one branch runs.
		if(v.getId()==R.id.btnStartJob){
			startOfferSession();
			showTimedOfferDialog();
		}if(v.getId()==R.id.btn_ok){
			finish();
		}
	}
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);		
			setContentView(LayoutProviderFactory.getInstance().getCustomDialogBoxLayout());
			tutorialRoot=(RelativeLayout) findViewById(R.id.layout_tutuorial_root);
			
			// Missing extras leave message and title null and all flags false.
			try {
				Bundle bu=getIntent().getExtras();
				message=bu.getString("msg");
				title=bu.getString("title");
				isFactories=bu.getBoolean("isFactories");
				isGodfather=bu.getBoolean("isGodfather");
				isTutorialEnd=bu.getBoolean("isTutorialEnd");
			}catch (Exception e) {

			}
			
			((TextView)findViewById(R.id.txtStartJob)).setText(message);
			((TextView)findViewById(R.id.lblStartJob)).setText(title);
			// In this case only btn_ok gets a listener; otherwise only btnStartJob does.
			if(isFactories ||isGodfather ||isTutorialEnd){
				((Button)findViewById(R.id.btnStartJob)).setVisibility(View.GONE);
				((Button)findViewById(R.id.btn_ok)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.btn_ok)).setOnClickListener(this);
				((Button)findViewById(R.id.btnskipfortutorial)).setVisibility(View.GONE);
			}
			else{
				((Button)findViewById(R.id.btnStartJob)).setOnClickListener(this);
			}
		
		} catch (Exception ex) {

			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN CustomDialog: " + ex.toString());
			finish();
		}
		

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns without calling super, so back does not close the screen while tutorialMode is
		// set.
		if (keyCode == KeyEvent.KEYCODE_BACK && GameConstants.tutorialMode) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
