/*
 * Runs the recruit screen, which shows the selected player's stats and lets the player invite a
 * gang member by email or by friend code. An invite flows from a click through validateAndInvite
 * and startInvite, which shows a blocking progress dialog and starts a RecruitCallThread;
 * sendInvite posts the request and stores the parsed reply in resultMessage, and
 * handleInviteResult later reads that field to dismiss the dialog and report the outcome. On
 * start, a RecruitLoadFriendsThread is launched alongside a loading dialog; loadSocialFriends
 * flags matching power-ups as friends in the shared GameState. Lifecycle callbacks start and stop
 * a tick thread and use the wasPaused and needsRefresh flags to decide when to redraw stats.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.support.GameConstants;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.MessageDialog;

import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.HashMap;
import java.util.Timer;

public class Recruit extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Parsed server reply shared between sendInvite, loadSocialFriends and handleInviteResult; the
	 * exact value "success" means success, and an empty value makes handleInviteResult show the
	 * generic failure text.
	 */
	private String resultMessage = "";
	private ProgressBar levelProgressBar;
	/**
	 * Set in onPause and cleared in onResume, so the resume-time checks run only after a real
	 * pause and not on the first resume after onCreate.
	 */
	boolean wasPaused = false;
	boolean needsRefresh = false;
	boolean exiting = false;
	/**
	 * Non-null only while a RecruitTickRunnable thread has been started; startOfferSession and
	 * showTimedOfferDialog use null as the "not running" marker.
	 */
	private Thread tickThread = null;
	private ProgressDialog myProgressDialog;
	private TextView txtCashTimer;

	private TextView txtEnergyTimer;
	private TextView txtHealthTimer;
	private TextView txtStaminaTimer;
	private boolean tutorialActive;

	/* BACKEND */
	private Timer timer;
	/**
	 * Both handlers use the looper of the thread that constructs the activity, because the
	 * no-argument Handler constructor binds to the current thread.
	 */
	final Handler mHandler = new Handler();
	final Handler mBackgroundHandler = new Handler();

	/****************************************************************
	 * *************** Method Name:validateAndInvite ************ Purpose:
	 * Validation for Invites ***********
	 ****************************************************************/
	private void validateAndInvite(String inviteSource, byte source) {
		String validationMsg = "";
		// Set before validation so a second tap cannot start another invite; it is cleared either
		// by the alert's OK or cancel handlers or later in handleInviteResult.
		inviteInProgress = true;

		// Only an exactly empty string is rejected, so whitespace passes. For example, an empty
		// friend-code field with source 2 picks msg_enter_fricode, while source 1 picks
		// msg_enter_email.
		if (inviteSource.equals(""))
			if (source == 1)
				validationMsg = getString(R.string.msg_enter_email);
			else
				validationMsg = getString(R.string.msg_enter_fricode);
		// With valid input the invite starts and inviteInProgress stays true until
		// handleInviteResult; otherwise an alert is shown and its OK or cancel callback releases
		// the flag.
		if (validationMsg.equals(""))
			startInvite(inviteSource, source);
		else
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(validationMsg)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							inviteInProgress = false;
						}
					})
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									inviteInProgress = false;
								}
							}).show();
	}

	/****************************************************************
	 * *************** Method Name:showMessage ************ Purpose: Displays
	 * message with title ***********
	 ****************************************************************/
	private void showMessage(String title, String msgToDisplay) {
		// An Intent is used only as a carrier to build the extras Bundle that MessageDialog takes;
		// the showMessagAndClose flag is passed with that exact spelling.
		Intent extras = new Intent();
		extras.putExtra("msg", msgToDisplay);
		extras.putExtra("title", title);
		extras.putExtra("showMessagAndClose", true);
		MessageDialog dialog = new MessageDialog(this,
				1991, extras.getExtras());
		dialog.show();
	}

	/****************************************************************
	 * *************** Method Name:openErrorReport ************ Purpose: Opens
	 * the error report screen. ***********
	 ****************************************************************/
	private void openErrorReport(String packageName) {
		// The launcher package name is forwarded to ReportErr, and this screen closes, so onResume
		// does not return to the recruit view.
		Intent errReportIntent = new Intent(this, ReportErr.class);
		errReportIntent.putExtra("packageName", packageName);
		startActivity(errReportIntent);
		finish();
	}

	/****************************************************************
	 * *************** Method Name:startInvite ************ Purpose: Shows
	 * progress bar while inviting. ***********
	 ****************************************************************/
	private void startInvite(String inviteFrom, byte type) {

		// The dialog is stored in a field so that handleInviteResult can dismiss it once the
		// helper thread is done.
		myProgressDialog = new ProgressDialog(Recruit.this);
		myProgressDialog.setMessage(getString(R.string.msg_inviting)
				+ "...");
		myProgressDialog.setIndeterminate(true);
		// A non-cancelable dialog keeps the user from acting on the screen while the invite
		// request runs.
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		// The network work runs on a separate thread, which receives this activity together with
		// the input and its type (1 for email, 2 for friend code).
		RecruitCallThread newCall = new RecruitCallThread(this, inviteFrom,
				type);
		newCall.start();
	}

	/****************************************************************
	 * *************** Method Name:sendInvite ************ Purpose:Send invite ***********
	 ****************************************************************/
	final void sendInvite(String inviteSource, byte source) {
		String response = "";
		// Both the reply and resultMessage start empty, so any failure below leaves resultMessage
		// as "" and handleInviteResult falls back to the generic failure message.
		resultMessage = "";
		try {
			String methodName;
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", ""
					+ GameState.selectedProperty.getGangId());
			// Source 1 sends targetEmail to inviteUserByEmail.aspx; any other value sends
			// friendCode to inviteMemberByFriendCode.aspx. Both requests also carry the selected
			// gang id.
			if (source == 1) {
				postParams.put("targetEmail", "" + inviteSource);
				methodName = "inviteUserByEmail.aspx";
			} else {
				postParams.put("friendCode", "" + inviteSource);
				methodName = "inviteMemberByFriendCode.aspx";
			}
			// A GameException thrown here is swallowed and response stays "", so parsing is
			// skipped.
			response = RequestClient.postRequest(methodName, postParams);
		} catch (GameException e) {
		}

		if (!response.equals("")) {
			try {
				// The second argument tells the parser whether this was an email invite; a parse
				// failure leaves resultMessage empty.
				resultMessage = ResponseParser.parseInviteResponse(response, 1 == source ? true : false);
			} catch (GameException e) {

			}
		}
	}

	/****************************************************************
	 * *************** Method Name:hideOfferBanner ************ Purpose:Shows
	 * a loading dialog and starts the loader thread ***********
	 ****************************************************************/
	private void hideOfferBanner() {
		// In spite of its name, this shows a loading dialog and starts the friends loader thread;
		// onCreate calls it once during setup.
		myProgressDialog = new ProgressDialog(Recruit.this);
		myProgressDialog.setMessage("Loading ...");
		myProgressDialog.setIndeterminate(true);
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		// The loader thread gets this activity; loadSocialFriends dismisses the dialog created
		// just above.
		RecruitLoadFriendsThread n = new RecruitLoadFriendsThread(this);
		n.start();
	}

	/****************************************************************
	 * *************** Method Name:loadSocialFriends ************ Purpose:Loads
	 * the gang's social media friends and marks them ***********
	 ****************************************************************/
	final void loadSocialFriends()
	{
		// Same empty-reply convention as sendInvite: a failed request leaves response as "" and
		// skips parsing.
		String response = "";
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", ""
					+ GameState.selectedProperty.getGangId());
			String methodName = "getsocialmediafriends.aspx";
			response = RequestClient.postRequest(methodName, postParams);
		} catch (GameException e) {
		}
		// This writes resultMessage too, so the last of this call and sendInvite to finish decides
		// what the field holds.
		if (!response.equals("")) {
			try {
				resultMessage = ResponseParser.parseSocialFriends(response);
				// Friend flags are applied only when the parser reports "success", compared
				// without regard to case.
				if (resultMessage.equalsIgnoreCase("success"))
					markSocialFriends();

				// Dismiss errors are swallowed, and the dialog is dismissed again after the block,
				// so the dialog is closed whether or not parsing succeeded.
				if (myProgressDialog != null)
					try {
						myProgressDialog.dismiss();
					} catch (Exception e) {

					}
			} catch (GameException e) {
			}
		}
		// This reached on every path, including an empty reply, so the loading dialog never stays
		// up after the request.
		if (myProgressDialog != null)
			try {
				myProgressDialog.dismiss();
			} catch (Exception e) {

			}

	}

	private void markSocialFriends() {
		try {
			// Each Facebook friend id is compared as a string against each power-up's id converted
			// to a string, which is a nested n×m loop. For example, friend "42" sets
			// setFriend(true) on the power-up whose getId() is 42. Any exception is swallowed.
			if (((GameState.facebookFriends != null) || (GameState.facebookFriends
					.size() > 0))
					&& ((GameState.powerUps != null) || (GameState.powerUps
							.size() > 0))) {
				for (int a = 0; a < GameState.facebookFriends.size(); a++)
					for (int b = 0; b < GameState.powerUps.size(); b++) {
						if (GameState.facebookFriends.get(a).equals(
								"" + GameState.powerUps.get(b).getId())) {
							GameState.powerUps.get(b).setFriend(true);
						}
					}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Used when there is no selected property; it opens StartGame and closes both this screen and
	 * the dashboard activity held in GameConstants.
	 */
	private void goToStartGame() {
		startActivity(new Intent(this, StartGame.class));
		finish();
		GameConstants.dashBoard.finish();
	}

	/**
	 * Labels get the title typeface and values get the body typeface; the level bar also gets the
	 * shared foreground drawable here.
	 */
	private void applyFonts() {
		((TextView) findViewById(R.id.txtCash))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCashTime))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelExperience))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtExpPoints))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelLevel))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtLevel))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtGangSize))
				.setTypeface(Typefaces.bodyTypeface);

		((TextView) findViewById(R.id.txtMaxEnergy))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxHealth))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxStamina))
				.setTypeface(Typefaces.bodyTypeface);

		((TextView) findViewById(R.id.txtEnergyTime))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime))
				.setTypeface(Typefaces.titleTypeface);

		((TextView) findViewById(R.id.labelRecruit))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelGang))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtMyFriendCode))
				.setTypeface(Typefaces.bodyTypeface);
		((ProgressBar) findViewById(R.id.levelProgress))
				.setProgressDrawable(GameConstants.drawableForeground);
		((TextView) findViewById(R.id.lblRecruitMsg))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.lblFriendCodeMsg))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.edtEmailAddress))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.edtFriendCode))
				.setTypeface(Typefaces.bodyTypeface);
	}

	/****************************************************************
	 * *************** Method Name:refreshStats ************ Purpose: Refresh
	 * the player's stats ***********
	 ****************************************************************/
	private void refreshStats() {
		try {
			// With no selected property, the screen leaves for StartGame instead of filling in
			// values.
			if (GameState.selectedProperty == null)
				goToStartGame();
			else {
				((TextView) findViewById(R.id.txtCash))
						.setText(GameUtils
								.formatCurrency(GameState.selectedProperty
										.getCash()));
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(""
								+ GameState.selectedProperty.getEnergy());
				((TextView) findViewById(R.id.txtMaxEnergy))
						.setText("/"
								+ GameState.selectedProperty.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth))
						.setText(""
								+ GameState.selectedProperty.getHealth());
				((TextView) findViewById(R.id.txtMaxHealth))
						.setText("/"
								+ GameState.selectedProperty.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina))
						.setText(""
								+ GameState.selectedProperty.getStamina());

				((TextView) findViewById(R.id.txtMaxStamina))
						.setText("/"
								+ GameState.selectedProperty.getMaxStamina());

				((TextView) findViewById(R.id.txtGangSize))
						.setText(""
								+ GameState.selectedProperty
										.getGangSize());
				((TextView) findViewById(R.id.txtLevel))
						.setText(""
								+ GameState.selectedProperty
										.getLevel());
				((TextView) findViewById(R.id.txtMyFriendCode))
						.setText(GameState.selectedProperty
								.getFriendCode());

				// The view is looked up again on each refresh and kept in a field. Progress is raw
				// experience against maxExperience; for example, 40 of 100 fills the bar to 40%
				// and the label reads "(40/100)".
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty
						.getExperience()
						);
				((TextView) findViewById(R.id.txtExpPoints))
						.setText("("
								+ GameState.selectedProperty
										.getExperience()
								+ "/"
								+ GameState.selectedProperty.getMaxExperience() + ")");

			}
		} catch (Exception e) {

			// Any failure while filling the views, such as a missing view, ends in a load-failure
			// alert instead of a crash.
			UiUtils.showAlert(this,getString(R.string.msg_load_failure));
		}
	}

	/****************************************************************
	 * *************** Method Name: refreshTimers ************ Purpose:Refresh
	 * the stat timers ***********
	 ****************************************************************/
	final void refreshTimers() {
		try {
			// The returned array is read by position: 0 cash, 1 energy, 2 health, 3 stamina. The
			// catch also covers calls made before onCreate has assigned the timer views.
			String[] sTimers = GameUtils.clampStatsNonNegative();
			txtCashTimer.setText(sTimers[0]);
			txtEnergyTimer.setText(sTimers[1]);
			txtHealthTimer.setText(sTimers[2]);
			txtStaminaTimer.setText(sTimers[3]);
		} catch (Exception e) {

		}
	}

	/****************************************************************
	 * *************** Method Name:refreshVitals ************ Purpose: Refresh
	 * the current vitals ***********
	 ****************************************************************/
	final void refreshVitals() {
		try {
			// The returned ints are read by position as energy, health and stamina, and only the
			// current values are redrawn; the max labels set in refreshStats are left alone.
			int[] currentVitals = GameUtils.getStatLabels();
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(String.valueOf(currentVitals[0]));
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(String.valueOf(currentVitals[1]));
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(String.valueOf(currentVitals[2]));
		} catch (Exception e) {

		}
	}

	private void setupClickListeners() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		// Outside the tutorial every stat box and both invite buttons respond, and the text fields
		// are editable. GangBox has no case in onClick, so its clicks reach only the parent's
		// handler.
		if (!tutorialActive) {
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnInviteByEmail).setOnClickListener(this);
			findViewById(R.id.btnInviteByFC).setOnClickListener(this);
			((EditText) findViewById(R.id.edtEmailAddress)).setClickable(true);
			((EditText) findViewById(R.id.edtEmailAddress)).setEnabled(true);
			((EditText) findViewById(R.id.edtFriendCode)).setClickable(true);
			((EditText) findViewById(R.id.edtFriendCode)).setEnabled(true);
		} else {
			// During the tutorial only Back and the friend-code invite stay active; the fields are
			// locked so the prefilled tutorial friend code is what gets sent.
			findViewById(R.id.btnInviteByFC).setOnClickListener(this);
			((EditText) findViewById(R.id.edtEmailAddress)).setClickable(false);
			((EditText) findViewById(R.id.edtEmailAddress)).setEnabled(false);
			((EditText) findViewById(R.id.edtFriendCode)).setClickable(false);
			((EditText) findViewById(R.id.edtFriendCode)).setEnabled(false);
		}
	}

	/****************************************************************
	 * *************** Method Name:handleInviteResult ************ Purpose:
	 * Shows the result of an invite ***********
	 ****************************************************************/
	final void handleInviteResult() {
		// The progress dialog from startInvite is closed first; dismiss errors are ignored.
		try {if (myProgressDialog != null)myProgressDialog.dismiss();} catch (Exception e) {}

		if (resultMessage.equals("success")) {
			// The first successful invite ends the tutorial. It is marked done, the full set of
			// listeners is turned back on, and the gang size is raised locally by one (for example
			// 3 to 4) without a fresh server read.
			if (tutorialActive) {
				GameState.selectedProperty.setRecruitDone(true);
				tutorialActive=false;
				setupClickListeners();
				GameState.selectedProperty.setGangSize(GameState.selectedProperty
						.getGangSize() + 1);
				((TextView) findViewById(R.id.txtGangSize))
						.setText(""
								+ GameState.selectedProperty
										.getGangSize());
				// The animation is cleared before hiding the view so the infinite shake started in
				// onCreate stops.
				findViewById(R.id.ArrowInvite).clearAnimation();
				findViewById(R.id.ArrowInvite).setVisibility(View.GONE);
				UiUtils.logEvent(AnalyticsEvents.step5InviteSuccessEvent);
			}
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_invite_success))
					.setPositiveButton(getString(R.string.txt_ok), null).show();

		} else {
			// A non-empty server reply that is not "success" is shown as-is; otherwise the generic
			// invite-failed text appears.
			String message = getString(R.string.msg_invite_failed);
			if (!"".equals(resultMessage))
				message = resultMessage;
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		}
		// The flag is released only after the result dialog is built, which allows another invite.
		inviteInProgress = false;
	}

	/****************************************************************
	 * *************** Method Name:startOfferSession ************ Purpose:Starts
	 * the tick thread if it is not running. ***********
	 ****************************************************************/
	public void startOfferSession() {
		// Guarded by the null check, so repeated calls from onCreate and onResume start at most
		// one tick thread at a time.
		if (tickThread == null) {
			tickThread = new Thread(new RecruitTickRunnable(this));
			tickThread.start();
		}
	}

	/****************************************************************
	 * *************** Method Name:showTimedOfferDialog ************ Purpose:
	 * Stops the tick thread. ***********
	 ****************************************************************/
	public void showTimedOfferDialog() {
		// Stops the tick thread by interrupting it and clearing the field so startOfferSession can
		// create a new one; whether it actually exits depends on the runnable reacting to the
		// interrupt.
		if (tickThread != null) {
			tickThread.interrupt();
			tickThread = null;
		}
	}

	/****************************************************************
	 * *************** Method Name:refreshOfferTimer ************ Purpose:
	 * Opens the Facebook friends screen. ***********
	 ****************************************************************/
	void refreshOfferTimer() {
		Intent offerIntent = new Intent(this, FacebookFriends.class);

		// The sender id is attached only when non-empty; by default it is "".
		if (!facebookSenderId.equals(""))
			offerIntent.putExtra("senderFBId", "" + facebookSenderId);

		startActivity(offerIntent);
	}

	/* BUSINESS */

	/****************************************************************
	 * *************** Method Name:onClick ************ Purpose:Handles all the
	 * Clicks on this Form (Activity) ***********
	 ****************************************************************/
	@Override
	public void onClick(View v) {
		// The parent handler sees every click before the screen-specific cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnBack:{
			finish();
			break;}
		case R.id.txtCash:
			startActivity(new Intent(this, Bank.class));
			finish();
			break;
		case R.id.EnergyBox:
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			break;
		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;
		case R.id.StaminaBox:
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			break;
		case R.id.btnInviteByFC:
			// The inviteInProgress check drops taps while an invite is pending; the type byte 2
			// selects the friend-code path and 1 the email path.
			if (!inviteInProgress)
				validateAndInvite(
						((EditText) findViewById(R.id.edtFriendCode)).getText()
								.toString(), (byte) 2);
			break;
		case R.id.btnInviteByEmail:
			if (!inviteInProgress)
				validateAndInvite(((EditText) findViewById(R.id.edtEmailAddress))
								.getText().toString(), (byte) 1);
			break;
		case R.id.ExperienceBox:
			// The selected property is passed as the "gang" extra with request code 1901, and this
			// screen then closes.
			Intent intentGangInfo = new Intent(this, GangInfoDialog.class);
			intentGangInfo.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(intentGangInfo,
					1901);
			finish();
			break;
		}
	}

	/****************************************************************
	 * *************** Method Name:onCreate ************ Purpose: Initializes the
	 * Activity ***********
	 ****************************************************************/
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The layout comes from the factory and is set before the parent's onCreate runs.
			setContentView(LayoutProviderFactory.getInstance().getRecruitLayout());
			super.onCreate(savedInstanceState);
			findViewById(R.id.BG_Screen_Recruit).setLayoutParams(
					UiUtils.cachedLayoutParams);
			applyFonts();
			txtCashTimer = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTimer = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTimer = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTimer = (TextView) findViewById(R.id.txtStaminaTime);

			// Without a selected property the screen leaves for StartGame and skips all setup that
			// reads it.
			if (GameState.selectedProperty == null)
				goToStartGame();
			else {
				// Order matters: the tutorial flag must be set before setupClickListeners, which
				// chooses the restricted or full listener set from it.
				startOfferSession();
				refreshStats();
				hideOfferBanner();
				if (!GameState.selectedProperty.isRecruitDone()) {
					tutorialActive = true;
					showMessage(getString(R.string.txt_recruit_h).toUpperCase(),
							getString(R.string.msg_tut_recruit));
				}
				setupClickListeners();
				if (tutorialActive) {
					Animation movement = AnimationUtils.loadAnimation(this,
							R.anim.shake_right_left);
					// Each shake cycle lasts 10000 ms and repeats until handleInviteResult clears
					// the animation.
					movement.setDuration(10000);
					movement.setRepeatCount(Animation.INFINITE);
					ImageView arrowView = ((ImageView) findViewById(R.id.ArrowInvite));
					arrowView.setVisibility(View.VISIBLE);
					arrowView.setAlpha(GameConstants.arrowAlpha);
					arrowView.startAnimation(movement);
					((EditText) findViewById(R.id.edtFriendCode))
							.setText(GameState.selectedProperty.getTutorialFriendCode());
				}
			}
		} catch (Exception ex) {
			// Any setup error is logged under the exception tag and shown as an action-failure
			// alert, leaving the screen partly set up.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN " + "Recruit" + ": " + ex.toString());
			UiUtils.showAlert(this,getString(R.string.msg_action_failure));
		}
	}

	/****************************************************************
	 * *************** Method Name:onDestroy ************ Purpose: Releases
	 * resources before closing the activity ***********
	 ****************************************************************/
	public void onDestroy() {
		// The view tree is released through UiUtils before the parent teardown, then a garbage
		// collection is requested.
		UiUtils.recycleView(findViewById(R.id.Root_Recruit));
		System.gc();
		super.onDestroy();
	}

	/****************************************************************
	 * *************** Method Name:onKeyDown ************ Purpose:Override back
	 * button ***********
	 ****************************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancel calls are wrapped so that a null or already cancelled timer cannot stop the
			// back handling.
			try {
				timer.cancel();
			} catch (Exception e) {

			}
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;

			// The flags are set before finish, and the key event is still passed to the parent
			// afterwards.
			needsRefresh = true;
			exiting = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/****************************************************************
	 * *************** Method Name:onPause ************ Purpose: Stops the
	 * tick thread when the activity is paused ***********
	 ****************************************************************/
	public void onPause() {
		// The tick thread is stopped on every pause; onResume restarts it only when wasPaused was
		// set here.
		showTimedOfferDialog();
		wasPaused = true;
		super.onPause();
	}

	/****************************************************************
	 * *************** Method Name:onRestart ************ Purpose:Refresh stats
	 * if needed after activity is restarted ***********
	 ****************************************************************/
	public void onRestart() {
		// onStop sets needsRefresh, so a screen that comes back after being stopped redraws here.
		// onResume may then redraw again after a pause.
		if (needsRefresh) {
			refreshStats();
			needsRefresh = false;
		}
		super.onRestart();
	}

	/****************************************************************
	 * *************** Method Name:onResume ************ Purpose:App has picked
	 * up where the user left off ***********
	 ****************************************************************/
	public void onResume() {
		if (wasPaused) {
			String packageName = UiUtils.getLauncherPackage(this);
			// A non-empty launcher package sends the user to the error report, which closes this
			// screen; otherwise the tick thread restarts and the stats are redrawn.
			if (packageName != null && !packageName.equals("")) {
				openErrorReport(packageName);
				needsRefresh = false;
			} else {
				startOfferSession();
				refreshStats();
			}
			wasPaused = false;
		}
		super.onResume();
	}

	/****************************************************************
	 * *************** Method Name:onStop ************ Purpose: This activity is
	 * no longer visible ***********
	 ****************************************************************/
	public void onStop() {
		// Marks the stats as possibly stale for onRestart.
		needsRefresh = true;
		super.onStop();
	}

	/**
	 * The three runnables are built once when the activity is created, each holding this activity,
	 * and are package-visible for the helper classes.
	 */
	final Runnable updateTask = new RecruitInviteResultRunnable(this);
	final Runnable refreshTask = new RecruitOfferTimerRunnable(this);
	final Runnable timerTask = new RecruitRefreshRunnable(this);
	/**
	 * Guard against concurrent invites; see validateAndInvite and handleInviteResult.
	 */
	boolean inviteInProgress = false;
	/**
	 * Sender id passed on by refreshOfferTimer; it is read there and only forwarded when not
	 * empty.
	 */
	String facebookSenderId = "";
}
