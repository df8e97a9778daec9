/*
 * Screen for posting a text message to one gang member, whose id comes from the GANGMEMBER_ID
 * extra, while showing the selected property's cash, vitals, level and experience. Pressing the
 * post button runs checkAndSend, which rejects blank text, then startSending, which shows a
 * progress dialog and starts PostMessageTextThread with this activity. postMessage does the
 * blocking request and leaves its parsed reply in sendResult, which onSendResult reads to dismiss
 * the dialog and report the outcome. The paused and stopped flags, set by the lifecycle callbacks,
 * decide when onResume and onRestart reload stats, and refreshThread keeps at most one poll thread
 * alive.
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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;

public class PostMessage extends RPGParentActivity implements OnClickListener {

	/**
	 * Holds the parsed server reply: null means no reply or a parse failure, "success" means the
	 * post went through, and any other non-empty text is shown to the user as the failure reason.
	 */
	private String sendResult;

	final Handler uiHandler = new Handler();

	private ProgressDialog progressDialog;
	private TextView cashTimeView;
	/**
	 * Read from the GANGMEMBER_ID extra in onCreate and sent as the targetId request parameter.
	 */
	private long targetId;
	private TextView energyTimeView;
	private TextView healthTimeView;
	private TextView staminaTimeView;
	private ProgressBar levelProgressBar;

	/**
	 * Set in onPause and checked in onResume, so stats reload only when returning from a pause and
	 * not on first launch.
	 */
	boolean paused = false;
	boolean stopped = false;
	boolean exiting = false;

	private Timer timer;
	/**
	 * Null means no poll thread is running; startOfferSession and showTimedOfferDialog both test
	 * it.
	 */
	private Thread refreshThread = null;

	private void checkAndSend(String text) {
		String errorMessage = "";

		// Trimming first means whitespace-only input such as "   " becomes "" and gets the alert
		// instead of being sent.
		text = text.trim();
		if (text.equals(""))
			errorMessage = getString(R.string.msg_enter_message);

		if (!errorMessage.equals("")) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
					.setMessage(errorMessage).setPositiveButton(getString(R.string.txt_ok), null)
					.show();
		} else {
			startSending(text);
		}
	}

	private void startSending(String text) {
		// Kept in a field so onSendResult can dismiss it; it is shown before the thread starts so
		// it is visible for the whole send.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_sending) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		Thread sendTextThread = new PostMessageTextThread(this, text);
		sendTextThread.start();
	}

	final Handler timerHandler = new Handler();

	final Runnable timerTask = new PostMessageInitRunnable(this);
	final Runnable statusTask = new PostMessageSendRunnable(this);

	/**
	 * Runs the request synchronously and blocks its caller until the server replies or the call
	 * fails.
	 */
	final void postMessage(String text) {
		String resultLine = "";
		// Cleared first so a reply left over from an earlier send is never reported for this one.
		sendResult = null;

		text = text.trim();
		try {
			// Encodes the body for the form request, for example "hi there" becomes "hi+there"; if
			// the encoding were unsupported the raw trimmed text would be sent.
			text = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		try {
			String requestURL = "sendMessage.aspx";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("gangId", GameState.selectedProperty.getGangId() + "");
			map.put("targetId", targetId + "");
			map.put("message", text);
            // If the request throws, resultLine stays empty and sendResult stays null.
            resultLine = RequestClient.postRequest(requestURL, map);
		} catch (GameException e) {
		}

		// Only non-empty replies are parsed; a parse failure leaves sendResult null, which
		// onSendResult reports as the generic failure message.
		if (!resultLine.equals("")) {
			try {
                sendResult = ResponseParser.parseResponse(resultLine, (byte)0);
			} catch (GameException e2) {
			}
		}

	}

	/**
	 * Passes the package name in the "packageName" extra and closes this screen.
	 */
	private void openReportError(String str) {
		Intent i = new Intent(PostMessage.this, ReportErr.class);
		i.putExtra("packageName", str);
		startActivity(i);
		finish();
	}

	/**
	 * Used when no property is selected: restarts from StartGame and also finishes the dashboard
	 * activity held in GameConstants.dashBoard.
	 */
	private void refreshOfferTimer() {
		startActivity(new Intent(this, StartGame.class));
		finish();
		GameConstants.dashBoard.finish();
	}

	/**
	 * Applies the title and body typefaces to the stat labels and sets the level bar's drawable;
	 * called once from onCreate after the layout is set.
	 */
	private void hideOfferBanner() {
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
		((TextView)findViewById(R.id.labelPostMessage)).setTypeface(Typefaces.bodyTypeface);

		((ProgressBar)findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);
	}

	/**
	 * Restarts the game instead when no property is selected; any exception while filling views
	 * shows the load-failure alert instead of crashing.
	 */
	private void refreshStats() {
		try {
			if (GameState.selectedProperty == null) {
				refreshOfferTimer();
				return;
			} 

			String strCash = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
			((TextView) findViewById(R.id.txtCash)).setText(strCash);
			((TextView) findViewById(R.id.txtLevel)).setText("0");
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
			((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");
			((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(
					GameState.selectedProperty.getStamina() + "");
			((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
					+ GameState.selectedProperty.getMaxStamina());
			((TextView) findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize() + "");
			((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel() + "");
			// The maximum is set before the progress because setProgress clamps to the current
			// maximum: with the default maximum of 100 and 250 of 400 experience, setting progress
			// first would leave the bar at 100.
			levelProgressBar = ((ProgressBar) findViewById(R.id.levelProgress));
			levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
			levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
			((TextView) findViewById(R.id.txtExpPoints)).setText("("
					+ GameState.selectedProperty.getExperience() + "/" + GameState.selectedProperty.getMaxExperience() + ")");

		} catch (Exception ex) {
			UiUtils.showAlert(this, getString(R.string.msg_load_failure));
		}
	}

	/**
	 * Expects at least four strings in the order cash, energy, health, stamina; a shorter array,
	 * or views not yet bound before onCreate, throws and is silently ignored.
	 */
	final void updateTimers() {
		try {
			String[] messages = GameUtils.clampStatsNonNegative();

			cashTimeView.setText(messages[0]);
			energyTimeView.setText(messages[1]);
			healthTimeView.setText(messages[2]);
			staminaTimeView.setText(messages[3]);

		} catch (Exception ex) {

		}
	}

	final void updateVitals() {
		try {	

			// Expects at least three values in the order energy, health, stamina.
			int[] statValues = GameUtils.getStatLabels();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(statValues[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(statValues[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(statValues[2] + "");

		} catch (Exception ex) {

		}
	}

	final void onSendResult() {

		try {

			// Guarded because the dialog exists only once startSending has run.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
		}

		// On success the screen closes; on failure it stays open with the typed text so the user
		// can retry.
		if (sendResult != null && sendResult.equals("success")) {
			Toast.makeText(PostMessage.this, getString(R.string.msg_sent_success),
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			String message = getString(R.string.msg_sent_failed);
			if (sendResult != null && !sendResult.equals(""))
				message = sendResult;
			Toast.makeText(PostMessage.this, message, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The null check stops the calls from onCreate and onResume from starting a second poll
	 * thread.
	 */
	public void startOfferSession() {
		if (refreshThread == null) {
			refreshThread = new Thread(new PostMessagePollRunnable(this));
			refreshThread.start();
		}
	}

	/**
	 * Interrupting only signals the thread; clearing the field lets the next startOfferSession
	 * start a fresh one.
	 */
	public void showTimedOfferDialog() {
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The parent activity's click handling runs before this screen's own buttons are checked.
		super.onClick(v);

		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnPost) {
			EditText txtMessage = (EditText) findViewById(R.id.Message);
			checkAndSend(txtMessage.getText().toString());
		} else if (v.getId() == R.id.txtCash) {
			startActivity(new Intent(this, Bank.class));
			finish();
		} else if (v.getId() == R.id.EnergyBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		} else if (v.getId() == R.id.StaminaBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		} else if (v.getId() == R.id.HealthBox) {
			startActivity(new Intent(this, Doctor.class));
			finish();
		} else if (v.getId() == R.id.GangBox) {
			startActivity(new Intent(this, Recruit.class));
			finish();
		} else if (v.getId() == R.id.ExperienceBox) {
			Intent i = new Intent(PostMessage.this, GangInfoDialog.class);
			// The selected property is passed whole as the "gang" extra.
			i.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(i, 1901);
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(LayoutProviderFactory.getInstance().getPostMessageLayout());
			super.onCreate(savedInstanceState);

			findViewById(R.id.BG_Screen_PostMessage).setLayoutParams(
					UiUtils.cachedLayoutParams);
			Bundle b = getIntent().getExtras();
			// Missing extras throw here and are caught below, which logs the error and shows the
			// action-failure alert.
			targetId = b.getLong("GANGMEMBER_ID");

			hideOfferBanner();

			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnPost).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			this.cashTimeView = (TextView) findViewById(R.id.txtCashTime);
			this.energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
			this.healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
			this.staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);

			// Without a selected property the screen hands off to StartGame; otherwise polling
			// starts and the stats are filled.
			if (GameState.selectedProperty == null) {
				refreshOfferTimer();
			} else {
				startOfferSession();
				refreshStats();
			}

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN PostMessage: " + e.toString());
			UiUtils.showAlert(this, getString(R.string.msg_action_failure));
		}
	}

	@Override
	public void onDestroy() {
		// The view tree is recycled before the parent's destroy handling runs.
		UiUtils.recycleView(findViewById(R.id.Root_PostMessage));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// timer may be null here, so the resulting exception is swallowed before the field
				// is cleared.
				timer.cancel();
			} catch (Exception ex) {
			}
			this.timer = null;
			stopped = true;
			exiting = true;
			finish();
		}
		// The key event is still passed to the parent after the screen is finished.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Polling stops while the screen is in the background, and the paused flag makes onResume
		// restart it.
		showTimedOfferDialog();
		paused = true;
		super.onPause();
	}

	@Override
	public void onRestart() {
		// Only a restart that follows onStop reloads the stats, then the flag is cleared.
		if (this.stopped == true) {
			refreshStats();
			this.stopped = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		if (this.paused == true) {
			// A non-empty package name sends the user to ReportErr; otherwise polling resumes and
			// the stats are reloaded.
			String packageName = UiUtils.getLauncherPackage(this);
			if (packageName != null && !packageName.equals("")) {
				this.openReportError(packageName);
				this.stopped = false;
			} else {

				startOfferSession();
				refreshStats();
			}

			this.paused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Read by onRestart to decide whether the stats need reloading.
		this.stopped = true;
		super.onStop();
	}
}
