/*
 * Activity that shows the player's stats from GameState.selectedProperty and loads the army list
 * for that gang from the server. onCreate applies fonts, caches the four timer views and starts a
 * background ArmiesListPollTask thread. It then either leaves for StartGame when no property is
 * selected, or fills the stat views, clears GameState.armiesList and shows a progress dialog while
 * ArmiesListRefreshThread runs. hideOfferBanner performs the request and stores the parsed result,
 * while refreshOfferTimer, updateTimers and updateEnergyStats rewrite parts of the stat panel. The
 * lifecycle methods stop the poll thread on pause and destroy, restart it on resume, and redraw
 * the views after a stop and restart.
 */
package com.zenlenix.streetracing.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Army;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * This is list of Armies offered in the game.
 */

public class ArmiesList extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Set in onPause; onResume does its launcher check and refresh only when this is true.
	 */
	boolean paused = false;

	/**
	 * Set by onStop and by the back key; onRestart redraws the views when it is set.
	 */
	boolean needsRefresh = false;

	/**
	 * to show progress bar
	 */
	ProgressDialog loadingDialog;

	// when the user presses the back button.
	boolean backPressed = false;

	/**
	 * Both handlers bind to the looper of the thread that constructs the activity, which is the
	 * main thread for an activity.
	 */
	final Handler uiHandler = new Handler();
	/**
	 * Null means no poll thread is recorded; startRefreshThread and stopRefreshThread maintain
	 * that rule.
	 */
	private Thread refreshThread = null;
	final Handler handler = new Handler();
	Runnable pollTask = new ArmyListRunnable(this);
	final Runnable refreshTask = new ArmiesListRefreshRunnable(this);
	/**
	 * Cached in onCreate and written by updateTimers; if onCreate fails before caching them they
	 * stay null, and updateTimers' empty catch absorbs the result.
	 */
	private TextView cashTimeView, energyTimeView, staminaTimeView,
			healthTimeView;
	private ProgressBar levelProgress;

	/**
	 * Opens ReportErr with the package name and closes this list.
	 */
	private void reportError(String packageName) {
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);
		finish();
	}

	/*
	 * Calls the Start Game activity.
	 */
	final void startOfferSession() {
		// Finishes this list and also the dashboard instance held in GameConstants; if that
		// reference cannot be finished, the exception is ignored.
		startActivity(new Intent(this, StartGame.class));
		finish();
		try {
			GameConstants.dashBoard.finish();
		} catch (Exception e) {
		}
	}

	private void showTimedOfferDialog() {
		// The spinner is indeterminate because the load reports no progress; if starting
		// ArmiesListRefreshThread throws, the exception is ignored and the spinner stays up.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading Under World Armies...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.show();
		try {
			new ArmiesListRefreshThread(this).start();
		} catch (Exception e) {
		}

	}

	/*
	 * Refresh cash and current stat views on the screen
	 */
	final void refreshOfferTimer() {

		// Unlike refreshViews, this method has no null checks, so selectedProperty and all four
		// views must exist.
		String moneyStr = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
		TextView gangMoneyTextView = (TextView) findViewById(R.id.txtCash);
		gangMoneyTextView.setText(moneyStr);

		TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
		txtCurrentEnergy
				.setText(String.valueOf(GameState.selectedProperty.getEnergy()));

		TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
		txtCurrentHealth.setText(String.valueOf(GameState.selectedProperty.getHealth()));

		TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
		txtCurrentStamina.setText(String.valueOf(GameState.selectedProperty.getStamina()));

	}

	/**
	 * Posts the gang id to getArmies.aspx and stores the parsed armies in GameState.armiesList. An
	 * empty response leaves newsItems unchanged, which is null right after onCreate.
	 */
	final void hideOfferBanner() {

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The gang id is sent as its decimal string; gang 42 becomes "42".
			params.put("gangId", ""
					+ GameState.selectedProperty.getGangId());
			String response = RequestClient.postRequest("getArmies.aspx",
					params);

			if (!response.equals("")) {
				GameState.armiesList = ResponseParser.parseArmies(response);
			}
		} catch (Exception e) {
			// Any failure, including a parse error, is only logged and leaves armiesList
			// unchanged.
			Log.i("ExceptionArmies", e.getMessage());
		}

	}

	/*
	 * Refresh all views on the screen
	 */
	private void refreshViews() {

		// Without a selected property the stats cannot be shown, so the screen returns to
		// StartGame instead.
		if (GameState.selectedProperty == null) {
			startOfferSession();
		} else {
			try {

				if (GameState.selectedProperty != null) {
					String moneyStr = GameUtils
							.formatCurrency(GameState.selectedProperty.getCash());
					// Each view is null-checked, so a layout lacking one of these ids skips that
					// field instead of aborting the rest.
					TextView gangMoneyTextView = (TextView) findViewById(R.id.txtCash);
					if (gangMoneyTextView != null)
						gangMoneyTextView.setText(moneyStr);

					TextView txtLevel = (TextView) findViewById(R.id.txtLevel);
					if (txtLevel != null)
						txtLevel.setText("0");

					TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
					if (txtCurrentEnergy != null)
						txtCurrentEnergy.setText(Integer
								.toString(GameState.selectedProperty.getEnergy()));

					// Max values are drawn as a suffix beside the current value; a max energy of
					// 50 gives "/50".
					TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
					if (txtMaxEnergy != null)
						txtMaxEnergy.setText("/"
								+ Integer
										.toString(GameState.selectedProperty.getMaxEnergy()));

					TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
					if (txtCurrentStamina != null)
						txtCurrentStamina.setText(Integer
								.toString(GameState.selectedProperty.getStamina()));

					TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
					if (txtMaxStamina != null)
						txtMaxStamina.setText("/"
								+ Integer
										.toString(GameState.selectedProperty.getMaxStamina()));

					TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
					if (txtCurrentHealth != null)
						txtCurrentHealth.setText(Integer
								.toString(GameState.selectedProperty.getHealth()));

					TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
					if (txtMaxHealth != null)
						txtMaxHealth.setText("/"
								+ Integer
										.toString(GameState.selectedProperty.getMaxHealth()));

					TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);
					if (txtGangSize != null)
						txtGangSize.setText(Integer
								.toString(GameState.selectedProperty.getGangSize()));

					TextView gangNameTextView = (TextView) findViewById(R.id.txtGangName);
					if (gangNameTextView != null)
						gangNameTextView.setText(GameState.selectedProperty.getName());

					txtLevel = (TextView) findViewById(R.id.txtLevel);
					if (txtLevel != null)
						txtLevel.setText(Integer
								.toString(GameState.selectedProperty.getLevel()));

					// The bar's range is the experience needed for the level; a max of 100 with 40
					// experience fills 40 percent and labels it "(40/100)".
					levelProgress = (ProgressBar) findViewById(R.id.levelProgress);
					if (levelProgress != null) {
						levelProgress.setMax(GameState.selectedProperty.getMaxExperience());
						levelProgress.setProgress(GameState.selectedProperty
								.getExperience());

						TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
						txtExpPoints.setText("("
								+ GameState.selectedProperty.getExperience()
								+ "/" + GameState.selectedProperty.getMaxExperience()
								+ ")");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void applyFonts() {
		// None of these lookups is null-checked, so every id must exist in the layout; otherwise
		// the exception reaches onCreate's catch and its load-failed alert. Values use the body
		// typeface, while labels and timer texts use the title typeface.
		TextView view = (TextView) findViewById(R.id.txtCash);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtCashTime);
		view.setTypeface(Typefaces.titleTypeface);

		view = (TextView) findViewById(R.id.labelExperience);
		view.setTypeface(Typefaces.titleTypeface);

		view = (TextView) findViewById(R.id.txtExpPoints);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.labelLevel);
		view.setTypeface(Typefaces.titleTypeface);

		view = (TextView) findViewById(R.id.txtLevel);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtCurrentEnergy);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtCurrentHealth);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtCurrentStamina);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtGangSize);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtMaxEnergy);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtMaxHealth);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtMaxStamina);
		view.setTypeface(Typefaces.bodyTypeface);

		view = (TextView) findViewById(R.id.txtEnergyTime);
		view.setTypeface(Typefaces.titleTypeface);

		view = (TextView) findViewById(R.id.txtHealthTime);
		view.setTypeface(Typefaces.titleTypeface);

		view = (TextView) findViewById(R.id.txtStaminaTime);
		view.setTypeface(Typefaces.titleTypeface);

		view = (TextView) findViewById(R.id.labelGang);
		view.setTypeface(Typefaces.titleTypeface);

		ProgressBar bar = (ProgressBar) findViewById(R.id.levelProgress);
		bar.setProgressDrawable(GameConstants.drawableForeground);
	}

	/* Set click listeners on the stat boxes and the back button */
	private void setClickListeners() {
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	final void updateTimers() {
		try {
			// Index 0 is cash, 1 energy, 2 health and 3 stamina; any exception, such as a shorter
			// array, is dropped.
			String[] stats = GameUtils.clampStatsNonNegative();
			cashTimeView.setText(stats[0]);
			energyTimeView.setText(stats[1]);
			healthTimeView.setText(stats[2]);
			staminaTimeView.setText(stats[3]);
		} catch (Exception e) {
		}

	}

	final void updateEnergyStats() {
		try {
			// The array holds energy, health and stamina, in that order.
			int[] results = GameUtils.getStatLabels();
			TextView txtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
			txtCurrentEnergy.setText(String.valueOf(results[0]));

			TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
			txtCurrentHealth.setText(String.valueOf(results[1]));

			TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
			txtCurrentStamina.setText(String.valueOf(results[2]));

		} catch (Exception e) {
		}
	}

	public void startRefreshThread() {
		// While a thread is recorded, further calls from onCreate and onResume do not create
		// another one.
		if (refreshThread == null) {
			refreshThread = new Thread(new ArmiesListPollTask(this));
			refreshThread.start();
		}

	}

	public void stopRefreshThread() {
		if (refreshThread != null) {
			// interrupt only requests a stop, and the thread ends when its task reacts; clearing
			// the field lets the next start create a new thread.
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
		// Army selected
		if (v.getId() == 500 || v.getId() == 550) {

			// Army rows use the fixed ids 500 and 550 and carry their Army in the view tag.
			Army army = (Army) v.getTag();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Join", army.getName());
			// Logs the chosen army's name before opening JoinArmy with the Army as an intent
			// extra.
			UiUtils.logEventWithParams(
					AnalyticsEvents.underworldJoinEvent, params);
			Intent i = new Intent(this, JoinArmy.class);
			i.putExtra("Army", army);
			startActivity(i);
			finish();
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "ArmiesList.java");
		System.gc();
		try {

			super.onCreate(savedInstanceState);

			setContentView(LayoutProviderFactory.getInstance().getListArmyLayout());

			applyFonts();

			cashTimeView = (TextView) findViewById(R.id.txtCashTime);

			energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);

			// The poll thread starts before the null check, so it also runs when the screen leaves
			// for StartGame; onDestroy stops it.
			startRefreshThread();
			if (GameState.selectedProperty == null) {
				startOfferSession();
			} else {
				refreshViews();
				setClickListeners();
				// Clear the armies list before loading it again
				GameState.armiesList = null;
				showTimedOfferDialog();
			}
		} catch (Exception e) {
			// Setup errors are logged and reported to the player in an alert, and the activity
			// stays open.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN ArmiesList: " + e.toString());

			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);

			UiUtils.showAlert(this, getString(R.string.msg_load_armylist_failed));
		}
	}

	protected void onDestroy() {
		// Stops the poll thread, then releases view resources through UiUtils before the activity
		// is torn down.
		stopRefreshThread();
		UiUtils.recycleView(findViewById(R.id.Root_ListArmy));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back marks the views for refresh and finishes, and the key is still passed to super.
			needsRefresh = true;
			backPressed = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		// The poll thread is stopped on every pause; onResume starts it again.
		stopRefreshThread();
	}

	@Override
	public void onRestart() {
		// Redraws before super.onRestart, using the flag that onStop set.
		if (needsRefresh) {
			refreshViews();
			needsRefresh = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {

		// After a pause, a non-empty launcher package hands off to ReportErr; otherwise the poll
		// thread restarts and the views are redrawn. The first resume after onCreate skips both.
		if (paused) {
			String packageName = UiUtils.getLauncherPackage(this);
			if (packageName != null && !packageName.equals("")) {
				reportError(packageName);
				needsRefresh = false;
			} else {
				startRefreshThread();
				refreshViews();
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
		// Marks the views as stale so the next onRestart redraws them.
		needsRefresh = true;
	}

}
