/*
 * Runs the splash and login screen that starts each session, from device and preference setup
 * through to the dashboard or an error dialog. onCreate reads the device identifier, the stored
 * preferences, the player progress and the stored wall, then resets the shared GameState statics.
 * When both stored credentials hold the sentinel "empty", it starts a background registration.
 * Otherwise it starts an automatic login with the stored credentials. performLogin and
 * registerNewUser post form fields to the server and leave their parsed outcome in loginResponse.
 * onLoginResult and onRegisterResult read that array to open the dashboard, show the login popup
 * or show a dialog.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.net.SyncXmlBuilder;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.melviren.roleplayinggame.utils.PlaceholderText;
import com.playhaven.android.PlayHaven;
import com.tapstream.sdk.Config;
import com.tapstream.sdk.Tapstream;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.support.EmailValidator;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.StatLabels;
import com.zenlenix.streetracing.support.TimeConfig;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class StartGame extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Cleared by the back key, so a login that finishes later does not open the dashboard;
	 * onLoginResult still calls stopAndFinish in that case.
	 */
	private boolean launchDashboard = true;
	/**
	 * Set in onPause and read in onResume, so the launcher-package check runs only when the screen
	 * comes back, not on its first resume.
	 */
	private boolean paused = false;
	private TextView statusText;
	private ImageView splashImage;

	/**
	 * True when stored credentials exist. It makes performLogin send UiUtils credentials instead
	 * of the typed ones, stops startLoginAsync from showing a progress dialog, and stops
	 * onLoginResult from saving the credentials again.
	 */
	private boolean autoLogin;

	private String email;
	private String password;

	private ProgressDialog progressDialog;

	/**
	 * Two elements: index 0 is a status such as "success", "failure" or "upgrade", and index 1 is
	 * a message. It is null when no response text arrived, and {"", ""} when parsing threw.
	 */
	String[] loginResponse;

	AudioManager audioManager;
	MediaPlayer mediaPlayer;

	/**
	 * Built during field initialisation with the no-argument constructor, so it binds to the
	 * looper of the thread that creates the activity.
	 */
	final Handler uiHandler = new Handler();
	/**
	 * Set when no stored credentials exist, which routes onLoginResult to onRegisterResult;
	 * onRegisterResult clears it once the login popup is shown.
	 */
	private boolean newUser = false;
	final Runnable loadRunnable = new StartGameLoadRunnable(this);

	/**
	 * Loads the stored wall whose session id performLogin sends as "hackingNumber"; a null result
	 * makes it send "0".
	 */
	private void loadUserDataHackingNumber() {
		GameState.myWall = UserDataStore
				.loadMyWall(this);
	}

	/**
	 * Replaces the progress with a fresh PlayerProgress and persists it, so the stored progress is
	 * overwritten, not merged.
	 */
	private void resetUserState() {
		GameState.serverConfig = new PlayerProgress();
		UserDataStore.savePlayerProgress(this,
				GameState.serverConfig);
	}

	/**
	 * Drops cached lists and the spells and items of GameState.selectedProperty, which must be
	 * non-null here or the call throws.
	 */
	private void clearSession() {
		GameState.serverConfig = new PlayerProgress();
		GameState.messageList = null;
		GameState.blockedUsers = null;
		GameState.selectedProperty.setSpells(null);
		GameState.fightersByGang = null;
		GameState.selectedProperty.setItems(null);
	}

	/**
	 * Blocks the calling thread for two seconds plus a network round trip. It picks the
	 * credentials, posts them with device and state fields to login.aspx, and stores the parsed
	 * outcome in loginResponse. The status text update is wrapped in a try because it can fail.
	 */
	final void performLogin() {
		String requestEmail, requestPassword;
		// Automatic login uses the credentials loaded from preferences in onCreate; a manual login
		// uses the fields read in validateAndLogin.
		if (autoLogin) {
			requestEmail = UiUtils.email;
			requestPassword = UiUtils.password;
		} else {
			requestEmail = email;
			requestPassword = password;
		}

		// An interrupt only shortens the pause; the login continues.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}

		try {
			statusText.setText(getString(R.string.txt_signingin) + " ...");
		} catch (Exception e) {
		}

		// Both coordinates stay zero, so the request carries "0.0" for latitude and longitude.
		double[] coordinates = new double[] { 0, 0 };
		String responseString = "";
		try {
			String xmlRequest = SyncXmlBuilder.buildSyncXml(true);

			HashMap<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("imeiNumber", GameConstants.appPrefsKey);
			httpParams.put("appType", "4000");
			httpParams.put("buildType", "84");
			httpParams.put("isRooted", com.zenlenix.streetracing.preferences.Settings.isRooted);
			// Appending "" turns a null credential into the text "null" instead of throwing.
			httpParams.put("eid", requestEmail + "");
			httpParams.put("password", requestPassword + "");
			if (GameState.myWall != null)
				httpParams.put("hackingNumber", GameState.myWall.getSessionId()
						+ "");
			else
				httpParams.put("hackingNumber", "0");

			// A non-empty launcher package sends "true"; the same check after the response decides
			// whether it is parsed at all.
			if (!UiUtils.getLauncherPackage(this).equals(""))
				httpParams.put("Choori", "true");
			else
				httpParams.put("Choori", "false");

			httpParams.put("latitude", coordinates[0] + "");
			httpParams.put("longitude", coordinates[1] + "");
			httpParams.put("loginSyncRequestXML", xmlRequest);
			// For any other market state the "market" field is left out of the request.
			if (GameConstants.marketState == GameConstants.stateFour) {
				httpParams.put("market", "google");
			} else if (GameConstants.marketState == GameConstants.stateFive) {
				httpParams.put("market", "amazon");
			}

			// A GameException leaves responseString empty, which sets loginResponse to null and
			// later shows the unreachable-server message.
			responseString = RequestClient.postRequest("login.aspx",
					httpParams);

		} catch (GameException e) {
			e.printStackTrace();
		}

		if (!responseString.equals("")) {
			try {

				// The response is parsed only when no launcher package is found. Otherwise the
				// shared state is nulled and loginResponse is left unchanged, and onLoginResult
				// then shows the conflict dialog.
				if (UiUtils.getLauncherPackage(this).equals("")) {
					loginResponse = ResponseParser
							.parseLoginResponse(responseString);
					// Persists GameState.myWall as it stands after parsing, so the next launch
					// sends that session id.
					UserDataStore.saveMyWall(this,
							GameState.myWall);
					// This failure sets isDebugMode, which makes onLoginResult skip every dialog.
					// It also wipes the stored progress and closes the screen.
					if (loginResponse[0].equals("failure")
							&& loginResponse[1]
									.equals("Records are not synced.")) {
						GameState.isDebugMode = true;
						resetUserState();
						finish();
					}
				} else {
					GameState.selectedProperty = null;
					GameState.serverConfig = null;
					GameState.blockedUsers = null;
					GameState.fightersByGang = null;
					GameState.messageList = null;
				}
			} catch (GameException e) {
				// A parse failure gives {"", ""}: index 0 is not "success" and index 1 is empty,
				// so onLoginResult falls through to the unreachable-server message.
				loginResponse = new String[] { "", "" };
			}
		} else {
			loginResponse = null;
		}
	}

	/**
	 * Turns loginResponse into a screen change or a dialog. It checks the pending registration
	 * first, then the debug flag, then the launcher package, then the status and message.
	 */
	final void onLoginResult() {
		boolean showDownload = false;
		if (newUser) {
			onRegisterResult();
		} else {

			try {
				if (progressDialog != null)
					progressDialog.dismiss();
			} catch (Exception e) {
			}
			// When isDebugMode was set by the "Records are not synced." failure, nothing more is
			// shown.
			if (!GameState.isDebugMode) {
				String playstoreMessage = "";
				// The launcher package is checked again at result time, so the conflict dialog
				// appears even if it was found only after the request.
				if (!UiUtils.getLauncherPackage(this).equals("")) {
					GameState.selectedProperty = null;
					GameState.serverConfig = null;
					GameState.blockedUsers = null;
					GameState.fightersByGang = null;
					GameState.messageList = null;
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(
									getString(R.string.msg_confilict_software))
							.setPositiveButton(getString(R.string.txt_ok),
									new StartGameFinishClickListener(this)).show();
				} else {

					findViewById(R.id.ProgressBar_main).setVisibility(View.GONE);

					if (loginResponse == null) {
						playstoreMessage = getString(R.string.msg_unreachable_server);
					} else if (loginResponse[0].equals("success")) {
						// updateGameAssets reads GameState.selectedProperty, so a success response
						// must have filled it before this point.
						updateGameAssets();
						resetUserState();

						if (launchDashboard) {
							String welcomeMessage = loginResponse[1];
							boolean isUpdateAvailable;
							if (GameState.gameSettings != null) {
								GameState.deviceId = GameState.gameSettings
										.getDeviceId();
								isUpdateAvailable = GameState.gameSettings
										.isUpdateAvailable();
								// The welcome text is replaced only when an update is flagged and
								// the latest version exceeds 84. For example, a latest version of
								// 85 shows the update message, while 84 keeps the server's
								// welcome.
								if (isUpdateAvailable
										&& 84L < GameState.gameSettings
												.getLatestVersion()) {
									welcomeMessage = GameState.gameSettings
											.getUpdateMessage();
								}
								if (GameState.gameSettings.shouldClearSession()) {
									clearSession();
								}
							} else {
								isUpdateAvailable = false;
							}
							// Saving typed credentials makes the next launch skip the popup,
							// because onCreate then finds values other than "empty".
							if (!autoLogin) {
								UiUtils.password = password;
								SharedPrefs.setPassword(this,
										"md_userdata",
										UiUtils.password);
								UiUtils.email = email;
								SharedPrefs.setEmail(
										this,
										"md_userdata",
										UiUtils.email);
							}
							final Intent intent = new Intent(this,
									DashBoard.class);
							intent.putExtra("isUpdateAvailable",
									isUpdateAvailable);
							intent.putExtra("welcomeMessage", welcomeMessage);
							startActivity(intent);
						}
						stopAndFinish();
					} else if (loginResponse[1]
							.equals("user doesn't exists")
							|| loginResponse[1].equals("user doesn't exist")) {
						// Unknown users get only this short message; the dialog block below
						// excludes both spellings so no second dialog appears.
						UiUtils.showMessage(this,
								getString(R.string.msg_email_pass));
					} else if (loginResponse[1]
							.equals("Invalid application version")) {
						playstoreMessage = getString(R.string.msg_invalid_app_type);
					} else if (!loginResponse[1].equals("")) {
						playstoreMessage = loginResponse[1];
					} else {
						playstoreMessage = getString(R.string.msg_unreachable_server);
					}

					// Every non-success outcome, including a null response, stops the splash
					// animation and the music before a dialog is shown.
					if (loginResponse == null
							|| !loginResponse[0].equals("success")) {
						try {
							if (splashImage != null)
								splashImage.setAnimation(null);
							if (mediaPlayer != null)
								mediaPlayer.stop();
						} catch (Exception e) {
						}
						try {
							String playstoreLabel = getString(R.string.txt_ok);
							if (loginResponse != null
									&& loginResponse[0].equals("upgrade")) {
								playstoreLabel = getString(R.string.txt_upgrade);
							}
							// Unknown users were already told to recheck their credentials
							if (loginResponse == null
									|| !loginResponse[1]
											.equals("user doesn't exists")
									&& !loginResponse[1]
											.equals("user doesn't exist")) {
								if (GameState.gameSettings != null) {
									GameState.deviceId = GameState.gameSettings
											.getDeviceId();
									showDownload = GameState.gameSettings
											.isUpdateAvailable();
								}
								// The download-or-skip dialog appears only for a "failure" status
								// when the server settings flag an available update; every other
								// case gets a single button, labelled upgrade when the status is
								// "upgrade".
								if (loginResponse != null
										&& loginResponse[0].equals("failure")
										&& showDownload) {
									new AlertDialog.Builder(this)
											.setTitle(
													getString(R.string.dialog_title))
											.setMessage(playstoreMessage)
											.setPositiveButton(
													getString(R.string.txt_download),
													new StartGameOpenLinkClickListener(this))
											.setNegativeButton(
													getString(R.string.txt_skip),
													new StartGameStopClickListener(this))
											.show();
								} else {
									new AlertDialog.Builder(this)
											.setTitle(
													getString(R.string.dialog_title))
											.setMessage(playstoreMessage)
											.setPositiveButton(playstoreLabel,
													new StartGameUpgradeClickListener(this))
											.show();
								}
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a refill countdown only for stats below their maximum. For example, energy 8 of 10
	 * sets energyTimer to getEnergyRefillTime(), while a full stat leaves its timer untouched.
	 */
	private void updateGameAssets() {
		if (GameState.selectedProperty.getEnergy() < GameState.selectedProperty
				.getMaxEnergy())
			GameTimers.energyTimer.setSeconds(GameState.selectedProperty.getEnergyRefillTime());
		if (GameState.selectedProperty.getStamina() < GameState.selectedProperty
				.getMaxStamina())
			GameTimers.staminaTimer.setSeconds(GameState.selectedProperty.getStaminaRefillTime());
		if (GameState.selectedProperty.getHealth() < GameState.selectedProperty
				.getMaxHealth())
			GameTimers.healthTimer.setSeconds(GameState.selectedProperty.getHealthRefillTime());
	}

	/**
	 * Reads both fields and checks them. The email check runs last, so when both are invalid only
	 * the email error is shown.
	 */
	private void validateAndLogin() {
		email = ((TextView) (findViewById(R.id.editEmail))).getText()
				.toString();
		password = ((TextView) (findViewById(R.id.editPassword))).getText()
				.toString();
		String validationMessage = "";

		// Basic input validation
		if (!GameUtils.isValidCode(password))
			validationMessage = getString(R.string.msg_password_error);
		if (!EmailValidator.isValidEmail(email))
			validationMessage = getString(R.string.msg_email_error);
		// Any validation error stops here with an OK dialog; only valid input starts the
		// background login.
		if (!validationMessage.equals("")) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
					.setMessage(validationMessage)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		} else {
			startLoginAsync();
		}
	}

	/**
	 * Resets the static GameState and GameConstants values on every launch, because statics
	 * outlive the activity within the same process.
	 */
	final void initConstants() {
		GameState.serverUrl = getString(R.string.server_url);
		GameState.cachedLoginToken = GameState.serverUrl + "client/controllerPage.aspx";
		GameState.IMAGE_EXTENSION = ".png";
		GameState.cachedSessionKey = "http://forums.studio.example/viewforum.php?f=28";
		GameTimers.actionTimeout = TimeConfig.timeoutSeconds;

		PlaceholderText.fallbackFirst = StatLabels.cashLabel;
		PlaceholderText.fallbackSecond = StatLabels.fuelLabel;
		PlaceholderText.fallbackThird = StatLabels.integrityLabel;
		PlaceholderText.fallbackFourth = StatLabels.focusLabel;

		GameState.keyPrefix = "gw_";
		GameState.pendingBody = "srcoGWIbMWAsde";
		// Copies appPrefsKey, so onCreate must set the device key before it calls this method.
		GameState.playerName = GameConstants.appPrefsKey;
		GameState.pendingMessage = GameConstants.appIdentifier;

		GameState.fightResult = null;
		GameState.isDebugMode = false;
		GameState.isLowMemory = false;
		GameState.isFactoryOpen = false;
		GameState.selectedBMOffer = null;
		GameState.isPremium = false;
		GameState.selectedPowerUp = null;
		GameConstants.counterI = 0;
		GameConstants.roleplayHelper = null;
		GameState.propertyInView = null;
		GameConstants.counterZ = 0;
		GameConstants.counterY = 0;
		GameState.selectedOffer = null;
		GameState.categories = null;
		GameState.events = null;
	}

	/**
	 * Only the login button and the forgotten-password label are registered with this listener, in
	 * bindLoginButton.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLogin:
			validateAndLogin();
			break;
		case R.id.lblForgetPassword:
			startActivity(new Intent(this, ForgetPassword.class));
			break;
		}
	}

	/**
	 * Any exception thrown during setup is caught by the outer try, logged, and turned into the
	 * launch-error dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The emulator check runs only when the two security constants are equal. It returns
			// before setContentView, so the dialog shows over an empty window.
			try {
				// Prevent running on emulators
				if (GameConstants.SECURITY_THREE == GameConstants.SECURITY_TWO
						&& isEmulator()) {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(
									"Use purchased respect point version to continue playing, for any querries, please contact us at support@studio.example along with your friend code.")
							.setPositiveButton(getString(R.string.txt_ok),
									new StartGameCloseClickListener(this)).show();
					return;
				}
			} catch (Exception e) {
			}
			try {
				// Check screen density
				GameConstants.scaleFactor = getResources()
						.getDisplayMetrics().density;
			} catch (Exception e) {
			}
			try {
				GameState.lastSelectedCount = Build.VERSION.SDK_INT;
			} catch (Exception e) {
			}
			prepareDefaults();

			try {
				PlayHaven.configure(this, GameConstants.playHavenToken,
						GameConstants.playHavenSecret);
			} catch (Exception e) {
			}

			startTapstream();

			final Display display = getWindowManager().getDefaultDisplay();
			ScreenDimensions.width = display.getWidth();
			ScreenDimensions.height = display.getHeight();

			// The layout must be set before any findViewById below, or those lookups return null.
			setContentView(LayoutProviderFactory.getInstance().getMainLayout());

			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				String version = pInfo.versionName;
				((TextView) (findViewById(R.id.txtVersion)))
						.setText(("Version: " + version + " "));
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("versionName", e.getMessage());
			}

			// Must run before the splash background is sized, because that step reads
			// UiUtils.cachedLayoutParams.
			setScreenDimensions();

			findViewById(R.id.BG_Screen_Splash).setLayoutParams(
					UiUtils.cachedLayoutParams);

			// Setup click listeners
			bindLoginButton();

			// Determine the device of the user
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// The secure Android id is used for the second market state and whenever the telephony
			// id is null, empty, fifteen zeros or "0". In every other case the telephony id is
			// used.
			String deviceAddress = telephonyManager.getDeviceId();
			if (GameConstants.marketState == GameConstants.stateFive
					|| deviceAddress == null || deviceAddress.length() == 0
					|| deviceAddress.equals("000000000000000")
					|| deviceAddress.equals("0")) {
				GameConstants.appPrefsKey = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} else {
				GameConstants.appPrefsKey = deviceAddress;
			}

			// Read preferences from permanent store
			UiUtils.soundEnabled = SharedPrefs.getSoundsEnabled(this,
					"md_userdata");
			UiUtils.gameWakeEnabled = SharedPrefs.getGameWake(this,
					"md_userdata");
			UiUtils.notificationSetting = SharedPrefs
					.getNotification(this, "md_userdata");
			GameState.introScreenStep = SharedPrefs.getIntroScreen(this,
					"md_userdata");
			
			UiUtils.factoryToolsShown = SharedPrefs.getFactory(this, "FactoryTools");
			UiUtils.godfatherVisitShown = SharedPrefs.getGfeat(this, "md_userdata");
			UiUtils.ht = SharedPrefs.getIntrohot(this, "md_userdata");
			UiUtils.gameWakeEnabled = SharedPrefs.getGameWake(this,
					"md_userdata");
			UiUtils.firstTrainingDone = SharedPrefs.getShout(this, "md_userdata");
			UiUtils.secondTrainingDone = SharedPrefs.getBank(this, "md_userdata");
			UiUtils.userDataFlag = SharedPrefs.getLikeDialogShown(this,
					"md_userdata");
			UiUtils.password = SharedPrefs
					.getPassword(this, "md_userdata");
			UiUtils.email = SharedPrefs.getEmail(this,
					"md_userdata");
			UiUtils.gameVisit = SharedPrefs
					.getGamevisit(this, "md_userdata");

			// Stores the derived key for later use; it is null if derivation failed.
			GameConstants.secretKey = createSecretKey();

			GameState.countryCode = UserDataStore
					.loadCountryCode(this);

			GameConstants.drawableForeground = getResources().getDrawable(
					R.drawable.progress_bar);

			// Load the stored session for the user
			loadUserData();
			loadUserDataHackingNumber();
			// Runs after the device key is set and after stored data is loaded, because it copies
			// appPrefsKey and clears the per-session statics.
			initConstants();
			// The new-user path runs only when both values equal "empty"; if only one holds the
			// sentinel, the automatic login is attempted.
			if (UiUtils.password.equals("empty")
					&& UiUtils.email.equals("empty")) {
				newUser = true;
				new StartGameTaskThread(this).start();
			} else {
				findViewById(R.id.ProgressBar_main).setVisibility(View.VISIBLE);

				Typefaces.titleTypeface = Typeface.createFromAsset(
						getAssets(), "fonts/myriad.ttf");
				Typefaces.bodyTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/myriadb.ttf");

				// Start the splash page
				statusText = (TextView) findViewById(R.id.txtSplashMessage);
				statusText.setTypeface(Typefaces.bodyTypeface);
				statusText.setTextSize(12);
				statusText.setText(getString(R.string.txt_loading) + " ...");

				// autoLogin must be set before startLoginAsync, because that method and
				// performLogin both read it.
				autoLogin = true;
				startLoginAsync();

				// Music starts only when sound is enabled, and audioManager is assigned before the
				// music thread starts.
				if (UiUtils.soundEnabled) {
					audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					new StartGameMusicThread(this).start();
				}
			}
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN StartGame: " + e.toString());
			showLaunchError();
		}
	}

	@Override
	public void onDestroy() {
		// Releasing and nulling the player lets any later null check skip it.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		UiUtils.recycleView(findViewById(R.id.Root_Splash));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clearing launchDashboard makes a late login result skip the dashboard; the event is
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			launchDashboard = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		this.paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		// After a pause, a non-empty launcher package opens the error report and closes this
		// screen.
		if (paused) {
			String launcherPackage = UiUtils.getLauncherPackage(this);
			if (launcherPackage != null && !launcherPackage.equals("")) {
				reportError(launcherPackage);
			}
			this.paused = false;
		}
		super.onResume();
	}

	/**
	 * Stops and releases the music before finishing; any exception is swallowed, so it never
	 * throws.
	 */
	final void stopAndFinish() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Stops the animation and music, then shows a dialog whose OK button uses the exit listener.
	 * Each step is guarded separately, so a failure in the first does not prevent the dialog.
	 */
	final void showLaunchError() {
		try {
			if (splashImage != null)
				splashImage.setAnimation(null);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		} catch (Exception e) {
		}
		try {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_app_lauch))
					.setPositiveButton(getString(R.string.txt_ok),
							new StartGameExitClickListener(this)).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Passes the detected package to ReportErr and closes this screen, so returning does not show
	 * the splash again.
	 */
	private void reportError(String launcherPackage) {
		final Intent intent = new Intent(this, ReportErr.class);
		intent.putExtra("packageName", launcherPackage);
		startActivity(intent);
		finish();
	}

	/**
	 * Analytics setup failures are ignored and do not stop the launch.
	 */
	private void startTapstream() {
		try {
			Config tsConfig = new Config();

			Tapstream.create(getApplication(),
					GameConstants.publisherName, GameConstants.encodedToken, tsConfig);
			setTapstreamCallback();
		} catch (Exception e) {
		}
	}

	private void setTapstreamCallback() {
		Tapstream.getInstance().a(new StartGameTapstreamListener(this));
	}

	/**
	 * Checks every sensor name, then the Wi-Fi SSID, for the upper-cased literal. Uppercasing both
	 * sides makes the match case-insensitive, and any exception counts as not an emulator.
	 */
	private boolean isEmulator() {
		try {
			String emulator = "BlueStacks".toUpperCase();
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			List<Sensor> sensorList = sensorManager
					.getSensorList(Sensor.TYPE_ALL);
			if (sensorList != null) {
				for (Sensor sensor : sensorList) {
					if (sensor.getName() != null
							&& sensor.getName().toUpperCase().contains(emulator))
						return true;
				}
			}

			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo.getSSID() != null
					&& wifiInfo.getSSID().toUpperCase().contains(emulator))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	private void prepareDefaults() {
		// Intentionally empty
	}

	/**
	 * Only a manual login shows the progress dialog, which onLoginResult dismisses. The worker
	 * thread starts in both cases.
	 */
	private void startLoginAsync() {
		if (!autoLogin) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.txt_logging) + "");
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		(new StartGameInitThread(this)).start();
	}

	private void bindLoginButton() {
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.lblForgetPassword).setOnClickListener(this);
	}

	/**
	 * Missing stored progress becomes a fresh PlayerProgress. Loaded progress without a session id
	 * gets a random UUID, and null training or job lists become empty lists, so later code can
	 * iterate them.
	 */
	private void loadUserData() {
		GameState.serverConfig = UserDataStore
				.loadPlayerProgress(this);
		if (GameState.serverConfig != null) {
			try {
				if (GameState.serverConfig.getSessionId() == null) {
					final UUID uuid = UUID.randomUUID();
					GameState.serverConfig.setSessionId(uuid);
				}
			} catch (Exception ex) {
			}
			if (GameState.serverConfig.getTrainingEntries() == null)
				GameState.serverConfig.trainingEntries = new ArrayList<>();
			if (GameState.serverConfig.getJobEvents() == null)
				GameState.serverConfig.jobEvents = new ArrayList<>();
		} else {
			GameState.serverConfig = new PlayerProgress();
		}
	}

	/**
	 * An account on the selected property turns tutorial mode off, and no account turns it on. An
	 * exception, such as a null property, leaves the flag unchanged.
	 */
	private void updateSessionFlag() {
		try {
			if (GameState.selectedProperty.hasAccount())
				GameConstants.tutorialMode = false;
			else
				GameConstants.tutorialMode = true;
		} catch (Exception e) {
		}
	}
	
	private void hideSplash() {
		findViewById(R.id.loading_splash).setVisibility(View.INVISIBLE); // Hide BG
		findViewById(R.id.splash_logo).setVisibility(View.INVISIBLE); // Hide Logo
		findViewById(R.id.txtSplashMessage).setVisibility(View.INVISIBLE); // Hide Summary
		findViewById(R.id.ProgressBar_main).setVisibility(View.GONE); // Hide Progress
	}

	private void showLoginPopup() {
		// Show the login popup
		findViewById(R.id.Login_PopUp).setVisibility(View.VISIBLE);
	}

	/**
	 * After registration succeeds, tutorial mode opens the dashboard with no update flag.
	 * Otherwise the splash is hidden, the login popup is shown, and newUser is cleared so the next
	 * result goes through onLoginResult.
	 */
	void onRegisterResult() {
		boolean showDownload = false;
		String offerMessage = "";
		if (loginResponse == null) {
			offerMessage = getString(R.string.msg_unreachable_server);
		} else if (loginResponse[0].equals("success")) {
			updateSessionFlag();
			if (GameConstants.tutorialMode) {
				final Intent intent = new Intent(StartGame.this, DashBoard.class);
				intent.putExtra("isUpdateAvailable", false);
				startActivity(intent);
				stopAndFinish();
			} else {
				hideSplash();
				showLoginPopup();
				newUser = false;
			}
		} else if (loginResponse[1].equals("Invalid application version")) {
			offerMessage = getString(R.string.msg_invalid_app_type);
		} else if (!loginResponse[1].equals("")) {
			offerMessage = loginResponse[1];
		} else {
			offerMessage = getString(R.string.msg_unreachable_server);
		}

		if (loginResponse == null || !loginResponse[0].equals("success")) {
			try {
				// splashImage is not null-checked, but the surrounding try absorbs the exception.
				splashImage.setAnimation(null);
				if (mediaPlayer != null)
					mediaPlayer.stop();
			} catch (Exception e) {
			}
			try {
				String playstoreLabel = getString(R.string.txt_ok);
				if (loginResponse != null && loginResponse[0].equals("upgrade")) {
					playstoreLabel = getString(R.string.txt_upgrade);
				}
				// The && pair binds tighter than ||, so the dialog shows for a null response or
				// for any message other than the two unknown-user texts.
				if (loginResponse == null
						|| !loginResponse[1].equals("user doesn't exists")
						&& !loginResponse[1].equals("user doesn't exist")) {
					if (GameState.gameSettings != null) {
						GameState.deviceId = GameState.gameSettings.getDeviceId();
						showDownload = GameState.gameSettings.isUpdateAvailable();
					}
					if (loginResponse != null
							&& loginResponse[0].equals("failure")
							&& showDownload) {
						new AlertDialog.Builder(this)
								.setTitle(getString(R.string.dialog_title))
								.setMessage(offerMessage)
								.setPositiveButton(
										getString(R.string.txt_download),
										new StartGameStoreClickListener(this))
								.setNegativeButton(getString(R.string.txt_skip),
										new StartGameRetryClickListener(this)).show();
					} else {
						new AlertDialog.Builder(this)
								.setTitle(getString(R.string.dialog_title))
								.setMessage(offerMessage)
								.setPositiveButton(playstoreLabel,
										new StartGameUpgradeRetryClickListener(this)).show();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Registers a tutorial account with empty name, credentials, friend code and gang, identified
	 * only by the device key. The result goes into loginResponse.
	 */
	final void registerNewUser() {
		String responseString = "";
		try {
			HashMap<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("imeiNumber", GameConstants.appPrefsKey);
			httpParams.put("name", "");
			httpParams.put("appType", "4000");
			httpParams.put("buildType", "84");
			httpParams.put("friendCode", "");
			httpParams.put("eid", "");
			httpParams.put("password", "");
			if (GameConstants.marketState == GameConstants.stateFour) {
				httpParams.put("market", "google");
			} else if (GameConstants.marketState == GameConstants.stateFive) {
				httpParams.put("market", "amazon");
			}
			httpParams.put("Istutorial", "True");
			httpParams.put("gangId", "");

			responseString = RequestClient
					.postRequest("registerUser.aspx", httpParams);

		} catch (GameException e) {
		}

		// Uses the same mapping as performLogin: no text gives null, and a parse failure gives
		// {"", ""}.
		if (!responseString.equals("")) {
			try {
				loginResponse = ResponseParser
						.parseRegisterResponse(responseString);
			} catch (GameException e) {
				loginResponse = new String[] { "", "" };
			}
		} else {
			loginResponse = null;
		}
	}

	/**
	 * Derives a password-based key with PBEWithMD5AndDES from keyPassword, using passwordBytes as
	 * the salt and 100 iterations. It returns null when the algorithm is unavailable or generation
	 * throws.
	 */
	public SecretKey createSecretKey() {
		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(
				GameConstants.passwordBytes, 100);
		PBEParameterSpec pbeCipherSpec = new PBEParameterSpec(
				GameConstants.passwordBytes, 100);
		PBEKeySpec pbeKeySpec = new PBEKeySpec(
				GameConstants.keyPassword.toCharArray(),
				GameConstants.passwordBytes, 100);
		SecretKeyFactory keyFac;
		SecretKey pbeCKey = null;
		try {
			keyFac = SecretKeyFactory
					.getInstance("PBEWithMD5AndDES");
			pbeCKey = keyFac.generateSecret(pbeKeySpec);
		} catch (NoSuchAlgorithmException e) {
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pbeCKey;
	}

	/**
	 * Records the display size and caches full-screen layout params, which onCreate applies to the
	 * splash background.
	 */
	public void setScreenDimensions() {
		final Display display = getWindowManager().getDefaultDisplay();
		ScreenDimensions.width = display.getWidth();
		ScreenDimensions.height = display.getHeight();
		UiUtils.cachedLayoutParams = new LinearLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(display.getWidth(), display.getHeight()));
		if (UiUtils.cachedLayoutParams == null) {
			UiUtils.cachedLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(320, 480));
		}
	}

}
