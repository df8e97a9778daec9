/*
 * Shows the player's stats from GameState.selectedProperty and offers a paid health refill.
 * onCreate styles and fills the views, shows a progress dialog and starts
 * DoctorHospitalInfoThread. fetchHospitalInfo posts to getHospitalInfo.aspx and stores the parsed
 * reply in doctorResponse; applyHospitalInfo reads that field, dismisses the dialog and arms the
 * refill button with tag "1" when a nonzero price comes back. A refill tap must pass the bank
 * checks in checkBalanceAndHeal, then startHealing repeats the dialog-and-thread pattern, with
 * requestHealing filling doctorResponse from healCharacter.aspx and onHealingResult applying it. A
 * refresh thread runs from onCreate or onResume until onPause, and the wasPaused and needsReload
 * flags decide when the stats are refilled.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.Timer;

public class Doctor extends RPGParentActivity implements View.OnClickListener{	

	/**
	 * Assigned in refreshOfferTimer each time the stats are filled.
	 */
	private ProgressBar levelProgressBar;	
	/**
	 * Assigned in onCreate right after the layout is set and written only by hideOfferBanner;
	 * until then they are null, and any write lands in that method's empty catch.
	 */
	private TextView cashTimeView, energyTimeView, healthTimeView, staminaTimeView;
	private ProgressDialog progressDialog;
	
	/**
	 * Shared reply map: fetchHospitalInfo and requestHealing write it, applyHospitalInfo and
	 * onHealingResult read it, and null means no reply was parsed.
	 */
	private HashMap<String, String> doctorResponse;
	/**
	 * Price from the hospital reply. It is set only in applyHospitalInfo, which is also the only
	 * place that sets the refill tag to "1", so checkBalanceAndHeal never sees it null when
	 * reached through the button.
	 */
	private Long  healingAmount;
	private Timer timer;
	
	AudioManager audioManager;
	MediaPlayer mediaPlayer;
	/**
	 * Set in onPause and cleared in onResume, so polling restarts only after a real pause.
	 */
	boolean wasPaused=false;
	/**
	 * Set by onStop and by the back key; onRestart refills the stats when it is set.
	 */
	boolean needsReload=false;
	boolean exiting=false;
	
	/**
	 * Null whenever no poller is running; startRefreshThread creates one only from null, and
	 * stopRefreshThread returns the field to null.
	 */
	private Thread refreshThread = null;
	final Handler mainHandler = new Handler();
	final Handler uiHandler = new Handler();
	
	final Runnable refreshStatsTask = new DoctorStartRunnable(this);
	final Runnable loadDoctorTask = new DoctorHospitalInfoRunnable(this);
	final Runnable refreshTimersTask = new DoctorHealingResultRunnable(this);
	
	/**
	 * Opens ReportErr with the launcher package name that onResume found, then closes this screen.
	 */
	private void openReportError(String packageName){		
		
		Intent i=new Intent(this, ReportErr.class);  		
		i.putExtra("packageName", packageName);		
		startActivity(i);	
		finish();
	}	

	/**
	 * Fallback when no property is selected: opens StartGame and finishes both this screen and the
	 * activity held in GameConstants.dashBoard.
	 */
	private void startOfferSession() {	
		
		Intent r=new Intent(this, StartGame.class);		
		startActivity(r);
		finish();
		
		GameConstants.dashBoard.finish();
	}	
	
	/**
	 * Only applies the title and body typefaces to the stat labels and values and gives the level
	 * bar the shared foreground drawable; it looks views up, so it must run after setContentView.
	 */
	private void showTimedOfferDialog(){		
		
		((TextView) findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCashTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelExperience)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.bodyTypeface);
		
		((TextView) findViewById(R.id.labelLevel)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtLevel)).setTypeface(Typefaces.bodyTypeface);
		
		((TextView) findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtGangSize)).setTypeface(Typefaces.bodyTypeface);
		
		((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.bodyTypeface);
		
		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
		
		((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
		
		((TextView) findViewById(R.id.labelDoctor)).setTypeface(Typefaces.bodyTypeface);
		
		ProgressBar pb2 = (ProgressBar)findViewById(R.id.levelProgress);	
		pb2.setProgressDrawable(GameConstants.drawableForeground);
		
		((TextView) findViewById(R.id.txtHealingAmount)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelFor)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtDoctorMessage)).setTypeface(Typefaces.titleTypeface);
	}
	
	/**
	 * Copies cash, energy, health, stamina, gang size, level and experience from the selected
	 * property into the views, or goes to StartGame when none is selected; any exception becomes a
	 * load-failure alert. Maximums get a leading slash, so energy 12 of 50 shows as "12" and
	 * "/50".
	 */
	private void refreshOfferTimer(){		
		
		try{			
			if(GameState.selectedProperty == null){
				startOfferSession();
				
			}else{				
				
				String cashText = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(cashText);
				
				((TextView) findViewById(R.id.txtLevel)).setText("0");
							
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(GameState.selectedProperty.getEnergy()));
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"+GameState.selectedProperty.getMaxEnergy());
				
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getHealth()));
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"+GameState.selectedProperty.getMaxHealth());	
				
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(GameState.selectedProperty.getStamina()));
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"+GameState.selectedProperty.getMaxStamina());	
				
				((TextView) findViewById(R.id.txtGangSize)).setText(String.valueOf(GameState.selectedProperty.getGangSize()));	
				
				((TextView) findViewById(R.id.txtLevel)).setText(String.valueOf(GameState.selectedProperty.getLevel()));	
				
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);				
				// Max is set before progress because ProgressBar clamps progress to the current
				// max. With the default max of 100, experience 150 out of 200 would otherwise be
				// stored as 100.
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());				
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
				
				((TextView) findViewById(R.id.txtExpPoints)).setText("("+GameState.selectedProperty.getExperience()+"/"+GameState.selectedProperty.getMaxExperience()+")");
			}
			
		}catch(Exception e){	
			
			UiUtils.showAlert(this, getString(R.string.msg_load_failure));			
		}		
	}

	/**
	 * Copies four strings from GameUtils.clampStatsNonNegative into the cash, energy, health and
	 * stamina timer views, in that order. A shorter array or unassigned views end in the empty
	 * catch, and any views not yet written keep their old text.
	 */
	final void hideOfferBanner() {
		try {
			String[] statLabels = GameUtils.clampStatsNonNegative();
			cashTimeView.setText(statLabels[0]);
			energyTimeView.setText(statLabels[1]);
			healthTimeView.setText(statLabels[2]);
			staminaTimeView.setText(statLabels[3]);
		} catch (Exception exception) {
			// Do Nothing
		}
	}
	
	/**
	 * Takes energy, health and stamina, in that order, from GameUtils.getStatLabels into the
	 * current-value views; any failure is ignored.
	 */
	final void refreshVitals() {
		try {
			int[] statValues = GameUtils.getStatLabels();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String
					.valueOf(statValues[0]));
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(String
					.valueOf(statValues[1]));
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(String
					.valueOf(statValues[2]));
		} catch (Exception exception) {
			// Do nothing
		}
	}	
	
	/**
	 * Blocking network step with no view access: posts the gang id to getHospitalInfo.aspx and
	 * parses the reply into doctorResponse. A GameException leaves the reply empty, which skips
	 * parsing, so doctorResponse keeps its previous value, which is null on the first load.
	 */
	final void fetchHospitalInfo(){
		
		String doctorRes="";
		
		try{
			HashMap<String, String> outData = new HashMap<String, String>();
			outData.put("gangId", String.valueOf(GameState.selectedProperty.getGangId()));
			
			doctorRes = RequestClient.postRequest("getHospitalInfo.aspx", outData);
		
		}catch(GameException e){		
			
		}

		if(!doctorRes.equals("")){
			try {
				doctorResponse = ResponseParser.parseHospitalInfo(doctorRes);
			} catch (GameException e) {				
			}
		}
	}
	
	/**
	 * UI step after fetchHospitalInfo: closes the loading dialog and refreshes cash and vitals. It
	 * then shows a failure text, the server's reason, or the price with the refill button armed.
	 */
	final void applyHospitalInfo() {
		
		// The dismiss is wrapped so that a failure there does not stop the view updates below.
		try{
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
		}catch(Exception e){			
		}
		
		updateCashAndVitals();
		
		if (doctorResponse == null) {
			((TextView) findViewById(R.id.txtDoctorMessage)).setText(getString(R.string.msg_load_doctor_failed));			
		} else {
			
			String status = doctorResponse.get("status");			
			String reason = doctorResponse.get("reason");			
			// The reply must carry healingAmount as a whole number; Long.parseLong throws on null
			// or non-numeric text.
			healingAmount = Long.parseLong(doctorResponse.get("healingAmount")); // Doctor Charges
			
			if (status.equals("success")) {
				
				// A zero price means there is nothing to pay for, so the server's reason is shown
				// and the button keeps whatever tag it had.
				if (healingAmount == 0) {
					((TextView) findViewById(R.id.txtDoctorMessage)).setText(reason);
					
				} else {					
					((TextView) findViewById(R.id.txtHealingAmount)).setText(GameUtils.formatCurrency(healingAmount));
					((Button) findViewById(R.id.btnRefillHealth)).setBackgroundResource(R.drawable.refill_health_button);
					((Button) findViewById(R.id.btnRefillHealth)).setTag("1"); // Lets onClick() start the healing
				}
				
			} else {
				// On failure a non-empty reason is shown in place; an empty one raises an alert
				// and closes the screen.
				if(!reason.equals("")){
					((TextView) findViewById(R.id.txtDoctorMessage)).setText(reason);
					
				}else{
					new AlertDialog.Builder(this)
			    	.setTitle(getString(R.string.dialog_title))
			    	.setMessage(getString(R.string.msg_stats_load_failed))
			    	.setPositiveButton(getString(R.string.txt_ok), null)
			    	.show();
					
					finish();
				}
			}
		}
	}	
	
	/**
	 * A subset of refreshOfferTimer with no null check, so GameState.selectedProperty must already
	 * be set.
	 */
	private void updateCashAndVitals(){
		
		String cashText = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
		((TextView) findViewById(R.id.txtCash)).setText(cashText);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(GameState.selectedProperty.getEnergy()));
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getHealth()));
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(GameState.selectedProperty.getStamina()));
	}	
	

	/**
	 * The checks run in order and the first match wins. With a price of 4000, a bank of 0 gives
	 * the no-balance message, 3000 gives the low-balance one, and 5000 gives the low-remaining one
	 * because only 1000 would be left, under the 2000 floor. A bank of 7000 goes on to
	 * startHealing.
	 */
	private void checkBalanceAndHeal(){
		
		String alertMsg="";
		
		if(GameState.selectedProperty.getBank() == 0){
			alertMsg=getString(R.string.msg_no_balance);
			
		}else if(GameState.selectedProperty.getBank() < healingAmount){
			alertMsg=getString(R.string.msg_low_bank_balance);
			
		}else if(GameState.selectedProperty.getBank() - healingAmount < 2000){
			alertMsg=getString(R.string.msg_low_remaining_balance);
			
		} 
		
		if(!alertMsg.equals("")){
			
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))  
			.setMessage(alertMsg)
			.setPositiveButton(getString(R.string.txt_ok), null)
			.show();
			
		}else{
			startHealing();
		}		
	}	
	

	/**
	 * Stores the new dialog in progressDialog, replacing the loading one, so onHealingResult can
	 * dismiss it.
	 */
	private void startHealing() {
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.txt_healing)+"...");
		progressDialog.setIndeterminate(true); 	
		progressDialog.show();
		
		new DoctorHealingThread(this).start();
	}
	
	
	/**
	 * Unlike fetchHospitalInfo, doctorResponse is cleared first, so an error or an empty reply
	 * leaves it null.
	 */
	final void requestHealing() {
		
		String healingResponse="";
		doctorResponse = null;
		
		try {
			HashMap<String, String> postValues = new HashMap<String, String>();
			// Sends the same single gangId parameter as the hospital request.
			postValues.put("gangId", String.valueOf(GameState.selectedProperty.getGangId()));

			healingResponse = RequestClient.postRequest("healCharacter.aspx", postValues);
			
		} catch (GameException gameException) {			
		}
		
		if(!healingResponse.equals("")){
			try {
				doctorResponse = ResponseParser
						.parseHealResult(healingResponse);
			} catch (GameException e) {				
			}
		}
	}
	
	/**
	 * UI step after requestHealing: closes the healing dialog and applies doctorResponse, where
	 * null means the heal failed.
	 */
	final void onHealingResult() {
		
		try{
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
		}catch(Exception e){
			
		}	
		
		if (doctorResponse == null) {
			
			((TextView) findViewById(R.id.txtDoctorMessage)).setText(getString(R.string.msg_healing_failed));			
		
		} else {
			
			String status = doctorResponse.get("status");			
			String reason = doctorResponse.get("reason");			
			double bankBal = GameState.selectedProperty.getBank();	
			
			try{
				// A missing or unparseable balance keeps the current bank balance, and that value
				// is stored as the bank balance on success.
				bankBal = Double.parseDouble(doctorResponse.get("bankBanlance"));
				
			}catch(Exception e){}			
			
			// On success it zeroes the health timer and health delta, turns off rewards, resets
			// the timers, stores the new bank balance and shows health at its maximum.
			if (status.equals("success")) {
				GameTimers.healthTimer.setSeconds(0);								
				GameState.isRewardsEnabled = false;
				GameState.serverConfig.setHealthDelta(0);
				
				if (UiUtils.soundEnabled) {
					audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					new DoctorMusicThread(this).start();
				}
				
				GameUtils.resetTimers();
				
				GameState.selectedProperty.setBank(bankBal);
							
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getMaxHealth()));				
				((TextView) findViewById(R.id.txtHealingAmount)).setText("$0");
				
				((Button) findViewById(R.id.btnRefillHealth)).setBackgroundResource(R.drawable.refill_health_disabled_button);
				((Button) findViewById(R.id.btnRefillHealth)).setTag("0");
								
			} else {				
				
				// On failure the server's reason appears in an alert, and the button stays armed
				// for another try.
				new AlertDialog.Builder(this)				
				.setTitle(getString(R.string.dialog_title))				
				.setMessage(reason)				
				.setPositiveButton(getString(R.string.txt_ok), null)				
				.show();				
			}			
		}		
	}
	

	/**
	 * Routes every clickable view to onClick; this is set up only when a property is selected.
	 */
	private void registerClickListeners(){
			
		findViewById(R.id.btnRefillHealth).setOnClickListener(this);		
		findViewById(R.id.btnNoThanks).setOnClickListener(this);		
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		findViewById(R.id.txtCash).setOnClickListener(this);
		
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
	}

	
	public void startRefreshThread() {
       
		// Repeat calls while a poller exists do nothing, so onCreate and onResume can both call
		// this.
		if (refreshThread == null) {
            refreshThread = new Thread(new DoctorPollRunnable(this));
            refreshThread.start();
        }
    }
	
	
	public void stopRefreshThread() {
      
		if (refreshThread != null) {
            // interrupt only flags the thread, which stops when its runnable notices the flag;
            // clearing the field lets the next start create a fresh thread.
            refreshThread.interrupt();
            refreshThread = null;
        }
    }
	
	
	@Override
	public void onClick(View view) {		
		// The parent activity handles the view first; the cases below then act on this screen's
		// own views.
		super.onClick(view);
		
		switch (view.getId()) {					
			
			case R.id.btnBack: {
				finish();				
				break;
			}
			case R.id.btnNoThanks: {
				// Just closing the Doctor window
				finish();
				break;
			}
			case R.id.btnRefillHealth: {
				
				// Only tag "1", set by applyHospitalInfo, lets a tap reach the balance checks; a
				// null or "0" tag does nothing.
				Object tag = ((Button) findViewById(R.id.btnRefillHealth)).getTag();
				
				if("1".equals(tag)){
					checkBalanceAndHeal();
				}			
				
				break;
			}
			// Each navigation case opens another screen and finishes this one.
			case R.id.txtCash:{
				
				Intent i = new Intent(this, Bank.class);
				startActivity(i);
				
				finish();
				break;
			}			
			case R.id.GangBox :
			{
				Intent i = new Intent(this, Recruit.class);				
				startActivity(i);		
				finish();
				break;
			}
			
			case R.id.ExperienceBox :
			{
				// Passes the selected property as the "gang" extra.
				Intent i = new Intent(this, GangInfoDialog.class);
				i.putExtra("gang", GameState.selectedProperty);
				startActivityForResult(i, 1901);	
				
				finish();
				
				break;
			}
			
			// The energy and stamina boxes both lead to GodfatherNew.
			case R.id.EnergyBox :
			{
					Intent i = new Intent(this, GodfatherNew.class);				
					startActivity(i);		
					finish();
					
				break;
			}
					
			case R.id.StaminaBox :
			{				
					Intent i = new Intent(this, GodfatherNew.class);				
					startActivity(i);		
					finish();
				break;
			}
			
		}		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		try{	
			
			// The layout comes from LayoutProviderFactory, and every view lookup below depends on
			// it being set.
			setContentView(LayoutProviderFactory.getInstance().getDoctorLayout());			
			super.onCreate(savedInstanceState);	
			findViewById(R.id.BG_Screen_Doctor).setLayoutParams(UiUtils.cachedLayoutParams);
			
			showTimedOfferDialog();
			
			cashTimeView= (TextView)findViewById(R.id.txtCashTime);
			energyTimeView= (TextView)findViewById(R.id.txtEnergyTime);
			healthTimeView= (TextView)findViewById(R.id.txtHealthTime);
			staminaTimeView= (TextView)findViewById(R.id.txtStaminaTime);
			
			// Without a selected property nothing else is set up, and the screen hands over to
			// StartGame.
			if(GameState.selectedProperty == null){			
				
				startOfferSession();			
				
			}else{
				
				// Order: polling, stat fill and click wiring, then the loading dialog and the
				// worker that loads the hospital data.
				startRefreshThread();				
				refreshOfferTimer();
				registerClickListeners();
				
				// For loading Doctor stuff in a separate thread
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_doctor)+"...");
				progressDialog.setIndeterminate(true); 	
				progressDialog.show();
				
				new DoctorHospitalInfoThread(this).start();
			}
		}catch(Exception e){
			
			// Any setup failure is logged and shown as a load-failure alert.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Doctor: "+e.toString());			
			UiUtils.showAlert(this,getString(R.string.msg_load_doctor_failed)); 
		}			
	}
	

	@Override
	public void onDestroy() {
		
		   // Releases the views under Root_Doctor and asks for a garbage collection before the
		   // platform teardown.
		   View view = findViewById(R.id.Root_Doctor);
		   UiUtils.recycleView(view);
		   System.gc();
		   super.onDestroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key cancels the timer, with a null timer absorbed by the catch, then marks the
		// stats for reload and finishes. The key is still passed to the parent.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
				timer.cancel();
			}catch(Exception e){}
			
			timer=null;
			needsReload=true;
			exiting=true;
			finish();
		}
		
		return super.onKeyDown(keyCode, event);		
	}
	

	@Override
	public void onPause(){
		// Polling stops while the screen is hidden; wasPaused tells onResume to restart it.
		stopRefreshThread();
		wasPaused=true;
		super.onPause();
	}
	

	@Override
	public void onRestart(){
		// Refills the stats once after a stop, then clears the flag.
		if(needsReload){
			refreshOfferTimer();
			needsReload=false;
		}
		super.onRestart();
	}
	

	@Override
	public void onResume(){
		
		// The first resume after onCreate skips this block, since onCreate has already started
		// polling and filled the stats.
		if(wasPaused){
			String packageName=UiUtils.getLauncherPackage(this); 
			
			// An empty or missing launcher package resumes polling and refreshes the stats; any
			// other value sends the user to ReportErr with that name.
			if(packageName==null || packageName.equals("")){
			startRefreshThread();	
			refreshOfferTimer();				
						
			}else{				
				openReportError(packageName);
				needsReload=false;
			}
			
			wasPaused=false;
		}
		
		super.onResume();
	}
	
	@Override
	public void onStop(){
		// Marks the stats stale so onRestart refills them.
		needsReload=true;
		super.onStop();
	}
}
