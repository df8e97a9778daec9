/*
 * Shows the gang's cash, vitals, experience and bank balance, and lets the player deposit to or
 * withdraw from the bank through server requests. On create, the screen is styled and filled from
 * GameState.selectedProperty, the stat update thread starts, and BankLoadThread runs with a
 * progress dialog up until onBankInfoLoaded dismisses it. Deposit and withdraw buttons go through
 * checkAmount and validateAmount to startTransaction, which starts BankTransactionThread.
 * sendTransaction fills transactionResult and, on success, writes the new cash and bank values
 * into GameState; onTransactionDone reads that same field to show an error or update the screen.
 * The paused and needsRefresh flags, set by the lifecycle callbacks, decide when the screen is
 * refreshed again.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class Bank extends RPGParentActivity implements View.OnClickListener {

	/*
	 * DATA MEMBER'S
	 */
	private List<String> bankInfo;
	private TextView cashTimeView;
	private TextView energyTimeView;
	private TextView healthTimeView;
	private TextView staminaTimeView;
	/**
	 * Written by sendTransaction and read by onTransactionDone: the status at index 0, the new
	 * cash at index 1 and the new bank value at index 2.
	 */
	private List<String> transactionResult = null;
	private Timer timer;
	/**
	 * Shared by the initial bank load and by each transaction; whichever finishing method runs
	 * next dismisses the one currently held.
	 */
	private ProgressDialog progressDialog;
	private ProgressBar levelProgressBar;
	AudioManager audioManager;
	MediaPlayer mediaPlayer;
	/**
	 * Set by onPause and the back key; onResume only refreshes or redirects when it is true.
	 */
	boolean paused = false;

	/**
	 * Set in onStop so that onRestart refills the stats once when the activity comes back.
	 */
	boolean needsRefresh = false;
	boolean exiting = false;
	/**
	 * At most one stat update thread at a time: startUpdates creates one only while this is null,
	 * and stopUpdates clears it.
	 */
	private Thread updateThread = null;
	/**
	 * Both handlers are created while the activity is constructed, so they bind to that thread's
	 * looper, which is the main thread for an activity.
	 */
	final Handler mainHandler = new Handler();
	final Handler uiHandler = new Handler();

	// ==================================================
	// BACKGROUND TASK ==================================
	// ==================================================

	final Runnable refreshTask = new BankRefreshRunnable(this);

	/**
	 * Validates the entered amount and starts the deposit or withdrawal
	 * 
	 * @param tmp
	 * @param choice
	 */
	private void validateAmount(String tmp, byte choice) {
		// An empty errorMsg means every check passed; any non-empty message shows a dialog and
		// stops the transaction.
		String errorMsg = "";
		double amount = 0;
		try {
			amount = Double.parseDouble(tmp);
		} catch (Exception ex) {
			errorMsg = getString(R.string.msg_invalid_amount);
			// Setting choice to 0 skips both balance checks below, so unparsable text only shows
			// the invalid-amount message.
			choice = 0;
		}
		// A deposit must not exceed cash on hand; for example, cash 100 and amount 150 give the
		// insufficient-cash message.
		if (choice == 1
				&& GameState.selectedProperty.getCash() < amount) {
			errorMsg = getString(R.string.msg_insufficient_cash);
		}
		// A withdrawal must not exceed the bank balance held in GameState.
		if (choice == 2
				&& GameState.selectedProperty.getBank() < amount) {
			errorMsg = getString(R.string.msg_insufficient_balance);
		}
		if (!errorMsg.equals("")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.dialog_title));
			alert.setMessage(errorMsg);
			alert.setPositiveButton(getString(R.string.txt_ok), null);
			alert.show();
			return;
		} else
			startTransaction(amount, choice);
	}

	private void confirmDepositAll(final double amt, final byte choice) {

		// Cash below 1, including any fraction such as 0.4, is refused before the confirmation is
		// shown.
		if (GameState.selectedProperty.getCash() < 1) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.dialog_title));
			alert.setMessage(getString(R.string.msg_insufficient_cash));
			alert.setPositiveButton(getString(R.string.txt_ok), null);
			alert.show();
			return;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.dialog_title));
		alert.setMessage("Are you sure you want to transfer all of your Cash to Bank Account");
		// The confirm button hands the full cash amount and choice 1 (deposit) to
		// BankTransactionListener.
		alert.setPositiveButton("Confirm", new BankTransactionListener(this,
				amt, choice));
		alert.setNegativeButton("Cancel", null);
		alert.show();
	}

	private void applyTransactionResult(List<String> transactionResult) {

		// Size checks let a short result update only the values it carries; a list holding only a
		// status changes nothing.
		if (transactionResult.size() > 1) {
			double cash = Double.parseDouble(transactionResult.get(1));
			GameState.selectedProperty.setCash(cash);

		}
		if (transactionResult.size() > 2) {
			double bank = Double.parseDouble(transactionResult.get(2));
			GameState.selectedProperty.setBank(bank);
		}
		GameUtils.clampStatsNonNegativeLegacy();
	}

	private String checkAmount(String amt) {
		// A non-empty result makes onClick show the null-amount dialog, so an empty field and any
		// text starting with 0, such as 0.5 or 05, are both rejected there.
		if (amt == "" || amt.equals("")) {
			return "null";
		} else if (amt.startsWith("0")) {
			return "zero";
		} else {
			return "";
		}
	}

	/**
	 * Choice 1 labels the dialog as depositing; any other value labels it as withdrawing.
	 */
	final void startTransaction(final double amt, final byte choice) {
		String trHeading;
		if (choice == 1) {
			trHeading = getString(R.string.txt_depositing);
		} else {
			trHeading = getString(R.string.txt_withdrawing);
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(trHeading + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		// The progress dialog stays on screen until onTransactionDone dismisses it.
		new BankTransactionThread(this, amt, choice).start();
	}

	/**
	 * Returns to StartGame when no property is selected; the dashboard is closed as well, and any
	 * exception from that is swallowed.
	 */
	private void startOfferSession() {
		startActivity(new Intent(this, StartGame.class));
		finish();
		try {
			GameConstants.dashBoard.finish();
		} catch (Exception ex) {
		}
	}

	/**
	 * Package-private and not called within this class; it runs the network round trip and leaves
	 * transactionResult for onTransactionDone to read.
	 */
	final void sendTransaction(final double amt, final byte choice) {
		String trResp = "";
		// Cleared first so that a result left over from an earlier transaction is never reused.
		transactionResult = null;
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", "" + GameState.selectedProperty.getGangId());

			if (choice == 1) { // deposit
				// The amount is sent as a double's string form, so 50 is posted as "50.0".
				postParams.put("cashToDeposit", "" + amt);
			} else {
				postParams.put("cashToWithdraw", "" + amt);
			}

			// Choice 1 posts to depositCash.aspx; every other choice posts to withdrawCash.aspx. A
			// GameException leaves trResp empty, so parsing is skipped.
			trResp = RequestClient.postRequest(
					((choice == 1) ? ("depositCash.aspx")
							: ("withdrawCash.aspx")), postParams);
		} catch (GameException sEx) {
		}

		if (!trResp.equals("")) {
			try {
				transactionResult = ResponseParser.parseTransactionResponse(trResp, choice);
			} catch (GameException pEx) {
			}
		}

		// A placeholder with an empty status means onTransactionDone always has an element at
		// index 0 to read.
		if (transactionResult == null || transactionResult.size() == 0) {
			transactionResult = new ArrayList<String>();
			transactionResult.add("");
		}

		// Gang values change only on a "success" status. A failed request or parse leaves an
		// empty status, so a failed call leaves cash and bank untouched.
		if (transactionResult != null && transactionResult.size() != 0
				&& transactionResult.get(0).equals("success")) {

			applyTransactionResult(transactionResult);
		}
	}

	/**
	 * Opens ReportErr with the given package name and closes this screen.
	 */
	private void reportError(String packageName) {
		Intent reportError = new Intent(this, ReportErr.class);
		reportError.putExtra("packageName", packageName);
		startActivity(reportError);
		finish();
	}

	/**
	 * Only applies typefaces to the labels and sets the level bar's drawable; values are filled in
	 * by refreshOfferTimer. Needs the layout to be set already.
	 */
	private void showTimedOfferDialog() {
		TextView txtCash = (TextView) findViewById(R.id.txtCash);
		txtCash.setTypeface(Typefaces.bodyTypeface);

		TextView txtCashTime = (TextView) findViewById(R.id.txtCashTime);
		txtCashTime.setTypeface(Typefaces.titleTypeface);

		// Experience box
		TextView labelExp = (TextView) findViewById(R.id.labelExperience);
		labelExp.setTypeface(Typefaces.titleTypeface);

		TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
		txtExpPoints.setTypeface(Typefaces.bodyTypeface);

		// Gang box
		TextView labelLevel = (TextView) findViewById(R.id.labelLevel);
		labelLevel.setTypeface(Typefaces.titleTypeface);

		TextView txtGangMembers = (TextView) findViewById(R.id.txtLevel);
		txtGangMembers.setTypeface(Typefaces.bodyTypeface);

		// Energy box
		TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
		txtCurrentEnergy.setTypeface(Typefaces.bodyTypeface);

		// Health box
		TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
		txtCurrentHealth.setTypeface(Typefaces.bodyTypeface);

		// Stamina box
		TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
		txtCurrentStamina.setTypeface(Typefaces.bodyTypeface);

		TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);
		txtGangSize.setTypeface(Typefaces.bodyTypeface);

		TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
		txtMaxEnergy.setTypeface(Typefaces.bodyTypeface);

		TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
		txtMaxHealth.setTypeface(Typefaces.bodyTypeface);

		TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
		txtMaxStamina.setTypeface(Typefaces.bodyTypeface);

		TextView txtenergyTime = (TextView) findViewById(R.id.txtEnergyTime);
		txtenergyTime.setTypeface(Typefaces.titleTypeface);

		TextView txthealthTime = (TextView) findViewById(R.id.txtHealthTime);
		txthealthTime.setTypeface(Typefaces.titleTypeface);

		TextView txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
		txtStaminaTime.setTypeface(Typefaces.titleTypeface);

		TextView labelBank = (TextView) findViewById(R.id.labelBank);
		labelBank.setTypeface(Typefaces.bodyTypeface);

		TextView labelGang = (TextView) findViewById(R.id.labelGang);
		labelGang.setTypeface(Typefaces.titleTypeface);

		ProgressBar progressLevel = (ProgressBar) findViewById(R.id.levelProgress);
		progressLevel
				.setProgressDrawable(GameConstants.drawableForeground);

		// Bank transaction
		TextView balLabel = (TextView) findViewById(R.id.lblBankBalance);
		balLabel.setTypeface(Typefaces.titleTypeface);

		TextView bankCash = (TextView) findViewById(R.id.txtBankBalance);
		bankCash.setTypeface(Typefaces.bodyTypeface);

		TextView editText = (TextView) findViewById(R.id.edtAmount);
		editText.setTypeface(Typefaces.bodyTypeface);

		TextView labelRule1 = (TextView) findViewById(R.id.txtRule1);
		labelRule1.setTypeface(Typefaces.bodyTypeface);

		TextView lblDollar = (TextView) findViewById(R.id.lblEditDollar);
		lblDollar.setTypeface(Typefaces.bodyTypeface);
	}

	/**
	 * This method is a common data refresher used to refresh all the
	 * automatically updating values on the screen Like Cash, Energy, Health,
	 * Stamina, and Experience Progress etc.
	 */
	private void refreshOfferTimer() {

		// Any exception while filling the views, such as a missing view, shows the load-failure
		// alert rather than crashing.
		try {
			if (GameState.selectedProperty == null) {
				// With no property selected there is nothing to show, so the player is sent to
				// StartGame.
				startOfferSession();
			} else {

				// Cash
				String cash = GameUtils.formatCurrency(GameState.selectedProperty
						.getCash());
				TextView txtCash = (TextView) findViewById(R.id.txtCash);
				txtCash.setText(cash);

				// Level
				TextView txtLevel = (TextView) findViewById(R.id.txtLevel);
				txtLevel.setText("" + 0);

				// Energy
				TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
				txtCurrentEnergy.setText("" + GameState.selectedProperty.getEnergy());

				TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
				txtMaxEnergy.setText("/" + GameState.selectedProperty.getMaxEnergy());

				// Health
				TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
				txtCurrentHealth.setText("" + GameState.selectedProperty.getHealth());

				TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
				txtMaxHealth.setText("/" + GameState.selectedProperty.getMaxHealth());

				// Stamina
				TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
				txtCurrentStamina.setText("" + GameState.selectedProperty.getStamina());

				TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
				txtMaxStamina.setText("/" + GameState.selectedProperty.getMaxStamina());

				// Gang size
				TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);
				txtGangSize.setText(GameState.selectedProperty.getGangSize() + "");

				// Level
				TextView txtGangLev = (TextView) findViewById(R.id.txtLevel);
				txtGangLev.setText(GameState.selectedProperty.getLevel() + "");

				// Progressbar Level Bar
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				// The maximum is set before the progress, so the progress is measured against the
				// current maximum experience.
				levelProgressBar
						.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar
						.setProgress(GameState.selectedProperty.getExperience());

				TextView txtGangXP = (TextView) findViewById(R.id.txtExpPoints);
				txtGangXP.setText("("
						+ GameState.selectedProperty.getExperience()
						+ "/" + GameState.selectedProperty.getMaxExperience()
						+ ")");
			}
		} catch (Exception generalEx) {
			UiUtils.showAlert(Bank.this,
					getString(R.string.msg_load_failure));
		}
	}

	/**
	 * Puts the four strings from GameUtils.clampStatsNonNegative into the cash, energy, health and
	 * stamina time views, in that order. It depends on onCreate having bound those views; any
	 * failure is swallowed.
	 */
	final void hideOfferBanner() {
		try {
			String[] statLabels = GameUtils.clampStatsNonNegative();
			cashTimeView.setText(statLabels[0]);
			energyTimeView.setText(statLabels[1]);
			healthTimeView.setText(statLabels[2]);
			staminaTimeView.setText(statLabels[3]);
		} catch (Exception ex) {
		}
	}

	/**
	 * UI handler - updates the vitals in the dashboard
	 * 
	 */
	final void updateVitals() {
		// The array is read as energy, health and stamina at indexes 0 to 2; any exception leaves
		// the views unchanged.
		try {
			int[] vitals = GameUtils.getStatLabels();

			TextView currentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
			currentEnergy.setText("" + vitals[0]);

			TextView currentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
			currentHealth.setText("" + vitals[1]);

			TextView currentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
			currentStamina.setText("" + vitals[2]);
		} catch (Exception ex) {
		}
	}

	final Runnable updateTask = new BankSaveRunnable(this);

	final Runnable timeTask = new BankUpdateRunnable(this);

	/**
	 * Every listed view routes its clicks to onClick below.
	 */
	private void registerClickListeners() {
		findViewById(R.id.btnDeposit).setOnClickListener(this);
		findViewById(R.id.btnWithdraw).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnDepositAll).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
	}

	/**
	 * Package-private and not called within this class; it does blocking network work and fills
	 * bankInfo for onBankInfoLoaded.
	 */
	final void loadBankInfo() {

		String bankResp = "";
		String errorMsg = "";
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", "" + GameState.selectedProperty.getGangId());
			// A GameException leaves bankResp empty, so parsing is skipped and only the error
			// message is recorded.
			bankResp = RequestClient.postRequest("getBankInfo.aspx", postParams);
		} catch (GameException sEx) {
			errorMsg = sEx.getMessage();
		}

		// Starts as an empty list so the error can be appended even when no response was parsed.
		bankInfo = new ArrayList<String>();
		if (!bankResp.equals("")) {
			try {
				bankInfo = ResponseParser.parseBankInfoResponse(bankResp);
			} catch (GameException pEx) {
				errorMsg = pEx.getMessage();
			}
		}

		if (!errorMsg.equals("")) {
			// A request error such as "X" gives bankInfo ["X"]; a parse error is appended after
			// anything already in the list. In both cases, a list whose first item is not
			// "success" makes onBankInfoLoaded show the failure dialog.
			bankInfo.add(errorMsg);
		}

	}

	/**
	 * Dismisses the loading dialog, then refreshes cash and vitals whether or not the load
	 * succeeded.
	 */
	final void onBankInfoLoaded() {

		// dismiss the progress dialog
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}
		refreshCashAndVitals();

		// Failure covers a missing list, an empty list and any first entry other than "success".
		if (bankInfo == null || bankInfo.size() == 0
				|| !bankInfo.get(0).equals("success")) {
			// show an error dialog
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.dialog_title));
			alert.setMessage(getString(R.string.msg_load_bank_failed));
			alert.setPositiveButton(getString(R.string.txt_ok), null);
			alert.show();
			return;
		}
		// update bank balance value
		if (bankInfo.size() > 1) {
			// The balance is shown only when the server sent it at index 1; it is displayed but
			// not stored into GameState here.
			Double gangBalance = Double.parseDouble(bankInfo.get(1));
			TextView bankbal = (TextView) findViewById(R.id.txtBankBalance);
			bankbal.setText(GameUtils.formatCurrency(gangBalance));
		}
	}

	/**
	 * Reads the selected property directly, so it must not be null here.
	 */
	private void refreshCashAndVitals() {
		// update cash on hand
		String cash = GameUtils.formatCurrency(GameState.selectedProperty.getCash());

		TextView cashVal = (TextView) findViewById(R.id.txtCash);
		cashVal.setText(cash);

		TextView currentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
		currentEnergy.setText("" + GameState.selectedProperty.getEnergy());

		TextView currentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
		currentHealth.setText("" + GameState.selectedProperty.getHealth());

		TextView currentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
		currentStamina.setText("" + GameState.selectedProperty.getStamina());
	}

	private void showNullAmountDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.dialog_title));
		alert.setMessage(getString(R.string.msg_null_amount));
		alert.setPositiveButton(getString(R.string.txt_ok), null);
		alert.show();
		return;
	}

	/**
	 * Reads the transactionResult left by sendTransaction; the progress dialog is dismissed first
	 * so an error dialog is not hidden behind it.
	 */
	final void onTransactionDone() {
		// dismiss the progress dialog
		String transactionError = "";
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}

		// A failure dialog appears for a status that is not "success"; an empty status (a failed
		// request or parse) shows the generic message.
		if (transactionResult != null && transactionResult.size() != 0
				&& !transactionResult.get(0).equals("success")) {
			// show an error dialog
			transactionError = getString(R.string.msg_transaction_failed);
			// A non-empty status, the server's own message, replaces the generic
			// failed-transaction text.
			if (!transactionResult.get(0).equals("")) {
				transactionError = transactionResult.get(0);
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.dialog_title));
			alert.setMessage(transactionError);
			alert.setPositiveButton(getString(R.string.txt_ok), null);
			alert.show();

			return;
		}

		// The success sound plays only when sound is enabled; the audio manager is stored before
		// MusicPlayerThread starts.
		if (UiUtils.soundEnabled) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			new MusicPlayerThread(this).start();
		}

		// update bank balance
		String cash = GameUtils.formatCurrency(GameState.selectedProperty.getBank());
		TextView bankbal = (TextView) findViewById(R.id.txtBankBalance);
		bankbal.setText(cash);

		// update cash on hand
		String cashh = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
		TextView cashVal = (TextView) findViewById(R.id.txtCash);
		cashVal.setText(cashh);

		// reset amount field
		TextView amountField = (TextView) findViewById(R.id.edtAmount);
		// The amount field is cleared only after success; after a failure the typed amount stays
		// in the field.
		amountField.setText("");

	}

	/**
	 * Guarded by the null check, so repeated calls from onCreate and onResume do not start a
	 * second thread.
	 */
	public void startUpdates() {
		if (updateThread == null) {
			updateThread = new Thread(new PeriodicRefreshRunnable(this));
			updateThread.start();
		}
	}

	/**
	 * Clearing the reference lets the next startUpdates create a fresh thread.
	 */
	public void stopUpdates() {
		if (updateThread != null) {
			updateThread.interrupt();
			updateThread = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		String res;
		// Deposit and withdraw share the same checks and differ only in the choice byte: 1 for
		// deposit, 2 for withdraw.
		switch (v.getId()) {
		case R.id.btnDeposit:
			EditText e1 = (EditText) findViewById(R.id.edtAmount);
			String tmp = e1.getText().toString().trim();
			res = checkAmount(tmp);
			if (res.equals("")) {
				validateAmount(tmp, (byte) 1);
			} else {
				showNullAmountDialog();
			}
			break;

		case R.id.btnWithdraw:

			e1 = (EditText) findViewById(R.id.edtAmount);
			tmp = e1.getText().toString().trim();
			res = checkAmount(tmp);
			if (res.equals("")) {
				validateAmount(tmp, (byte) 2);
			} else {
				showNullAmountDialog();
			}

			break;

		case R.id.btnDepositAll:
			// Deposit-all sends the whole current cash as a deposit, after confirmation.
			confirmDepositAll(GameState.selectedProperty.getCash(),
					(byte) 1);
			break;

		case R.id.btnBack:
			finish();
			break;

		case R.id.ExperienceBox:
			// The selected property is passed as the "gang" extra, and this screen closes right
			// after launching.
			intent = new Intent(Bank.this, GangInfoDialog.class);
			intent.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(intent, 1901);
			finish();
			break;

		case R.id.EnergyBox:
			// Energy and stamina both lead to GodfatherNew.
			startActivity(new Intent(Bank.this, GodfatherNew.class));
			finish();
			break;

		case R.id.HealthBox:
			startActivity(new Intent(Bank.this, Doctor.class));
			finish();
			break;

		case R.id.StaminaBox:
			startActivity(new Intent(Bank.this, GodfatherNew.class));
			finish();
			break;

		case R.id.GangBox:
			startActivity(new Intent(Bank.this, Recruit.class));
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			// The layout comes from LayoutProviderFactory and is set before the parent's onCreate
			// runs.
			setContentView(LayoutProviderFactory.getInstance().getBankLayout());
			super.onCreate(savedInstanceState);
			findViewById(R.id.BG_Screen_Bank).setLayoutParams(
					UiUtils.cachedLayoutParams);
			showTimedOfferDialog();

			// These four views are the ones hideOfferBanner writes to.
			cashTimeView = (TextView) findViewById(R.id.txtCashTime);

			energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);

			if (GameState.selectedProperty == null) {
				startOfferSession();
			} else {

				// Updates start before the first fill, and click listeners are registered only
				// when a property exists.
				startUpdates();
				refreshOfferTimer();
				registerClickListeners();

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_bank)
						+ "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				// Loads the bank info off the main thread while the progress dialog is shown.
				new BankLoadThread(this).start();
			}

		} catch (Exception ex) {
			// Any startup failure is logged and reported with the bank-load failure alert.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN Bank: " + ex.toString());
			UiUtils.showAlert(this, getString(R.string.msg_load_bank_failed));
		}
	}

	@Override
	public void onDestroy() {
		// Releases the view tree before the parent's teardown.
		UiUtils.recycleView(findViewById(R.id.Root_Bank));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The cancel call is wrapped because timer may be null.
			try {
				timer.cancel();
			} catch (Exception ex) {
			}
			timer = null;
			paused = true;
			exiting = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stopping updates here pairs with onResume restarting them after the pause.
		paused = true;
		stopUpdates();
		super.onPause();
	}

	@Override
	public void onRestart() {
		// After a stop, onRestart runs before onResume, so both can refresh the screen when paused
		// is also set.
		if (needsRefresh) {
			refreshOfferTimer();
			needsRefresh = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		if (paused) {
			// When a launcher package name is returned, the player is sent to ReportErr instead of
			// resuming updates.
			String packageName = UiUtils.getLauncherPackage(this);
			if (packageName == null || packageName.equals("")) {
				startUpdates();
				refreshOfferTimer();
			} else {
				reportError(packageName);
				needsRefresh = false;
			}
			paused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Marks the screen as stale so that onRestart refills it if the activity returns.
		needsRefresh = true;
		super.onStop();
	}
}
