/*
 * Shows the army shout-out board for the gang in GameState.selectedProperty. The screen has a
 * stats header, a list of shout-out offers fetched from getArmyShoutOut.aspx, and buttons to post,
 * refresh, leave the army or open other screens. onCreate styles and fills the header, starts the
 * worker thread and a loading thread, and shows a progress dialog. Network methods post the
 * selected gang id and army id and keep their results in the shoutOuts and leaveResult fields,
 * which refreshView and showLeaveResult turn into views or dialogs. The paused and stopped flags,
 * set by lifecycle callbacks, decide when the header is refilled and the worker restarted.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Army;
import com.melviren.roleplayinggame.model.Offer;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.ArmyShoutoutList;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class ArmyShoutOut extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Cancelled and set to null on the back key; a failing cancel is ignored.
	 */
	private Timer timer;
	/**
	 * Created in onCreate and replaced in confirmLeave; startRefresh reuses whichever instance is
	 * current, so it must not be null by then.
	 */
	private ProgressDialog progressDialog;
	private ProgressBar levelBar;
	/**
	 * Bound in onCreate and written by refreshOfferTimer in the order cash, energy, health,
	 * stamina.
	 */
	private TextView cashTimeText, energyTimeText, healthTimeText,
			staminaTimeText;
	private int pageIndex = 0;
	private List<Offer> shoutOuts;
	private String[] labelTexts;

	private double ratio = 0;
	private String message = "";

	/**
	 * Empty means no answer was parsed, "success" means the army was left, and any other text is
	 * shown to the user as the reason.
	 */
	private String leaveResult = "";

	/**
	 * paused is set in onPause, and stopped in onStop and on the back key; onResume and onRestart
	 * read and clear them.
	 */
	boolean paused = false;
	boolean stopped = false;
	boolean exiting = false;

	/**
	 * Holds at most one updater thread; startUpdates creates it only when this is null.
	 */
	private Thread worker = null;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs it,
	 * which is the main thread for an activity, so runnables posted to these handlers run where
	 * views may be touched.
	 */
	final Handler handler = new Handler();
	final Handler timerHandler = new Handler();
	final Runnable loadTask = new ArmyShoutOutLayoutTask(this);
	final Runnable refreshTask = new ShoutOutEnableTask(this);
	final Handler messageHandler = new Handler();
	Runnable updateTask = new ArmyShoutOutUpdateTask(this);

	/**
	 * Runs off the UI thread. shoutOuts is cleared first: if the request throws or returns "", or
	 * the parse fails, it stays null and refreshView reports a load failure.
	 */
	void loadShoutOuts(boolean userRequest) {
		// Starts as "" so that a request that throws skips the parse step below.
		String requestResult = "";
		shoutOuts = null;

		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			// The ids are sent as decimal strings built by concatenation.
			parameters.put("gangId", ""
					+ GameState.selectedProperty.getGangId());
			parameters.put("armyId", ""
					+ GameState.selectedProperty.getArmy().getId());

			requestResult = RequestClient
					.postRequest("getArmyShoutOut.aspx", parameters);
		} catch (GameException e) {
		}

		if (!requestResult.equals("")) {
			try {
				// userRequest is passed through so the parser can tell a user refresh from the
				// initial load.
				List<Offer> responseResult = ResponseParser.parseArmyShoutOuts(
						requestResult, userRequest);
				// Only a non-null result fills shoutOuts, with a fresh copy.
				if (responseResult != null) {
					shoutOuts = new ArrayList<Offer>();

					for (int loop = 0; loop < responseResult.size(); loop++)
						shoutOuts.add(responseResult.get(loop));
				}

			} catch (GameException e) {
			}
		}
	}

	private void openReportError(String packageName) {
		Intent error = new Intent(this, ReportErr.class);
		error.putExtra("packageName", packageName);
		startActivity(error);
		finish();
	}

	/**
	 * Dismisses the dialog, rewrites cash and current stats, and sets the army title. It then
	 * picks one outcome: a null list gives the load-failure text, and an empty list on a user
	 * request gives the no-shoutout text. Otherwise a new ArmyShoutoutList replaces Msg_List's
	 * contents. Example: an empty list with userRequest false reaches the else branch, installs an
	 * empty list view and shows no message.
	 */
	void refreshView(boolean userRequest) {
		String errorMessage = "";
		try {
			// A failed dismissal is swallowed so the view still refreshes.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}

		refreshCurrentStats();
		try {
			if (!GameState.selectedProperty.getArmy().getName()
					.toString().equals("")) {
				Log.i("ArmyName", GameState.selectedProperty.getArmy()
						.getName().toString());
				((TextView) findViewById(R.id.labelListArmy))
						.setText(GameState.selectedProperty.getArmy().getName()
								.toString().toUpperCase());
			} else {
				// An empty army name shows this dialog instead of a title, but the list logic
				// below still runs.
				new AlertDialog.Builder(this)
						.setMessage("Unable to load Shoutout")
						.setTitle(R.string.dialog_title)
						.setPositiveButton("OK",
								new ArmyShoutOutExitListener(this)).show();
			}
		} catch (Exception e) {
		}

		if (shoutOuts == null) {

			errorMessage = this
					.getString(R.string.msg_load_army_shoutout_failed);

		} else if (shoutOuts.size() == 0 && userRequest == true) {

			errorMessage = this.getString(R.string.txt_no_shoutout);
		} else {

			ArmyShoutoutList armyShoutoutList = null;
			try {
				// If the list view cannot be built, the user is sent back to StartGame and nothing
				// else is drawn.
				armyShoutoutList = new ArmyShoutoutList(this, shoutOuts);
			} catch (ClassNotFoundException error) {
				returnToStart();
				return;
			} catch (Resources.NotFoundException error) {
				returnToStart();
				return;
			}
			((LinearLayout) this.findViewById(R.id.Msg_List))
					.removeAllViews();
			((LinearLayout) this.findViewById(R.id.Msg_List))
					.addView(armyShoutoutList);

			// On a load that was not requested by the user, the list container is also invalidated
			// from here.
			if (userRequest == false) {
				findViewById(R.id.Msg_List).postInvalidate();
				findViewById(R.id.Msg_List).refreshDrawableState();

			}
		}

		// The message view is only made visible here; the refresh button hides it again before a
		// new load.
		if (!errorMessage.equals("")) {
			((TextView) findViewById(R.id.txt_MessageResult))
					.setText(errorMessage);
			findViewById(R.id.txt_MessageResult).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Looks views up by id, so it must run after setContentView. Values use the body typeface,
	 * while labels and countdown texts use the title typeface, and the level bar gets the shared
	 * foreground drawable.
	 */
	private void startOfferSession() {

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
		((TextView) findViewById(R.id.labelListArmy)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);

		((ProgressBar) findViewById(R.id.levelProgress))
				.setProgressDrawable(GameConstants.drawableForeground);

	}

	/**
	 * Fills the entire header from GameState: cash, each stat as current and "/max", gang size,
	 * level, and experience as both the bar and text. Example: 40 of 100 experience sets the bar
	 * max to 100 and progress to 40, and shows "(40/100)".
	 */
	private void showTimedOfferDialog() {

		try {

			String currentCash = GameUtils
					.formatCurrency(GameState.selectedProperty.getCash());

			((TextView) findViewById(R.id.txtCash)).setText(currentCash);

			((TextView) findViewById(R.id.txtLevel)).setText("0");
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(GameState.selectedProperty.getEnergy()
							+ "");
			((TextView) findViewById(R.id.txtMaxEnergy))
					.setText("/"
							+ GameState.selectedProperty.getMaxEnergy());
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(GameState.selectedProperty.getHealth()
							+ "");
			((TextView) findViewById(R.id.txtMaxHealth))
					.setText("/"
							+ GameState.selectedProperty.getMaxHealth());
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(GameState.selectedProperty.getStamina()
							+ "");
			((TextView) findViewById(R.id.txtMaxStamina))
					.setText("/"
							+ GameState.selectedProperty.getMaxStamina());

			((TextView) findViewById(R.id.txtGangSize))
					.setText(GameState.selectedProperty.getGangSize()
							+ "");
			((TextView) findViewById(R.id.txtLevel))
					.setText(GameState.selectedProperty.getLevel()
							+ "");
			levelBar = (ProgressBar) findViewById(R.id.levelProgress);
			// The max is set before the progress so a value above the old max is not clamped.
			levelBar.setMax(GameState.selectedProperty.getMaxExperience());
			levelBar.setProgress(GameState.selectedProperty.getExperience());
			((TextView) findViewById(R.id.txtExpPoints))
					.setText("("
							+ GameState.selectedProperty.getExperience()
							+ "/"
							+ GameState.selectedProperty.getMaxExperience() + ")");

		} catch (Exception e) {
			// Any failure, such as a missing selected property, ends in this alert and leaves the
			// fields set so far.
			UiUtils.showAlert(this,
					getString(R.string.msg_load_army_shoutout_failed));
		}
	}

	final void refreshOfferTimer() {
		try {
			// The array must hold at least four strings in the order cash, energy, health,
			// stamina. A shorter one throws partway, leaving the earlier texts updated and the
			// rest unchanged.
			String[] timeTexts = GameUtils.clampStatsNonNegative();
			cashTimeText.setText(timeTexts[0]);
			energyTimeText.setText(timeTexts[1]);
			healthTimeText.setText(timeTexts[2]);
			staminaTimeText.setText(timeTexts[3]);
		} catch (Exception e) {
		}
	}

	final void hideOfferBanner() {
		try {
			// The first three values are written as current energy, health and stamina; the max
			// values are left as they are.
			int[] statValues = GameUtils.getStatLabels();

			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(statValues[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(statValues[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(statValues[2] + "");

		} catch (Exception e) {
		}
	}

	/**
	 * Finishes this activity and the dashboard held in GameConstants. If finishing the dashboard
	 * fails, the trace is printed but StartGame has already been started.
	 */
	private void returnToStart() {
		Intent startGame = new Intent(this, StartGame.class);
		startActivity(startGame);
		finish();
		try {
			GameConstants.dashBoard.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A subset of showTimedOfferDialog covering cash and current stats only. It has no catch of
	 * its own, so exceptions reach refreshView.
	 */
	private void refreshCurrentStats() {
		String currentCash = GameUtils
				.formatCurrency(GameState.selectedProperty.getCash());

		((TextView) findViewById(R.id.txtCash)).setText(currentCash);
		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setText(GameState.selectedProperty.getEnergy()
						+ "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(GameState.selectedProperty.getHealth()
						+ "");
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setText(GameState.selectedProperty.getStamina()
						+ "");
	}

	private void startRefresh() {
		// Only the message changes; the indeterminate setting from onCreate or confirmLeave is
		// kept.
		progressDialog.setMessage(this.getString(R.string.msg_refresh_hitlist));
		progressDialog.show();

		Thread refreshShoutout = new ArmyShoutOutAccessThread(this);
		refreshShoutout.start();
	}

	private void confirmLeave() {

		// Replaces the shared dialog, so showLeaveResult and later refreshes use this instance.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Leaving army...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		Thread gangSync = new ArmyShoutOutLeaveThread(this);
		gangSync.start();
	}

	final void showLeaveResult() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
		}

		// Example: a failed request leaves "", which becomes the default text below; "success"
		// takes the else branch.
		if (!leaveResult.equals("success")) {
			if (leaveResult.equals(""))
				leaveResult = "Could not leave army.try again";
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title)
					.setMessage(leaveResult)
					.setPositiveButton("OK", null).show();
		} else {
			// The army is cleared before finishing, so screens reading GameState.selectedProperty see
			// no army afterwards.
			GameState.selectedProperty.setArmy((Army) null);
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title)
					.setMessage(
							"you have sucessfully leaved army")
					.setCancelable(false)
					.setPositiveButton("OK", new ArmyShoutOutExitListener(this)).show();
		}
	}

	final void requestLeaveArmy() {
		try {
			// Reset first so that a throw or an empty response leaves "", which showLeaveResult
			// treats as a failure.
			leaveResult = "";

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", ""
					+ GameState.selectedProperty.getGangId());
			parameters.put("armyId", ""
					+ GameState.selectedProperty.getArmy().getId());

			String responseResult = RequestClient.postRequest(
					"leaveArmy.aspx", parameters);

			if (!responseResult.equals(""))
				leaveResult = ResponseParser
						.parseLeaveArmy(responseResult);

		} catch (Exception e) {
		}

	}

	/**
	 * Called from onCreate and again from onResume after a pause; the null check keeps a second
	 * thread from starting.
	 */
	public void startUpdates() {
		if (this.worker == null) {
			this.worker = new Thread(new ArmyShoutOutTickRunnable(this));
			this.worker.start();
		}
	}

	public void stopUpdates() {
		if (this.worker != null) {
			// interrupt only sets the thread's interrupt flag. Clearing the field lets the next
			// startUpdates make a fresh thread.
			this.worker.interrupt();
			this.worker = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 2001 is handled, clearing GameConstants.awaitingResult; the 2004, 2005
		// and 1901 requests made here fall through unhandled.
		switch (requestCode) {
		case 2001:
			GameConstants.awaitingResult = false;
			break;
		}

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnBack) {
			finish();
		} else if (view.getId() == R.id.btnLeaveArmy) {
			confirmLeave();

		} else if (view.getId() == R.id.btnShoutArmy) {

			UiUtils.logEvent(AnalyticsEvents.underworldShoutEvent);

			Intent addOffer = new Intent(this, PostShoutOutArmy.class);
			this.startActivityForResult(addOffer, 2005);

		} else if (view.getId() == R.id.btnRefreshArmy) {
			UiUtils.logEvent(AnalyticsEvents.underworldRefreshEvent);

			findViewById(R.id.txt_MessageResult).setVisibility(View.GONE);
			// Skips the refresh while a dialog is showing, so only one refresh thread runs at a
			// time.
			if (!progressDialog.isShowing())
				startRefresh();
		}
		// 6060 is the id given to the shout-out author views
		else if (view.getId() == 6060) {

			try {
				// The tag holds the author's gang id; a null or non-numeric tag throws and the
				// click is ignored.
				long gangMemberID = Long.parseLong(view.getTag().toString());
				// Clicking your own gang's shout-out opens nothing.
				if (gangMemberID != GameState.selectedProperty
						.getGangId()) {
					Intent messageOffer = new Intent(this, PostMessage.class);
					messageOffer.putExtra(
							"GANGMEMBER_ID",
							gangMemberID);
					this.startActivityForResult(messageOffer, 2004);
				}
			} catch (Exception error) {
			}
		} else if (view.getId() == R.id.txtCash) {
			// Each navigation target below finishes this screen, so returning needs a fresh
			// launch.
			startActivity(new Intent(this, Bank.class));
			finish();
		} else if (view.getId() == R.id.EnergyBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		} else if (view.getId() == R.id.StaminaBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		} else if (view.getId() == R.id.HealthBox) {
			startActivity(new Intent(this, Doctor.class));
			finish();
		} else if (view.getId() == R.id.GangBox) {
			startActivity(new Intent(this, Recruit.class));
			finish();
		} else if (view.getId() == R.id.ExperienceBox) {
			Intent gangInfo = new Intent(this, GangInfoDialog.class);
			gangInfo.putExtra("gang", GameState.selectedProperty);
			this.startActivityForResult(gangInfo, 1901);
			finish();
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i("dalvikvm", "ArmieShoutOut.java");
		System.gc();

		try {
			// super.onCreate sits inside the try, so any setup failure ends in the alert below
			// rather than a crash.
			super.onCreate(savedInstanceState);

			setContentView(LayoutProviderFactory.getInstance().getShoutoutArmyLayout());

			// The root background takes the layout params cached in UiUtils.
			findViewById(R.id.BG_Screen_Army).setLayoutParams(
					UiUtils.cachedLayoutParams);

			startOfferSession();

			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnShoutArmy).setOnClickListener(this);
			findViewById(R.id.btnRefreshArmy).setOnClickListener(this);

			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnLeaveArmy).setOnClickListener(this);

			cashTimeText = (TextView) findViewById(R.id.txtCashTime);
			energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);
			labelTexts = new String[2];

			// The worker starts before the header is filled and before the load begins.
			this.startUpdates();
			showTimedOfferDialog();

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(""
					+ this.getString(R.string.msg_load_army_shoutout) + "...");
			progressDialog.setIndeterminate(true);
			// The dialog is shown before the load thread starts, so refreshView always has a
			// dialog to dismiss.
			progressDialog.show();

			Thread loadShoutout = new ArmyShoutOutLoadThread(this);
			loadShoutout.start();

		} catch (Exception e) {
			// alert for an ( invalid response exception)
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN ArmyShoutOut: " + e.toString());

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);

			// Setup failures are logged and shown as a load failure; the activity stays open.
			UiUtils.showAlert(this,
					getString(R.string.msg_load_army_shoutout_failed));
		}

	}

	@Override
	protected void onDestroy() {
		// Views under the root are recycled before super.onDestroy.
		UiUtils.recycleView(this.findViewById(R.id.Root_ListArmy));
		System.gc();
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key marks the screen stopped and exiting and finishes it; the event still goes
		// to super afterwards, as every other key does.
		case KeyEvent.KEYCODE_BACK:
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
			stopped = true;
			exiting = true;
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// paused tells onResume to restart the worker and refill the header.
		this.stopUpdates();
		paused = true;
		super.onPause();
	}

	@Override
	public void onRestart() {
		// stopped comes from onStop or the back key; the header is refilled once on return, then
		// the flag is cleared.
		if (stopped) {
			this.showTimedOfferDialog();
			stopped = false;
		}

		super.onRestart();

	}

	@Override
	public void onResume() {
		if (paused) {
			// A null or empty string lets the screen resume. Any other value is passed to
			// ReportErr as packageName, and this activity finishes.
			String error = UiUtils.getLauncherPackage(this);
			if (error == null || error.equals("")) {
				this.startUpdates();
				this.showTimedOfferDialog();
			} else {
				this.openReportError(error);
				stopped = false;
			}
			// Cleared on both paths, so a resume without a prior pause does nothing here.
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
		// Set after super so that onRestart knows the screen was hidden.
		stopped = true;
	}
}
