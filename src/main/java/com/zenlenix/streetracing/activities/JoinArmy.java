/*
 * Lets the player join the Army passed in the "Army" extra by typing its secret code. A header
 * shows the player's stats from GameState.selectedProperty. When the code matches, startJoin shows
 * a progress dialog and starts JoinArmyCheckThread. sendJoinRequest posts the join through
 * resultMessage, and showJoinResult reports it. The helper tasks and threads are all built with
 * this activity, and the package-visible final methods update the header's timer and vitals views.
 * Lifecycle flags stop the worker thread on pause and restart it on resume. A missing selected
 * property at any point sends the app back to StartGame.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Army;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class JoinArmy extends RPGParentActivity implements View.OnClickListener {	
	
	/**
	 * paused is set in onPause and cleared in onResume; needsReload is set by onStop or Back and
	 * consumed in onRestart; exiting is only set on Back.
	 */
	boolean paused = false;
	boolean needsReload = false;
	boolean exiting = false;
	private TextView cashTimeView;
	private TextView healthTimeView;
	private TextView energyTimeView;
	private TextView staminaTimeView;
	private ProgressBar levelProgress;
			
	private ProgressDialog progressDialog;
	private String resultMessage = "";
		
	/**
	 * The Handlers are created with the activity, on the thread that constructs it; the two
	 * runnables receive this activity.
	 */
	final Handler handler = new Handler();
	private Thread worker = null;
	final Handler refreshHandler = new Handler();
	final Runnable refreshRunnable = new JoinArmyLoadTask(this);
	final Runnable tickRunnable = new JoinArmyRefreshTask(this);
	
	
	private Army army;
	private TextView armyNameView;
	private EditText secretCodeInput;
	/**
	 * Opens ReportErr with the given text under the "packageName" extra, and closes this screen.
	 */
	private void showError(String text) {		
		Intent errorIntent = new Intent(JoinArmy.this, ReportErr.class);
		errorIntent.putExtra("packageName", text);
		startActivity(errorIntent);				
		finish();
	}
	/**
	 * Returns to StartGame and finishes both this activity and the dashboard held in
	 * GameConstants. Any exception from finishing the dashboard, for example when none is stored,
	 * is ignored.
	 */
	private void refreshOfferTimer() {
		Intent loadingIntent = new Intent(JoinArmy.this, StartGame.class);				
		startActivity(loadingIntent);
		JoinArmy.this.finish();
		try{
			GameConstants.dashBoard.finish();
		}
		catch(Exception e){}
				
	}	
	/**
	 * Binds this activity as click handler for the stat boxes, Back and Confirm.
	 */
	private void hideOfferBanner() {		
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}
	
	/**
	 * With no selected property the app restarts; otherwise each view is null-checked, so a layout
	 * without one of them still fills the rest. For example, experience 40 of 100 gives a bar with
	 * max 100, progress 40 and the label "(40/100)". Level is first shown as "0", then replaced by
	 * the real level.
	 */
	private void refreshPlayerStats() {
		if(GameState.selectedProperty == null) {
			refreshOfferTimer();
		} else {
			try {
				if(GameState.selectedProperty != null) {
					String current = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
					TextView txtCash = (TextView) findViewById(R.id.txtCash);
					if(txtCash != null) txtCash.setText(current);
					
					TextView txtLevel = (TextView) findViewById(R.id.txtLevel);
					if(txtLevel != null) txtLevel.setText("0");
					
					TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
					if(txtCurrentEnergy != null) txtCurrentEnergy.setText(Integer.toString(GameState.selectedProperty.getEnergy()));
					
					TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
					if(txtMaxEnergy != null) txtMaxEnergy.setText("/" + Integer.toString(GameState.selectedProperty.getMaxEnergy()));
					
					TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
					if(txtCurrentStamina != null) txtCurrentStamina.setText(Integer.toString(GameState.selectedProperty.getStamina()));
					
					TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
					if(txtMaxStamina != null) txtMaxStamina.setText("/" + Integer.toString(GameState.selectedProperty.getMaxStamina()));
					
					TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
					if(txtCurrentHealth != null) txtCurrentHealth.setText(Integer.toString(GameState.selectedProperty.getHealth()));
					
					TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
					if(txtMaxHealth != null) txtMaxHealth.setText("/" + Integer.toString(GameState.selectedProperty.getMaxHealth()));
					
					TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);
					if(txtGangSize != null) txtGangSize.setText(Integer.toString(GameState.selectedProperty.getGangSize()));
					
					TextView txtGangName = (TextView) findViewById(R.id.txtGangName);
					if(txtGangName != null) txtGangName.setText(GameState.selectedProperty.getName());
					
					txtLevel = (TextView) findViewById(R.id.txtLevel);
					if(txtLevel != null) txtLevel.setText(Integer.toString(GameState.selectedProperty.getLevel()));					
					
					levelProgress  = (ProgressBar)findViewById(R.id.levelProgress);
					
					if(levelProgress != null) {								
						levelProgress.setMax(GameState.selectedProperty.getMaxExperience());
						levelProgress.setProgress(GameState.selectedProperty.getExperience());
						TextView bar = (TextView)findViewById(R.id.txtExpPoints);
						bar.setText("(" +GameState.selectedProperty.getExperience() +"/"+ GameState.selectedProperty.getMaxExperience()+ ")");
					}
				}
			} catch(Exception e) {
				UiUtils.showAlert(JoinArmy.this, getString(R.string.msg_action_failure));
			}
		}
	}
	/**
	 * Any missing view throws here, which aborts onCreate's remaining setup through its catch. It
	 * also gives the level bar its progress drawable from GameConstants.drawableForeground.
	 */
	private void applyTypefaces() {
		((TextView)findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtCashTime)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.labelExperience)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.labelLevel)).setTypeface(Typefaces.titleTypeface);
		((TextView)findViewById(R.id.txtLevel)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtGangSize)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView)findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.bodyTypeface);		
		((TextView)findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);		
		((TextView)findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);		
		((TextView)findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
		
		
		((TextView)findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
		((ProgressBar)findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);
		
	}	
	
	/**
	 * Reads army's name, so it relies on onCreate having loaded the army.
	 */
	private void showInvalidCodeDialog() {		
	  AlertDialog.Builder builder = new AlertDialog.Builder(JoinArmy.this)
		.setTitle(R.string.dialog_title);		
	  builder.setMessage("Invalid secret code for "+army.getName()).setPositiveButton("OK", null);
	  builder.show();
	}
	
	/**
	 * The progress dialog is shown before the thread starts, so showJoinResult always has one to
	 * dismiss.
	 */
	private void startJoin() {
		progressDialog = new ProgressDialog(JoinArmy.this);
		progressDialog.setMessage("Joining ");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		
		Thread checkUpdate = new JoinArmyCheckThread(this);
		checkUpdate.start();
	}
	
	/**
	 * resultMessage is reset first, so a failed or empty response leaves it "", which
	 * showJoinResult turns into a generic message. The stored secret code is sent, which onClick
	 * has already checked against the typed one.
	 */
	final void sendJoinRequest() {
		try {
			resultMessage = "";
			HashMap<String, String> params = new HashMap<String, String>();
			
			params.put("gangId", GameState.selectedProperty.getGangId() + "");
			params.put("armyId", army.getId() + "");
			params.put("secretCode", army.getSecretCode());			
			
			String response = RequestClient.postRequest("joinArmy.aspx", params);				
			if(!response.equals("")) {
				resultMessage = ResponseParser.parseJoinArmyResponse(response);
			}
		} catch(Exception e) { }
	}		
	
	/**
	 * Only the exact string "success" attaches the army to the selected property and shows the
	 * success dialog, whose OK goes to JoinArmyShoutOutListener. Any other text is shown to the
	 * user as given.
	 */
	final void showJoinResult() {
		try {
			// Hide the loading dialog
			if(progressDialog != null) progressDialog.dismiss();
		} catch(Exception e) { }
			
		if (!resultMessage.equals("success")){
			if(resultMessage.equals("")) {
				resultMessage = "Could not join army.try again";
			}	
			new AlertDialog.Builder(JoinArmy.this).setTitle(R.string.dialog_title)
            .setMessage(resultMessage).setPositiveButton("OK", null).show();
		}
		else{
			GameState.selectedProperty.setArmy(army);
			// Create the result dialog and show it
			new AlertDialog.Builder(JoinArmy.this).setTitle(R.string.dialog_title)
	           .setMessage("You have sucessfully joined "+army.getName()+" Army").setPositiveButton("OK", new JoinArmyShoutOutListener(JoinArmy.this)).show();				
		}
	}	
	
	/**
	 * The array order is cash, energy, health, stamina. Null views or a shorter array are caught
	 * and ignored.
	 */
	final void updateTimers() {
		try {
			String times [] = GameUtils.clampStatsNonNegative();
			cashTimeView.setText(times[0]);
    		energyTimeView.setText(times[1]);
    		healthTimeView.setText(times[2]);
    		staminaTimeView.setText(times[3]);
		} catch(Exception e) {
		}
	}	
	/**
	 * The order here is energy, health, stamina, which differs from the timer array's order.
	 */
	final void updateVitalsText() {
		try {
			int currentEnergy, currentStamina, currentHealth;
			
			int vals[] = GameUtils.getStatLabels();
			currentEnergy = vals[0];
			currentHealth = vals[1];
			currentStamina = vals[2];
			
			TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);    		
    		txtCurrentEnergy.setText(currentEnergy + "");
    		
    		TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);    		
    		txtCurrentHealth.setText(currentHealth + "");
    		
    		TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);    		
    		txtCurrentStamina.setText(currentStamina + "");
		} catch(Exception e) {
		}
	}
	
	/**
	 * Starts at most one worker; further calls do nothing while worker is non-null.
	 */
	public void startOfferSession() {
		if(worker == null) {
			worker = new Thread(new JoinArmyTickTask(this));
			worker.start();
		}
	}	
	/**
	 * Interrupts the worker and drops the reference, so the next startOfferSession creates a new
	 * thread.
	 */
	public void showTimedOfferDialog() {
		if(worker != null) {
			worker.interrupt();
			worker = null;
		}
	}
	
	@Override
	public void onClick(View sender) {
		// Most boxes open another screen and finish this one. ExperienceBox starts GangInfoDialog
		// with request code 1901 and then finishes at once.
		switch(sender.getId()) {
			case R.id.txtCash:			
				Intent bankIntent = new Intent(this, Bank.class);
				startActivity(bankIntent);
				finish();
				break;			
			case R.id.btnBack:				
				finish();
				break;
			case R.id.ExperienceBox:
				Intent intent = new Intent(JoinArmy.this, GangInfoDialog.class);
				intent.putExtra("gang", GameState.selectedProperty);
				startActivityForResult(intent, 1901);	
				finish();
				break;
			case R.id.EnergyBox:
				finish();
				break;
			case R.id.HealthBox:
				Intent doctorIntent = new Intent(this, Doctor.class);				
				startActivity(doctorIntent);
				finish();
				break;
			case R.id.StaminaBox:
				finish();
				break;
			case R.id.GangBox:
				Intent recruitIntent = new Intent(this, Recruit.class);				
				startActivity(recruitIntent);
				finish();				
				break;						
			case R.id.btnConfirm:	
				
				// The typed text must equal the army's code exactly, including case; anything else
				// shows the invalid-code dialog.
				if (secretCodeInput.getText().toString().equals(army.getSecretCode().toString())){
					startJoin();	
				}
				else{	
					showInvalidCodeDialog();			
				}		
				
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "JoinArmy.java");
		// Asks the runtime to collect garbage before the layout is inflated; the request is only a
		// hint.
		System.gc();
		
		try {			
			super.onCreate(savedInstanceState);
			
			setContentView(LayoutProviderFactory.getInstance().getJoinArmyLayout());
			
			applyTypefaces();
			
			cashTimeView = (TextView) findViewById(R.id.txtCashTime);
			energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
    		healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
    		staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);	
			
			armyNameView=(TextView) findViewById(R.id.lblArmyName);
			secretCodeInput = (EditText)findViewById(R.id.edtArmySecretCode);
			
			Bundle bundle=getIntent().getExtras();
			
			// A missing or wrongly typed "Army" extra is swallowed, leaving army unchanged and the
			// name label as the layout set it.
			try{
				army=(Army)bundle.get("Army");
				armyNameView.setText(army.getName().toString());
			}
			catch(Exception e){
				
			}
			
			// Without a selected property the app restarts; otherwise the worker starts, the stats
			// are filled and the clicks are bound, in that order.
			if(GameState.selectedProperty == null) {
				refreshOfferTimer();
			} else {
				startOfferSession();
				refreshPlayerStats();
				hideOfferBanner();
			}
		} catch (Exception e) {			
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN JoinArmy: " + e.toString());
			StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    e.printStackTrace(pw);
			
			UiUtils.showAlert(this, getString(R.string.msg_action_failure));
		}
	}
	
	// Releases the view resources and requests a garbage collection
	@Override
	protected void onDestroy() {
		// Recycles everything under the root view before the superclass tears down the activity.
		UiUtils.recycleView(findViewById(R.id.Root_JoinArmy));
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the screen for reload and exit, finishes, and still hands the key to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exiting = true;
			needsReload = true;
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
		
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		// Stops the worker thread whenever the activity loses the foreground.
		showTimedOfferDialog();
	}
	@Override
    public void onRestart() {
    	// onStop always sets needsReload, so every restart after a stop refreshes the stats.
    	if(needsReload) {
    		refreshPlayerStats();
    		needsReload = false;
    	}
    	
    	super.onRestart();
    }
	@Override
    public void onResume() {
		// Only runs after a pause. A non-empty launcher package from UiUtils goes to showError,
		// which finishes the screen, instead of restarting the worker. Either way paused is
		// cleared.
		if(paused) {
			String strLauncherPackage = UiUtils.getLauncherPackage(this);
			if(strLauncherPackage!=null && !strLauncherPackage.equals("")) {
				showError(strLauncherPackage);
				needsReload = false;
			} else {
				startOfferSession();
				refreshPlayerStats();
			}
			
			paused = false;
		}
    	
		super.onResume();
    }
	@Override
    public void onStart() {
    	super.onStart();
    	
    }
	@Override
    public void onStop() {
    	super.onStop();
    	// Makes the next onRestart refresh the stats.
    	needsReload = true;
    }
	
	
}
