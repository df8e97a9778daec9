/*
 * Runs the screen where the player names a new army, picks a four-character secret code and
 * accepts terms before the request is posted to "createArmy.aspx". onCreate sets typefaces, binds
 * the input fields and, when GameState.selectedProperty is set, starts the refresh thread, fills
 * the stats header and wires the click listeners. Without a selected property it leaves for
 * StartGame. The create button runs validateInput and then startCreatingArmy, which shows a
 * progress dialog and starts a CreateArmyWorkerThread. sendCreateRequest leaves the server reply
 * in createResult and onArmyCreated reads it, so the request must finish first. The paused,
 * needsRefresh and exitRequested flags link the lifecycle callbacks to the once-a-second runnable.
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
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;

public class CreateArmy extends RPGParentActivity implements
		View.OnClickListener {

	/**
	 * Read from the "reqdRP" extra in onCreate and stays 0 when that extra is missing. It is sent
	 * with the request and subtracted from the property's respect points after a success.
	 */
	private int requiredRespectPoints = 0;
	
	/**
	 * Filled on each tick by updateRegenTimes from indexes 0 to 3 of the label array.
	 */
	private TextView cashTimeView;
	private TextView energyTimeView;
	private TextView healthTimeView;
	private TextView staminaTimeView;

	private WebView webView = null;
	private ProgressBar levelProgress;
	

	/**
	 * Bound in onCreate. validateInput and sendCreateRequest read them, so they must be found
	 * before the create button is handled.
	 */
	private CheckBox termsCheckBox;
	private EditText armyNameField;
	private EditText secretCodeField;

	/**
	 * Returns true at the first character that is not an ASCII digit, letter or space, so "Red
	 * Army" gives false and "Red_Army" gives true at '_'. Accented letters also count as special,
	 * and an empty string gives false.
	 */
	private boolean containsSpecialChars(String text) {
		boolean special = false;
		for (char ch : text.toCharArray()) {
			if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'Z') && ch != ' '
					&& (ch < 'a' || ch > 'z')) {
				special = true;
				break;
			}
		}
		return special;
	}
	
	/**
	 * Opens StartGame, then closes both this screen and the activity held in
	 * GameConstants.dashBoard. It is used when there is no selected property to show.
	 */
	private void startOfferSession() {
		Intent i = new Intent(CreateArmy.this, StartGame.class);
		startActivity(i);
		finish();
		GameConstants.dashBoard.finish();
	}
	
	/**
	 * Opens ReportErr with the given package under the "packageName" extra and closes this screen.
	 */
	private void openErrorReport(String lastTaskCls) {
		Intent intent_error = new Intent(this, ReportErr.class);
		intent_error.putExtra("packageName", lastTaskCls);
		startActivity(intent_error);
		finish();
	}
	
	/**
	 * Makes this activity the listener for the stat boxes and the four buttons, so onClick routes
	 * each tap by view id.
	 */
	private void showTimedOfferDialog() {

		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnViewArmy).setOnClickListener(this);
		findViewById(R.id.btnCreateArmy).setOnClickListener(this);
		findViewById(R.id.btnCancelArmy).setOnClickListener(this);
	}

	/**
	 * Fills the header from GameState.selectedProperty. Each view is null-checked so a layout without
	 * one of them still shows the rest. Exceptions are only printed.
	 */
	private void refreshOfferTimer() {
		if (GameState.selectedProperty == null) {
			startOfferSession();
		} else {
			try {
				
				if(GameState.selectedProperty != null){
					
					String sFormattedCash = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
					
					TextView txtCash = (TextView) findViewById(R.id.txtCash);
					if (txtCash != null)
						txtCash.setText(sFormattedCash);
					
					TextView txtLevel = (TextView) findViewById(R.id.txtLevel);
					// Shows "0" first; the same id R.id.txtLevel is written again below with the
					// real level.
					if(txtLevel != null)
						txtLevel.setText("0");

					TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
					if(txtCurrentEnergy != null)
						txtCurrentEnergy.setText(Integer.toString(GameState.selectedProperty.getEnergy()));
					
					TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
					if(txtMaxEnergy != null)
						txtMaxEnergy.setText("/" +Integer.toString(GameState.selectedProperty.getMaxEnergy()));

					TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
					if(txtCurrentStamina != null)
					txtCurrentStamina.setText(Integer.toString(GameState.selectedProperty.getStamina()));

					TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
					if(txtMaxStamina != null)
					txtMaxStamina.setText("/"+Integer.toString(GameState.selectedProperty.getMaxStamina()));

					TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
					if(txtCurrentHealth != null)
					txtCurrentHealth.setText(Integer.toString(GameState.selectedProperty.getHealth()));

					TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
					if(txtMaxHealth != null)
					txtMaxHealth.setText("/"+Integer.toString(GameState.selectedProperty.getMaxHealth()));

					TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);
					if(txtGangSize != null)
					txtGangSize.setText(Integer.toString(GameState.selectedProperty.getGangSize()));
					
					TextView txtGangName = (TextView) findViewById(R.id.txtGangName);
					if(txtGangName != null)
					txtGangName.setText(GameState.selectedProperty.getName());
					
					TextView txtRank = (TextView) findViewById(R.id.txtLevel);
					if(txtRank != null)
						txtRank.setText(Integer
								.toString(GameState.selectedProperty.getLevel()));
					// Bar maximum is the max experience and progress is the current experience.
					// With 40 of 100 the label reads "(40/100)". The label is not null-checked, so
					// only the surrounding try covers a missing view.
					levelProgress = (ProgressBar) findViewById(R.id.levelProgress);
					if(levelProgress != null){
						levelProgress.setMax(GameState.selectedProperty.getMaxExperience());
						levelProgress.setProgress(GameState.selectedProperty
								.getExperience());
						TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
						txtExpPoints.setText("("+ GameState.selectedProperty
								.getExperience() +"/"+GameState.selectedProperty.getMaxExperience()+")");
					}	
					
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Gives value views the body typeface and labels and timers the title typeface. Nothing is
	 * null-checked, so every id must exist in the layout. A missing one throws inside onCreate's
	 * try and closes the screen.
	 */
	private void hideOfferBanner() {
		TextView txt = (TextView) findViewById(R.id.txtCash);
		txt.setTypeface(Typefaces.bodyTypeface);
		txt = (TextView) findViewById(R.id.txtCashTime);
		txt.setTypeface(Typefaces.titleTypeface);
		
		txt = (TextView) findViewById(R.id.labelExperience);
		txt.setTypeface(Typefaces.titleTypeface);
		txt = (TextView) findViewById(R.id.txtExpPoints);
		txt.setTypeface(Typefaces.bodyTypeface);
		txt = (TextView) findViewById(R.id.labelLevel);
		txt.setTypeface(Typefaces.titleTypeface);
		txt = (TextView) findViewById(R.id.txtLevel);
		txt.setTypeface(Typefaces.bodyTypeface);

		txt = (TextView) findViewById(R.id.txtCurrentEnergy);
		txt.setTypeface(Typefaces.bodyTypeface);
		txt = (TextView) findViewById(R.id.txtCurrentHealth);
		txt.setTypeface(Typefaces.bodyTypeface);
		txt = (TextView) findViewById(R.id.txtCurrentStamina);
		txt.setTypeface(Typefaces.bodyTypeface);
		txt = (TextView) findViewById(R.id.txtGangSize);
		txt.setTypeface(Typefaces.bodyTypeface);

		txt = (TextView) findViewById(R.id.txtMaxEnergy);
		txt.setTypeface(Typefaces.bodyTypeface);
		txt = (TextView) findViewById(R.id.txtMaxHealth);
		txt.setTypeface(Typefaces.bodyTypeface);
		txt = (TextView) findViewById(R.id.txtMaxStamina);
		txt.setTypeface(Typefaces.bodyTypeface);

		txt = (TextView) findViewById(R.id.txtEnergyTime);
		txt.setTypeface(Typefaces.titleTypeface);
		txt = (TextView) findViewById(R.id.txtHealthTime);
		txt.setTypeface(Typefaces.titleTypeface);
		txt = (TextView) findViewById(R.id.txtStaminaTime);
		txt.setTypeface(Typefaces.titleTypeface);

		txt = (TextView) findViewById(R.id.labelGang);
		txt.setTypeface(Typefaces.titleTypeface);
	}

	/**
	 * paused is set by onPause and cleared by onResume. needsRefresh is set by onStop and by the
	 * back key, and onRestart clears it. exitRequested makes the next tick of runnable finish the
	 * activity.
	 */
	final Handler handler = new Handler();
	boolean paused = false, needsRefresh = false, exitRequested = false;

	/** Refresh UI statistics **/
	final void updateRegenTimes() {
		try {
			// Index 0 is cash, then energy, health and stamina. Any failure, such as a view that
			// was not found, is ignored and the labels keep their old text.
			String infoLabels[] = GameUtils.clampStatsNonNegative();
			cashTimeView.setText(infoLabels[0]);
			energyTimeView.setText(infoLabels[1]);
			healthTimeView.setText(infoLabels[2]);
			staminaTimeView.setText(infoLabels[3]);
		} catch (Exception ex) {
		}
	}

	/** Refresh UI statistics **/
	final void updateCurrentStats() {
		try {
			// Values come in the order energy, health, stamina.
			int vals[] = GameUtils.getStatLabels();

			TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
			txtCurrentEnergy.setText(String.valueOf(vals[0]));

			TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
			txtCurrentHealth.setText(String.valueOf(vals[1]));

			TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
			txtCurrentStamina.setText(String.valueOf(vals[2]));
		} catch (Exception ex) {
		}
	}
	
	private void startCreatingArmy() {		
		// The dialog is shown before the worker starts, and onArmyCreated dismisses it.
		progressDialog = new ProgressDialog(this);	
		progressDialog.setMessage("Creating army...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();	
		
		Thread createArmyThread=new CreateArmyWorkerThread(this);
		createArmyThread.start();
	}
	
	private String createResult;
	
	final void sendCreateRequest() {
		
		// Reset so a reply from an earlier attempt is never reused. If the post throws, it stays
		// "".
		createResult = "";
		
		try{
			HashMap<String, String> vars = new HashMap<String, String>();
			vars.put("gangId", "" + GameState.selectedProperty.getGangId());
			vars.put("armyName", armyNameField.getText().toString().trim());
			// The code is read after validateInput has written its checked value back to the
			// field.
			vars.put("secretCode", secretCodeField.getText().toString().trim());			
			vars.put("requiredRespectPoints", "" + requiredRespectPoints);			
			
			String xmlResp = RequestClient.postRequest(
					"createArmy.aspx", vars);
			// An empty reply leaves createResult at "", which onArmyCreated turns into a generic
			// failure message.
			if (!xmlResp.equals("")) {
				createResult = ResponseParser.parseResultMessage(xmlResp);
			}			
		
		} catch (Exception ex) {		
		}
				
	}
	
	private String validationMessage;

	
	/**
	 * Checks the rules in order and stores only the first failure in validationMessage. The name
	 * is trimmed before its checks, so a 21-character trimmed name fails the length rule. The
	 * code's length is measured untrimmed: " ab1" passes the empty and length checks, then fails
	 * on its space. With terms checked, name "Hawks" and code "ab12" are valid.
	 */
	private boolean validateInput() {
		boolean valid = false;
		
		validationMessage = "";
		
		String armyName = armyNameField.getText().toString().trim();
		String secretCode = secretCodeField.getText().toString();

		if (termsCheckBox.isChecked() == false) {
			validationMessage = "Please accept Terms and Conditions before creating an Army";
			
		} else if (armyName.equals("")) {
			validationMessage = "Please enter Army name";
			
		} else if (containsSpecialChars(armyName)) {
			validationMessage = getString(R.string.msg_invalid_army_name_error);
			
		} else if (armyName.length() > 20) {
			validationMessage = getString(R.string.msg_name_larger);
			
		} else if (secretCode.trim().equals("")) {
			validationMessage = "Please enter Secret Code";
			
		} else if (secretCode.length() != 4) {
			validationMessage = "Secret code should be 4 characters";
			
		} else if (containsSpecialChars(secretCode)) {						
			validationMessage = "special characters are not allowed";
			
		} else if (secretCode.contains(" ")) {						
			validationMessage = "Space is not allowed in Secret code";
			
		} else {
			// Escape single quotes
			secretCode = secretCode.replace("'", "''");
			secretCode = String.valueOf(secretCode);
			
			// Writes the code back so sendCreateRequest posts the same text that was checked here.
			secretCodeField.setText(secretCode);
			
			valid = true;

		}
		
		return valid;

	}
	
	private void showTerms() {		
		// The dialog text is GameState.timeZone, and its Ok button uses CreateArmyDismissListener.
		new AlertDialog.Builder(this)
		.setMessage(GameState.timeZone)
		.setTitle("Create Army Terms and Conditions")
		.setPositiveButton("Ok", new CreateArmyDismissListener(this))
		.show();		
	}
	
	private void showValidationError() {
		// Shows whatever validateInput stored last, so validateInput must run first.
		new AlertDialog.Builder(this).setMessage(validationMessage).setTitle(
				R.string.dialog_title)
				.setPositiveButton("OK", null).show();
	}
	
	private ProgressDialog progressDialog;
	
	/**
	 * Shows dialogs, so it must run on the main thread. Only the exact reply "success" counts:
	 * with 50 respect points and 20 required, the property is left with 30. Any other non-empty
	 * reply is shown as it is.
	 */
	final void onArmyCreated(){
		
		try{
			// Dismissal is wrapped in a try so a dialog that is already gone cannot stop the
			// result from being shown.
			if(progressDialog !=null)
				progressDialog.dismiss();
		}catch (Exception e) {
		}
		
		if (createResult.equals("success")) {
			GameState.selectedProperty.setRespectPoints(GameState.selectedProperty.getRespectPoints()
					- requiredRespectPoints);

			new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
					.setMessage(
							"You have successfully created '"
									+ armyNameField.getText().toString()+"' Army")
					.setPositiveButton("OK", new CreateArmyExitListener(this)).show();
						
		} else {
			if (createResult.equals("")){
				createResult = "Could not create army.try again";
			}
			new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
					.setMessage(createResult).setPositiveButton("OK", null).show();
		}

	}
		
	final Handler mainHandler = new Handler();
	
	/**
	 * At most one refresh thread runs, because the start is guarded by null. stopRefreshThread
	 * interrupts it and clears the field so the next start makes a new one.
	 */
	private Thread refreshThread = null;
	
	/**Start the refresh thread**/
	public void startRefreshThread() {
		if (refreshThread == null) {
			// Create a new refresh thread.
			refreshThread = new Thread(new CreateArmyPollRunnable(this));
			// Start the refresh thread.
			refreshThread.start();
		}
	}

	/**Stop the refresh thread**/
	public void stopRefreshThread() {
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	// Create runnable for posting
	final Runnable resultTask = new CreateArmyRefreshRunnable(this);
	final Runnable statRefreshTask = new CreateArmyUpdateRunnable(this);
	
	@Override
	public void onClick(View v) {
		
		// Most navigation cases start the next screen and then close this one. EnergyBox,
		// StaminaBox, btnBack and btnCancelArmy only close it.
		switch (v.getId()) {
		case R.id.EnergyBox:
			finish();
			break;
		case R.id.StaminaBox:
			finish();
			break;
		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;
		case R.id.GangBox:
			startActivity(new Intent(this, Recruit.class));
			finish();
			break;
		case R.id.ExperienceBox:
			Intent hm = new Intent(this, GangInfoDialog.class);
			hm.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(hm, 1901);
			finish();
			break;

		case R.id.txtCash:
			startActivity(new Intent(this, Bank.class));
			finish();
			break;

		case R.id.btnBack:
			finish();
			break;
		case R.id.btnViewArmy:
			showTerms();
			break;
		case R.id.btnCreateArmy:
			// A request is sent only after every input rule passes; otherwise the stored message
			// is shown.
			if(validateInput()){
				startCreatingArmy();
			} else {
				showValidationError();
			}
			break;
		case R.id.btnCancelArmy:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Any exception during setup is logged under the oncreate tag and closes the screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getCreateArmyLayout());
			hideOfferBanner();
			
			
			cashTimeView = (TextView) findViewById(R.id.txtCashTime);
			energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);
			
			termsCheckBox=(CheckBox)findViewById(R.id.chkTerms);
			armyNameField =(EditText)findViewById(R.id.edtArmyName);
			secretCodeField =(EditText)findViewById(R.id.edtArmySecretCode);
			
			// Without a selected property, the refresh thread, header and click listeners are
			// never set up.
			if (GameState.selectedProperty == null) {
				startOfferSession();
			} else {
				
				this.startRefreshThread();
				refreshOfferTimer();
				showTimedOfferDialog();
				Bundle bu=getIntent().getExtras();
				// getExtras can be null, so the catch keeps requiredRespectPoints at 0 when no
				// extras were passed.
				try {
					requiredRespectPoints = bu.getInt("reqdRP");
				}catch (Exception e) {

				}
			}
		} catch (Exception ex) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN CreateArmy: " + ex.toString());
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		// Frees the view tree under the root before the superclass tears the activity down.
		UiUtils.recycleView(findViewById(R.id.Root_CreateArmy));		

		// Let GC collect freed objects
		System.gc();
		super.onDestroy();
	}
	
	/**Refresh runnable to refresh UI statistics**/
	Runnable runnable = new Runnable() {
		public void run() {
			handler.postDelayed(runnable, 1000);
			if (paused == false) {
				updateCurrentStats();
				updateRegenTimes();
				if (exitRequested == true)
					finish();
			}
		}
	};

	/**Pressed back***/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the header for refresh and asks any pending tick to finish before the screen
			// closes.
			needsRefresh = true;
			exitRequested = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**Activity paused: stop refreshing**/
	@Override
	public void onPause() {
		super.onPause();
		// Setting paused makes onResume run its package check and restart the refresh when the
		// screen returns.
		paused = true;
		this.stopRefreshThread();
	}

	@Override
	public void onRestart() {
		// needsRefresh is set by onStop, so coming back from another screen redraws the header.
		if (needsRefresh == true) {
			refreshOfferTimer();
			needsRefresh = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		// Acts only after a pause; the first resume after onCreate skips it because the refresh
		// already started there. A non-empty package name from UiUtils.getLauncherPackage opens
		// ReportErr. Null or "" restarts the refresh thread and header.
		if (paused) {
			String lastTaskCls = UiUtils.getLauncherPackage(this);

			if (lastTaskCls != null) {
				if (!lastTaskCls.equals("")) {
					openErrorReport(lastTaskCls);
					needsRefresh = false;
				} else {
					this.startRefreshThread();
					refreshOfferTimer();
				}
			} else {
				this.startRefreshThread();
				refreshOfferTimer();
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
		// Makes onRestart redraw the header from GameState when the screen returns.
		needsRefresh = true;
	}
}
