/*
 * Runs the account registration screen, where the player enters a gang name, an email and a
 * password. onCreate can prefill the name and email from the device account, registers this
 * activity as the click listener and resets the server-side game state. Clicking btnNext validates
 * the fields and starts RegistrationCheckThread. registerUser posts the form and stores the parsed
 * reply in registerResult, which handleRegisterResult reads to either save the credentials and
 * finish or show a dialog. The registering flag makes onClick ignore clicks from the first line of
 * registerUser until handleRegisterResult runs.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.ExitDialog;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.GoogleAccountHelper;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.EmailValidator;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;

public class Registration extends RPGParentActivity implements View.OnClickListener {
	private String gangName;
	private String email;
	private String password;
	private String accountEmail;
	private String defaultGangName;

	/**
	 * Set only by onKeyDown, when back finishes the screen without the exit prompt; nothing in
	 * this class reads it.
	 */
	boolean exiting = false;
	/**
	 * Holds the parsed server reply, or two empty strings when there was no reply or it could not
	 * be parsed; handleRegisterResult reads index 0 as the status and index 1 as the detail.
	 */
	String[] registerResult = null;
	private boolean registering = false;
	/**
	 * Set in onPause so that only a resume after a pause runs the launcher-package check in
	 * onResume.
	 */
	private boolean returningFromPause = false;

	final Handler handler = new Handler();
	final Runnable registerCallback = new RegistrationHideBannerRunnable(this);
	final Runnable resultCallback = new RegistrationResultRunnable(this);

	private void startRegistration(String email) {
		// The argument becomes emailVal in registerUser, which sends it as friendCode;
		// refreshOfferTimer always passes an empty string.
		new RegistrationCheckThread(this, email).start();
	}

	private void startOfferSession() {
		// Only btnNext has a case in onClick, so clicks on the other two views are received but do
		// nothing.
		findViewById(R.id.txtRegisterationMessage).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.Registration_PopUp).setOnClickListener(this);
	}

	/**
	 * Posts the registration form to registerUser.aspx and always leaves registerResult non-null.
	 * The entered email and password go in eid and password, and gangName goes in name with its
	 * single quotes still doubled.
	 */
	final void registerUser(String emailVal) {
		registering = true;
		// Starting from an empty string makes a thrown GameException fall through to the
		// two-empty-strings result below.
		String results = "";
		try {
			HashMap<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("imeiNumber", GameConstants.appPrefsKey);
			requestMap.put("name", gangName.trim());
			requestMap.put("appType", "4000");
            requestMap.put("buildType", "84");
			requestMap.put("friendCode", emailVal);
			
			// String.valueOf turns a null field into the text "null" rather than throwing.
			requestMap.put("eid", String.valueOf(email));
			requestMap.put("password", String.valueOf(password));
			// The market field is sent only for these two market states and is left out for any
			// other.
			if (GameConstants.marketState == GameConstants.stateFour)
				requestMap.put("market", "google");
			else if (GameConstants.marketState == GameConstants.stateFive)
				requestMap.put("market", "amazon");
			requestMap.put("Istutorial", "False");
			requestMap.put("gangId",
					new StringBuilder(String
							.valueOf(GameState.selectedProperty.getGangId()))
							.toString());
			results = RequestClient.postRequest("registerUser.aspx",
					requestMap);
			// Undoes the quote doubling from refreshOfferTimer, so "O'Neil" is sent as "O''Neil"
			// and shown again as "O'Neil". This is skipped when postRequest throws.
			gangName = gangName.replace("''", "'");
		} catch (GameException e) {
		}
		// An empty reply and a reply that fails to parse both become {"", ""}, which
		// handleRegisterResult reports as an unreachable server.
		if (!results.equals(""))
			try {
				registerResult = ResponseParser.parse(results);
				
			} catch (GameException e1) {
				registerResult = new String[2];
				registerResult[0] = "";
				registerResult[1] = "";
			}
		else {
			registerResult = new String[2];
			registerResult[0] = "";
			registerResult[1] = "";
		}
	} 

	private void showTimedOfferDialog() {
		// Shows no dialog: it replaces the server config with a fresh PlayerProgress, clears the
		// cached lists and saves the blank progress.
		GameState.serverConfig = new PlayerProgress();
		GameState.messageList = null;
		GameState.blockedUsers = null;
		GameState.fightersByGang = null;

		UserDataStore.savePlayerProgress(this, GameState.serverConfig);
	}

	private void openReportError(String packageName) {
		// Hands the package name to ReportErr and finishes this screen, so back cannot return to
		// the form.
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);
		finish();
	}

	/**
	 * Reads the three fields and validates them before registering.
	 */
	private void refreshOfferTimer() {
		String friendnick = ((TextView) findViewById(R.id.editGangName)).getText().toString();
		 email = ((TextView) findViewById(R.id.editEmail)).getText().toString();
		 password = ((TextView) findViewById(R.id.editPassword)).getText().toString();
		String errorMessage = "";

		// Quotes are doubled before validation, so isValidTag sees the escaped form.
		gangName = friendnick.replace("'", "''");
		
		// Each failing check overwrites the message, so only the last one is shown. With a bad
		// name and a bad email, for example, the email error wins.
		if(!GameUtils.isValidTag(gangName))
		{
			errorMessage = getString(R.string.msg_name_alpha_numeric_error);
		}
		if(!GameUtils.isValidCode(password))
		{
			errorMessage = getString(R.string.msg_password_error);
		}
		if(!EmailValidator.isValidEmail(email))
		{
			errorMessage = getString(R.string.msg_email_error);
		}

		if(!errorMessage.equals(""))
		{
			new Builder(Registration.this).setTitle(
					getString(R.string.dialog_title))
					.setMessage(errorMessage)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		}
		
		else
		{
			// The form popup is hidden while the request runs; hideRegistrationMessage shows it
			// again on the duplicate-name and taken-email failures.
			findViewById(R.id.Registration_PopUp).setVisibility(View.GONE);
			startRegistration("");
		}
	}

	/**
	 * Makes the registration message visible and ignores any failure to find the view.
	 */
	final void hideOfferBanner() {
		try {
			findViewById(R.id.txtRegisterationMessage).setVisibility(
					View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Turns registerResult into the next step: on success it saves the credentials and leaves, on
	 * the known failures it reopens the form, and on anything else it shows the server text in a
	 * dialog.
	 */
	final void handleRegisterResult() {
		String upgradeMessage;
		// Cleared first, so the form accepts clicks again whatever the outcome.
		registering = false;
		if (registerResult != null) {
			if (registerResult[0].equals("success")) {
				UiUtils.logEvent(AnalyticsEvents.registrationSuccessEvent);
				UiUtils.stateCode = 5;
				UiUtils.password = this.password;
				// The password and email are kept both in the static UiUtils fields and in the
				// "md_userdata" preferences.
				SharedPrefs.setPassword(this, "md_userdata", UiUtils.password);
				UiUtils.email = this.email;
				SharedPrefs.setEmail(this, "md_userdata", UiUtils.email);
				updateAccessFlag();
				finish();
				return;
			} else if (registerResult[0].equals("failure")
					&& registerResult[1].equals("duplicate_name")) {
			
				try {
					hideRegistrationMessage();
				} catch (Exception e) {
				}
				String errorMessage = getString(
						R.string.msg_already_registered, gangName);
				new Builder(this).setTitle(getString(R.string.dialog_title))
						.setMessage(errorMessage)
						.setPositiveButton(getString(R.string.txt_ok), null)
						.show();
			}else if (registerResult[0].equals("failure")
					&& registerResult[1].equals("The email is already taken")) {
			
				try {
					hideRegistrationMessage();
				} catch (Exception e) {
				}				
				new Builder(this).setTitle(getString(R.string.dialog_title))
						.setMessage("The email is already taken")
						.setPositiveButton(getString(R.string.txt_ok), null)
						.show();
			} 
			else if (registerResult == null
					|| !registerResult[0].equals("success")) {
               
				upgradeMessage = registerResult != null ? registerResult[1] : "";

				// An empty detail means no usable reply, so the form view is shown again and the
				// in-progress message is hidden.
				if (upgradeMessage.equals("")) {
					upgradeMessage = getString(R.string.msg_unreachable_server);
					findViewById(R.id.RegistrationView).setVisibility(
							View.VISIBLE);
					findViewById(R.id.txtRegisterationMessage).setVisibility(
							View.GONE);
				}
				try {
					
					boolean upgrade = false;
					String txtUpgrade = getString(R.string.txt_ok);
					if(registerResult != null)
					{
						// The button reads "upgrade" only when the server status is "upgrade";
						// otherwise it reads OK.
						if (registerResult[0].equals("upgrade")) {
						txtUpgrade = getString(R.string.txt_upgrade);
					} 
						}
		
					if (GameState.gameSettings != null) {
						GameState.deviceId = GameState.gameSettings.getDeviceId();
						upgrade = GameState.gameSettings.isUpdateAvailable();
					}
					if (registerResult != null) {
						// A failure while an app update is available gives Download and Quit
						// buttons; every other case gives a single button.
						if (registerResult[0].equals("failure") && upgrade) {

							new Builder(this)
									.setTitle(getString(R.string.dialog_title))
									.setMessage(upgradeMessage)
									.setPositiveButton(getString(R.string.txt_download),
											new RegistrationOpenLinkClickListener(
													this))
									.setNegativeButton(getString(R.string.txt_quit),
											new RegistrationExitClickListener(this))
									.show();
						} else {
							new Builder(this)
									.setTitle(getString(R.string.dialog_title))
									.setMessage(upgradeMessage)
									.setPositiveButton(txtUpgrade,
											new RegistrationUpgradeClickListener(
													this)).show();
						}
					} else {
						new Builder(this)
								.setTitle(getString(R.string.dialog_title))
								.setMessage(upgradeMessage)
								.setPositiveButton(txtUpgrade,
										new RegistrationUpgradeClickListener(this))
								.show();
					}
				} catch (Exception e) {
				}
			}
		}

		
	}
	
	// Enables the exit prompt only when the player is not in a gang.
		private void updateAccessFlag() {
			// If reading the gang state throws, tutorialMode keeps its previous value.
			try {
				if (GameState.selectedProperty.isInGang()) {
					GameConstants.tutorialMode = false;
				} else
					GameConstants.tutorialMode = true;
			} catch (Exception e) {
			}
		}

	private void hideRegistrationMessage() {

		// INVISIBLE rather than GONE keeps the message's space in the layout while the form
		// returns.
		findViewById(R.id.txtRegisterationMessage).setVisibility(View.INVISIBLE);

		findViewById(R.id.btnNext).setVisibility(View.VISIBLE);

		findViewById(R.id.Registration_PopUp).setVisibility(View.VISIBLE);
	}

	final void showExitDialog() {
			// Shows the same prompt the back key shows while tutorialMode is set.
			new ExitDialog(this,9).show();
		
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored while a registration request is outstanding.
		if (!registering)
			switch (v.getId()) {
			case R.id.btnNext:
				try {
					UiUtils.logEvent(AnalyticsEvents.registrationNextEvent);
				} catch (Exception e) {
				}
				refreshOfferTimer();
			default:
				break;
			}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getRegistrationLayout());
			try {
				// The fields are prefilled only when this count exceeds 4. The account name is cut
				// at "@", dots and underscores become spaces, and then all whitespace is removed,
				// so "first.last_9" gives "firstlast9". A name without "@" throws inside this try,
				// and defaultGangName stays unset.
				if(GameState.lastSelectedCount > 4)
				{
				accountEmail = new GoogleAccountHelper(
						this).getAccountName();
				defaultGangName = accountEmail.substring(0,
						accountEmail.indexOf("@"));
				defaultGangName = defaultGangName.replace(".", " ");
				defaultGangName = defaultGangName.replace("_", " ");
				defaultGangName = defaultGangName.replaceAll("\\s", "");
				}
			} catch (Exception e) {
			}
			// Falls back to a fixed 320x480 size when the cached layout params cannot be applied.
			try {
				findViewById(R.id.BG_Screen_Register).setLayoutParams(
						UiUtils.cachedLayoutParams);
			} catch (Exception e) {
				findViewById(R.id.BG_Screen_Register).setLayoutParams(
						new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(320, 480)));
				e.printStackTrace();

			}
			TextView textMsg = (TextView) findViewById(R.id.txtRegisterationMessage);
			textMsg.setTypeface(Typefaces.bodyTypeface);
			textMsg.setTextSize(12);
			EditText editView = (EditText) findViewById(R.id.editGangName);
			editView.setTypeface(Typefaces.titleTypeface);
			editView.setTextSize(16);
			editView.setText(defaultGangName);
			editView.requestFocus();

			EditText editEmailView = (EditText) findViewById(R.id.editEmail);
			editEmailView.setTypeface(Typefaces.titleTypeface);
			editEmailView.setTextSize(16);
			editEmailView.setText(accountEmail);

			EditText editPassView = (EditText) findViewById(R.id.editPassword);
			editPassView.setTypeface(Typefaces.titleTypeface);
			editPassView.setTextSize(16);

			startOfferSession();
			showTimedOfferDialog();
			
		} catch (Exception e) {
			Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN " + "Registration" + ": " +
					 e.toString());
			UiUtils.showAlert(this,this.getString(R.string.msg_load_registration_failed));	
		}
	}

	@Override
	public void onDestroy() {
		UiUtils.recycleView(findViewById(R.id.Root_Registration));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With tutorialMode set, back opens the exit prompt and is consumed. Otherwise the screen
		// finishes and the event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            		            // Show the exit dialog when the prompt is enabled.
			if(GameConstants.tutorialMode)
			{
				new ExitDialog(this,9).show();
				return true;
			}else
			{
				exiting = true;
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		returningFromPause = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		// The first resume has no pause before it, so the check runs only after the screen comes
		// back. A non-empty launcher package hands control to ReportErr.
		if (returningFromPause) {
			String packageName = UiUtils.getLauncherPackage(this);
			if (packageName != null && !packageName.equals(""))
				openReportError(packageName);
			returningFromPause = false;
		}
		super.onResume();
	}
	
}
