/*
 * Shows the current player's fighters or rivals, loaded from server requests for the player's
 * gang, and opens FightActions for a chosen target. onCreate wires the click listeners, fills the
 * stats header from GameState.selectedProperty, shows a progress dialog and starts a worker
 * thread. A tab click stores selectedTab and goes through syncStats, which either starts a sync
 * thread or calls handleSyncResult; that method clears and reloads the chosen list. The loaders
 * store results in fields and flags that showFights and showRivals read to build a list view or
 * show a message. Hospitalized and dead ids go out to FightActions and come back through
 * onActivityResult, while lifecycle callbacks start and stop a poll thread and repaint the header
 * on return.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.IdentifierList;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.net.SyncManager;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.ExitDialog;
import com.zenlenix.streetracing.UI.Views.FighterListView;
import com.zenlenix.streetracing.UI.Views.RivalListView;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.PowerUpUpdater;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * One onClick serves the header boxes, both tabs and the list row buttons, which use the fixed ids
 * 1010, 1020, 1030 and 1040.
 */
public class Fight extends RPGParentActivity implements View.OnClickListener {
	private ProgressBar levelProgress;
	/**
	 * Reused by every loader: each one shows a new dialog here, and showFights, showRivals or
	 * handleSyncResult later dismiss whichever dialog is current.
	 */
	ProgressDialog progressDialog;
	private TextView cashTimeView, energyTimeView, healthTimeView,
			staminaTimeView;
	private Timer timer;
	/**
	 * Filled by loadFights; during the tutorial's fight step onClick compares the clicked tag
	 * against element 0.
	 */
	private List<Hero> fights;
	private List<Hero> rivals;
	/**
	 * Set true only by the fight-back button (1040) and reset by every other list-button click, so
	 * decrementRivalHits acts only after a rival fight.
	 */
	private boolean rivalHitPending;
	/**
	 * Seed of the last rival attacked, matched against row tags in decrementRivalHits.
	 */
	private long lastTargetId;
	/**
	 * Player level captured just before FightActions starts; onActivityResult compares against it
	 * to detect a level-up.
	 */
	private int levelBeforeFight;
	private boolean fightsLoaded = false;
	private boolean rivalsLoaded = false;
	/**
	 * These two id lists travel to FightActions inside IdentifierList extras and are replaced from
	 * its result, so they persist between fights on this screen.
	 */
	private List<Long> hospitalizedIds = new ArrayList<Long>();
	private List<Long> deadIds = new ArrayList<Long>();
	boolean paused = false;
	boolean needsRefresh = false;
	boolean exiting = false;
	/**
	 * Null while no poll thread runs; startRefresh and stopRefresh keep at most one thread alive.
	 */
	private Thread refreshThread = null;
	final Handler refreshHandler = new Handler();
	final Handler updateHandler = new Handler();
	private boolean saveEnabled = false;
	PowerUpUpdater helper = new PowerUpUpdater(this);
	/**
	 * Tab numbers compared with selectedTab in handleSyncResult and updateTabs.
	 */
	int fightersTab = 1;
	private int rivalsTab = 2;
	private int thirdTab = 3;
	/**
	 * Each runnable is built with this activity so it can call back into it.
	 */
	final Runnable refreshRunnable = new FightRefreshRunnable(this);
	final Runnable fightersRunnable = new FightFightersRunnable(this);
	final Runnable rivalsRunnable = new FightRivalsRunnable(this);
	final Handler syncHandler = new Handler();
	private boolean syncing = false;
	private String syncStatus = "";
	/**
	 * Stays 0 until a tab is clicked; with 0, the switch in handleSyncResult matches no case and
	 * no list is reloaded.
	 */
	private int selectedTab = 0;
	final Runnable finishRunnable = new FightSyncFinishRunnable(this);

	/**
	 * Saves the changed settings in a background thread.
	 */
	private void saveChanges() {
		// The dialog is shown before the save thread starts, and the save button is disabled so a
		// second save cannot begin from the same click.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Updating changes ...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		Thread thread = new FightSaveThread(this);
		thread.start();
		((Button) findViewById(R.id.btn_save)).setEnabled(false);
	}

	/**
	 * updateRivalList
	 * 
	 */
	private void decrementRivalHits() {
		// Runs after FightActions returns and acts only when both the global rivalHitDone flag and
		// the local rivalHitPending flag are set. The first child of Rival_List holds one
		// RelativeLayout row per rival, and each row's view with id 1040 carries that row's Hero
		// as its tag. Any exception is swallowed.
		try {
			if (GameConstants.rivalHitDone && rivalHitPending) {
				LinearLayout parent = (LinearLayout) ((LinearLayout) findViewById(R.id.Rival_List))
						.getChildAt(0);
				Hero rivalToRemove = null;
				RelativeLayout rivalView = null;
				// rivalView is reset to null at the end of every non-matching pass, so after the
				// loop it is non-null only on a match. Example: with three rows and the target in
				// the second, the loop breaks with rivalView holding row two.
				for (int xRival = 0, totalRivals = parent.getChildCount(); xRival < totalRivals; xRival++) {
					rivalView = (RelativeLayout) parent.getChildAt(xRival);
					rivalToRemove = (Hero) rivalView
							.findViewById(1040).getTag();
					if (lastTargetId == rivalToRemove.getSeed())
					{
						break; // Rival found
					}
					rivalView = null;
				}
				if (rivalView != null && rivalToRemove != null) {
					// A hit count of 1 drops to 0 and the row is removed; a count of 3 drops to 2
					// and only the row's text is updated.
					rivalToRemove.setHitCount(rivalToRemove.getHitCount() - 1);
					if (rivalToRemove.getHitCount() == 0) {
						parent.removeView(rivalView);
					} else {
						((TextView) rivalView.findViewById(R.id.txtHitCountValue))
								.setText(rivalToRemove.getHitCount() + "");
					}
				}
				// Checked after any removal, so taking the last row shows the empty-list message.
				if (parent.getChildCount() == 0) {
					showMessage(getString(R.string.msg_load_rival_empty_list));
					Log.e("updateRivalList",
							"There is no Rival in the list");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Show a list of fighters
	 */
	private void showFightersList() {
		// Clears the fighter list and swaps visibility to it. Errors here are swallowed, so the
		// dialog and the load thread still start.
		try {
			((LinearLayout) findViewById(R.id.Fight_List)).removeAllViews();
			findViewById(R.id.Fight_List).postInvalidate();
			findViewById(R.id.Fight_List).refreshDrawableState();
			((LinearLayout) findViewById(R.id.Rival_List))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Fight_List))
					.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

		// showFights dismisses this dialog when it builds the list.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_load_fight) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		new FightUpdateThread(this).start();
	}

	/**
	 * Show a list of rivals
	 */
	private void showRivalsList() {
		// Mirror of showFightersList for the rival list, with the visibility of the two lists
		// swapped.
		try {
			((LinearLayout) findViewById(R.id.Rival_List)).removeAllViews();
			findViewById(R.id.Rival_List).postInvalidate();
			findViewById(R.id.Rival_List).refreshDrawableState();
			((LinearLayout) findViewById(R.id.Rival_List))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.Fight_List))
					.setVisibility(View.GONE);
		} catch (Exception e) {
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_load_fight) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		// showRivals dismisses the dialog opened above.
		new FightLoadThread(this).start();
	}

	/**
	 * When the server config is running, shows a non-cancelable dialog and starts the prepare
	 * thread unless a sync is already under way; in that case the dialog is still shown but no new
	 * thread starts. When the config is not running, it goes straight to handleSyncResult.
	 */
	final void syncStats() {
		try {
			if (GameState.serverConfig.isRunning()) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_syncing_stats)
						+ "...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
				if (!syncing) {
					new FightPrepareThread(this).start();
				}
			} else {
				handleSyncResult();
			}
		} catch (Exception e) {
		}
	}

	/** Handles the synchronization of values. **/
	final synchronized void syncRequest() {
		if (GameState.serverConfig.isRunning()) {
			// syncing stays true for the whole request; it is cleared below only outside debug
			// mode.
			syncing = true;
			GameState.serverConfig
					.setEnergy(GameState.selectedProperty.getEnergy());
			GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
			GameState.serverConfig
					.setTrainingsDone(GameState.selectedProperty.getHealth());
			GameState.serverConfig.setUpkeep(GameState.selectedProperty.getUpkeep());
			GameState.serverConfig.setIncome(GameState.selectedProperty.getIncome());
			String url = "gw_syncRequest.aspx";
			if (SyncManager.sync(url, GameConstants.appPrefsKey)) {
				syncStatus = "success";
				Log.d("Status", syncStatus);
				GameState.serverConfig = new PlayerProgress();
			}
			// In debug mode, saves a fresh progress record, finishes the dashboard and this
			// screen, and opens StartGame.
			if (GameState.isDebugMode) {
				GameState.serverConfig = new PlayerProgress();
				UserDataStore.savePlayerProgress(this, GameState.serverConfig);
				GameConstants.dashBoard.finish();
				GameConstants.dashBoard = null;
				startActivity(new Intent(getApplicationContext(),
						StartGame.class));
				finish();
			} else {
				syncing = false;
			}
		}
	}

	/**
	 * Dismisses the current dialog, then does nothing more in debug mode. Otherwise it reloads the
	 * list for selectedTab when GameState is not refreshing, and offers a retry when it is.
	 */
	final void handleSyncResult() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		if (!GameState.isDebugMode) {
			if (!GameState.isRefreshing) {
				// Example: selectedTab 1 highlights the fighters tab, then clears and reloads the
				// fighter list.
				switch (selectedTab) {
				case 1:
					updateTabs(fightersTab);
					showFightersList();

					break;
				case 2:
					updateTabs(rivalsTab);
					showRivalsList();
					break;
				}
			} else {
				showSyncFailDialog();
			}
		}
	}

	/**
	 * A status dialog, which asks user to confirm action.
	 */
	private void showSyncFailDialog() {
		// Shown only while GameState.isRefreshing is set; both the Retry and Cancel listeners
		// receive this activity.
		if (GameState.isRefreshing) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_sync_fail))
					.setPositiveButton("Retry", new FightConfirmListener(this))
					.setNegativeButton("Cancel", new FightResetListener(this))
					.show();

		}
	}

	final void closeScreen() {
		finish();
	}

	/**
	 * Action codes used by onClick are 1 for the hit-list button (sends a bounty amount), 2 for
	 * punch, and 3 for fight and fight back.
	 */
	private void launchFightActions(final String targetName,
			final long targetId, final byte action, final double bountyAmount) {
		// Packs the target, the action code, the bounty and the two id lists into the intent.
		Intent intent = new Intent(this, FightActions.class);
		intent.putExtra("targetName", targetName);
		intent.putExtra("targetId", targetId);
		intent.putExtra("action", action);
		intent.putExtra("bountyAmount", bountyAmount);
		intent.putExtra("fightFrom", "Fight");

		// Only the hit-list action (1) adds the page extra.
		if (action == (byte) 1) {
			intent.putExtra("page", "fightpage");
		}

		IdentifierList hospitalized = new IdentifierList();
		hospitalized.setValues(hospitalizedIds);
		IdentifierList dead = new IdentifierList();
		dead.setValues(deadIds);

		intent.putExtra("hospitalizedList", hospitalized);
		intent.putExtra("deadList", dead);

		// FightActions is started only while fightScreenOpen is false; onActivityResult clears
		// that flag for request 2002. levelBeforeFight is recorded here so the later level
		// comparison uses the level at launch.
		if (!GameConstants.fightScreenOpen) {
			levelBeforeFight = GameState.selectedProperty.getLevel();
			startActivityForResult(intent, 2002);
		}

	}

	/** To set the buttons tabs properly. **/
	private void updateTabs(int selectedTab) {
		((Button) findViewById(R.id.tabFighters))
				.setBackgroundResource(R.drawable.btn_inprocess_tab_pressed);
		((Button) findViewById(R.id.tabRivals))
				.setBackgroundResource(R.drawable.btn_inprocess_tab_pressed);
		// Both tabs are first reset to the pressed drawable, then only the matching tab gets the
		// normal one; any value other than 1 or 2 leaves both tabs pressed.
		if (fightersTab == selectedTab) {
			((Button) findViewById(R.id.tabFighters))
					.setBackgroundResource(R.drawable.btn_inprocess_tab);
		} else if (rivalsTab == selectedTab) {
			((Button) findViewById(R.id.tabRivals))
					.setBackgroundResource(R.drawable.btn_inprocess_tab);
		}
	}

	private void showMessage(final String message) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(message)
				.setPositiveButton(getString(R.string.txt_ok),
						new FightNoOpListener(this)).show();
	}

	/**
	 * Returns to the start screen and closes the dashboard.
	 */
	private void startOfferSession() {
		// Used when there is no selected property or when a list view cannot find a resource. It
		// opens StartGame, finishes this screen, and finishes the dashboard when one is
		// registered.
		startActivity(new Intent(this, StartGame.class));
		finish();
		if (GameConstants.dashBoard != null) {
			GameConstants.dashBoard.finish();
		}
	}

	/**
	 * Opens the error report screen for the given package.
	 * 
	 * @param packageName
	 *            the package name.
	 */
	private void reportError(final String packageName) {
		// Opens ReportErr with the package name and finishes this screen.
		Intent intent = new Intent(this, ReportErr.class);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
		finish();
	}

	/**
	 * Applies the title and body typefaces to the header labels and values, and sets the level
	 * bar's progress drawable.
	 */
	private void showTimedOfferDialog() {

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
		((TextView) findViewById(R.id.labelGang))
				.setTypeface(Typefaces.titleTypeface);

		((TextView) findViewById(R.id.lblAttack))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtAttack))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.lblDefence))
				.setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtDefence))
				.setTypeface(Typefaces.titleTypeface);

		((ProgressBar) this.findViewById(R.id.levelProgress))
				.setProgressDrawable(GameConstants.drawableForeground);
	}

	/**
	 * Without a selected property it falls back to the start screen; otherwise it fills every
	 * header field from GameState.selectedProperty. Any exception shows a load-failure alert.
	 */
	private void refreshOfferTimer() {
		try {
			if (GameState.selectedProperty == null) {
				startOfferSession();
			} else {
				// Refresh all the TextViews.
				String currentCash = GameUtils.formatCurrency(GameState.selectedProperty
						.getCash());
				((TextView) findViewById(R.id.txtCash))
						.setText(currentCash);
				((TextView) findViewById(R.id.txtLevel)).setText(("0"));
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(GameState.selectedProperty.getEnergy() + "");
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
						+ GameState.selectedProperty.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth))
						.setText(GameState.selectedProperty.getHealth() + "");
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
						+ GameState.selectedProperty.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina))
						.setText(GameState.selectedProperty.getStamina() + "");
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
						+ GameState.selectedProperty.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty
						.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty
						.getLevel() + "");
				((TextView) findViewById(R.id.txtAttack)).setText(GameState.selectedProperty
						.getAttack() + "");
				((TextView) findViewById(R.id.txtDefence)).setText(GameState.selectedProperty
						.getDefense() + "");
				// The bar's max is the experience needed and its progress is the current
				// experience. Example: 40 of 100 fills the bar 40% and the text reads "(40/100)".
				levelProgress = (ProgressBar) findViewById(R.id.levelProgress);
				levelProgress.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgress.setProgress(GameState.selectedProperty.getExperience());
				((TextView) findViewById(R.id.txtExpPoints))
						.setText("(" + GameState.selectedProperty.getExperience() + "/"
								+ GameState.selectedProperty.getMaxExperience() + ")");
			}
		} catch (Exception e) {
			UiUtils.showAlert(this,
					getString(R.string.msg_load_failure));
		}
	}

	/**
	 * The four strings are taken in order as cash, energy, health and stamina times. Errors are
	 * swallowed, such as null views before onCreate assigns them.
	 */
	final void hideOfferBanner() {
		try {
			String[] times = GameUtils.clampStatsNonNegative();
			cashTimeView.setText(times[0]);
			energyTimeView.setText(times[1]);
			healthTimeView.setText(times[2]);
			staminaTimeView.setText(times[3]);
		} catch (Exception e) {
		}
	}

	/**
	 * Refresh the energy, health and stamina values.
	 */
	final void refreshEnergy() {
		// Indexes 0, 1 and 2 of the array are energy, health and stamina.
		try {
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
	 * When the request throws, response stays empty, parsing is skipped and fightsLoaded stays
	 * false.
	 */
	final void loadFights() {
		String response = "";
		fightsLoaded = false;
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", GameState.selectedProperty.getGangId() + "");
			response = RequestClient.postRequest("getFights.aspx", postParams);
		} catch (GameException ge) {
		}
		if (!response.equals("")) {
			try

			{
				// The error message is cleared before parsing, so the error branch in showFights
				// sees only a message set after this point.
				GameState.selectedProperty.setErrorMessage("");
				fights = ResponseParser.parseFights(response);
				fightsLoaded = true;
			} catch (GameException ge) {
			}
		}
		// Runs whether or not the load succeeded.
		checkWeapons(); // check if weapons=null
	}

	/**
	 * rivals is nulled first so a failed load leaves no list from an earlier call.
	 */
	final void loadRivals() {
		rivals = null;
		String response = "";
		rivalsLoaded = false;
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", GameState.selectedProperty.getGangId() + "");
			response = RequestClient.postRequest("getRivals.aspx", postParams);
		} catch (GameException ge) {
		}
		if (!response.equals("")) {
			try {
				GameState.selectedProperty.setErrorMessage("");
				rivals = ResponseParser.parseRivals(response);
				rivalsLoaded = true;
			} catch (GameException ge) {
			}
		}
	}

	/**
	 * If data hasn't been loaded. Initiate a new thread to download data.
	 */
	private void checkWeapons() {
		// Starts a weapon load only when the arsenal is null or empty; errors are swallowed.
		try {
			List<Item2> weapons = GameState.selectedProperty.getArsenal();
			if (weapons == null || weapons.size() == 0) {
				loadWeaponsInBackground();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Load weapons in a background thread.
	 */
	private void loadWeaponsInBackground() {

		new FightPlayThread(this).start();
	}

	/**
	 * Requests weapons of type "1" for the gang; the parsed result is not kept in this class.
	 */
	final void loadWeaponsList() {
		String response = "";
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", GameState.selectedProperty.getGangId() + "");
			postParams.put("type", "1");
			response = RequestClient.postRequest("getWeaponsList.aspx",
					postParams);
		} catch (GameException ge) {
			getString(R.string.msg_load_weapons_unable);
		}
		if (!response.equals("")) {
			try {
				ResponseParser.parseWeaponsList(response);
			} catch (GameException ge) {
			}
		}
	}

	/**
	 * Picks one of three outcomes. A non-empty list adds a FighterListView that fills the layout;
	 * a loaded list with a stored error message shows that message; anything else shows the
	 * generic failure. Example: fightsLoaded true, size 0 and an empty error message gives the
	 * generic failure.
	 */
	final void showFights() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		refreshHeader();
		if (fightsLoaded && fights != null && fights.size() > 0) {
			try {
				FighterListView fighterListView = new FighterListView(this, fights);
				((LinearLayout) findViewById(R.id.Fight_List)).addView(
						fighterListView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
				stopOfferSession();
			} catch (Resources.NotFoundException e) {
				startOfferSession();
			}
		} else if (fightsLoaded
				&& GameState.selectedProperty.getErrorMessage() != null
				&& !GameState.selectedProperty.getErrorMessage().equals("")) {
			showMessage(GameState.selectedProperty.getErrorMessage());
		} else {
			showMessage(getString(R.string.msg_load_fight_failed));
		}
	}

	/**
	 * The view is built in its own try block, so a missing resource sends the user to the start
	 * screen and returns before anything is added.
	 */
	final void showRivals() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		refreshHeader();
		if (rivalsLoaded && rivals != null && rivals.size() > 0) {
			RivalListView rivalListView = null;
			try {
				rivalListView = new RivalListView(this, rivals);
			} catch (Resources.NotFoundException e) {
				startOfferSession();
				return;
			}
			((LinearLayout) findViewById(R.id.Rival_List)).addView(
					rivalListView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
		} else if (rivalsLoaded
				&& GameState.selectedProperty.getErrorMessage() != null
				&& !GameState.selectedProperty.getErrorMessage().equals("")) {
			showMessage(GameState.selectedProperty.getErrorMessage());
		} else {
			showMessage(getString(R.string.msg_load_rival_failed));
		}
	}

	/**
	 * Repaints cash, energy, health and stamina, then rebuilds the power-up controls.
	 */
	private void refreshHeader() {
		String currentCash = GameUtils
				.formatCurrency(GameState.selectedProperty.getCash());
		((TextView) findViewById(R.id.txtCash)).setText(currentCash);
		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setText(GameState.selectedProperty.getEnergy() + "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(GameState.selectedProperty.getHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setText(GameState.selectedProperty.getStamina() + "");
		setupPowerups();
	}

	private void setupPowerups() {
		// Stays 0 when the lookup throws. indexOf gives -1 for an absent item, and the
		// setSelection call below sits inside a try.
		int currentProperty = 0;
		try {
			currentProperty = GameState.selectedProperty.getPowerupItems()
					.indexOf(GameState.selectedProperty.getSelectedPowerup());
		} catch (Exception e) {
		}
		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				GameState.selectedProperty.getPowerupItems());
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		try {
			((Spinner) findViewById(R.id.pu_spinner_items))
					.setAdapter(spinnerArrayAdapter);
			((Spinner) findViewById(R.id.pu_spinner_items))
					.setSelection(currentProperty);
		} catch (Exception e) {
		}
		((CheckBox) findViewById(R.id.pu_checkbox)).setChecked(GameState.selectedProperty
				.isPowerupEnabled());
		((CheckBox) findViewById(R.id.pu_checkbox))
				.setOnCheckedChangeListener(new FightCheckedChangeListener(this));
		// The spinner is enabled only while the power-up checkbox is checked, and the save button
		// reflects saveEnabled.
		if (((CheckBox) findViewById(R.id.pu_checkbox)).isChecked()) {
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(true);
		} else {
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(false);
		}
		((Button) findViewById(R.id.btn_save)).setEnabled(saveEnabled);

		((Spinner) findViewById(R.id.pu_spinner_items))
				.setOnItemSelectedListener(createPowerupListener());
	}

	private AdapterView.OnItemSelectedListener createPowerupListener() {
		return new FightSpinnerListener(this);
	}

	/**
	 * Starts the poll thread only when none is recorded, so repeated calls from onCreate and
	 * onResume do not stack threads.
	 */
	public void startRefresh() {
		if (refreshThread == null) {
			refreshThread = new Thread(new FightPollRunnable(this));
			refreshThread.start();
		}
	}

	/**
	 * Interrupts the poll thread and forgets it so that a later startRefresh can create a new one.
	 */
	public void stopRefresh() {
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Request 2002 is the FightActions screen. During the tutorial, the back button gets its
		// listener here and the arrow animation moves from the fight button to the back button.
		// fightScreenOpen is cleared so another fight can start.
		if (requestCode == 2002) {
			if (GameConstants.tutorialRunning) {
				findViewById(R.id.btnBack).setOnClickListener(this);
				// Shaking arrow pointing at the back button.
				Animation ShakeAnimation = AnimationUtils.loadAnimation(this,
						R.anim.shake_right_left);
				ShakeAnimation.setDuration(10000);
				ShakeAnimation.setRepeatCount(Animation.INFINITE);
				ImageView ArrowBack = (ImageView) findViewById(R.id.ArrowBack);
				ArrowBack.setVisibility(View.VISIBLE);
				ArrowBack.setAlpha(GameConstants.arrowAlpha);
				ArrowBack.startAnimation(ShakeAnimation);
				// clear the animation from the fight button
				findViewById(1030).clearAnimation();
				// Up and down animation on the back button.
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.tutorial_scapupdown);
				findViewById(R.id.btnBack).startAnimation(animation);
			}
			GameConstants.fightScreenOpen = false;
			decrementRivalHits();
		}
		// On RESULT_OK, a level-up resets both id lists and closes this screen; otherwise the
		// lists returned by FightActions replace the current ones. A null intent or a missing
		// extra throws inside the try, and the old lists are kept.
		try {
			// Fight Result
			if (resultCode == RESULT_OK
					&& requestCode == 2002) {

				if (GameState.selectedProperty.getLevel() > levelBeforeFight) {
					hospitalizedIds = new ArrayList<Long>();
					deadIds = new ArrayList<Long>();
					finish();
				} else {
					IdentifierList hospitalized = (IdentifierList) data
							.getSerializableExtra("hospitalizedList");
					IdentifierList dead = (IdentifierList) data
							.getSerializableExtra("deadList");
					hospitalizedIds = hospitalized.getValues();
					deadIds = dead.getValues();
				}

			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(final View view) {
		// During the tutorial the fight button is made unclickable. In the fight step only a view
		// tagged with the same Hero object as fights.get(0) passes; in other steps only the back
		// button does.
		super.onClick(view);
		// During the tutorial only the expected button may be used.
		if (GameConstants.tutorialRunning) {
			try {
				findViewById(R.id.btnFight).setClickable(false);
			} catch (Exception e) {

			}
			if (GameConstants.tutorialFightStep) {
				Hero HeroNew = fights.get(0);
				try {
					// The check compares object identity, so the view's tag must be the very Hero
					// held in fights.
					if (HeroNew != view.getTag()) // the user has not clicked on
													// the first fight button
					{
						return;
					}
					findViewById(R.id.ArrowDoFight).clearAnimation();
					findViewById(R.id.ArrowDoFight).setVisibility(View.GONE);
				} catch (Exception e) {
					return;
				}
			} else {
				if (view.getId() != R.id.btnBack) {// exclude the back
													// button.
					return;
				}
				// clear the animation from back arrow since user is clicking the
				// back button
				findViewById(R.id.ArrowBack).clearAnimation();
				findViewById(R.id.ArrowBack).setVisibility(View.GONE);
			}
		}
		if (view.getId() == R.id.btnBack) {
			finish();
		} else if (view.getId() == R.id.tabFighters) {
			selectedTab = 1;
			syncStats();
		} else if (view.getId() == R.id.tabRivals) {
			selectedTab = 2;
			syncStats();
		}
		else if (view.getId() >= 1000) {

			if (view.getId() == R.id.txtCash) {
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
				startActivityForResult(gangInfo, 1901);
				finish();
			} else if (view.getId() == R.id.btn_pu_showhide) {
				if (((LinearLayout) findViewById(R.id.ll_powerups))
						.getVisibility() == View.VISIBLE) {
					((LinearLayout) findViewById(R.id.ll_powerups))
							.setVisibility(View.GONE);
					((Button) findViewById(R.id.btn_pu_showhide))
							.setBackgroundResource(R.drawable.button_updown_down);
				} else {
					((LinearLayout) findViewById(R.id.ll_powerups))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btn_pu_showhide))
							.setBackgroundResource(R.drawable.button_updown);
				}
			} else if (view.getId() == R.id.btn_save) {
				saveChanges();
			} else {
				// Every list button carries its Hero as tag: the seed becomes the target id and
				// the portrait path becomes the name. A view without a Hero tag throws, and the
				// exception is swallowed.
				try {
					Hero tag = (Hero) view.getTag();
					long targetId = tag.getSeed();
					String targetName = tag.getPortraitPath();
					rivalHitPending = false;
					switch (view.getId()) {
					// The hit-list action passes tag.getWeight() as the bounty amount.
					case 1010: // btnAddHitlist (FighterListView)
						launchFightActions(targetName, targetId, (byte) 1,
								tag.getWeight());
						break;
					case 1020: // btnPunch
						launchFightActions(targetName, targetId, (byte) 2, 0);
						break;
					case 1030: // btnFight
						if(GameConstants.tutorialRunning){
							UiUtils.logEvent(AnalyticsEvents.step4TapFightEvent);
						}
						else{
							UiUtils.logEvent(AnalyticsEvents.fightFightEvent);
						}
						launchFightActions(targetName, targetId, (byte) 3, 0);
						break;
					// Clears the global rivalHitDone flag and records the target, so
					// decrementRivalHits can find this rival's row after the fight returns.
					case 1040: // btnFightBack (RivalListView)
						try {
							UiUtils.logEvent(AnalyticsEvents.fightRivalEvent);
							GameConstants.rivalHitDone = false;
							rivalHitPending = true;
							lastTargetId = targetId;
							launchFightActions(targetName, targetId, (byte) 3,
									0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}

				catch (Exception e) {
				}
			}
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			// The layout comes from LayoutProviderFactory, and the background view takes the
			// shared cached layout params.
			setContentView(LayoutProviderFactory.getInstance().getFightLayout());
			super.onCreate(savedInstanceState);
			findViewById(R.id.BG_Screen_Fight)
					.setLayoutParams(UiUtils.cachedLayoutParams);

			setOfferTimer(6);

			showTimedOfferDialog();

			// Header and tab listeners are wired only outside the tutorial. During the tutorial
			// the power-up controls are made unclickable, and the back button is wired later in
			// onActivityResult.
			if (!GameConstants.tutorialRunning) {
				findViewById(R.id.btnBack).setOnClickListener(this);
				findViewById(R.id.txtCash).setOnClickListener(this);

				findViewById(R.id.GangBox).setOnClickListener(this);
				findViewById(R.id.ExperienceBox).setOnClickListener(this);
				findViewById(R.id.EnergyBox).setOnClickListener(this);
				findViewById(R.id.StaminaBox).setOnClickListener(this);
				findViewById(R.id.HealthBox).setOnClickListener(this);
				findViewById(R.id.btn_pu_showhide).setOnClickListener(this);
				findViewById(R.id.btn_save).setOnClickListener(this);
				findViewById(R.id.tabFighters).setOnClickListener(this);
				findViewById(R.id.tabRivals).setOnClickListener(this);
			} else {
				((CheckBox) findViewById(R.id.pu_checkbox))
						.setClickable(false);
				((Spinner) findViewById(R.id.pu_spinner_items))
						.setClickable(false);
			}

			cashTimeView = (TextView) findViewById(R.id.txtCashTime);
			energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);
			// Registers this activity in the static GameConstants.fight.
			GameConstants.fight = this;
			// Without a selected property it goes to the start screen; otherwise it starts
			// polling, fills the header, shows the load dialog and starts the worker thread. Any
			// failure is logged and an alert is shown.
			if (GameState.selectedProperty == null) {
				startOfferSession();
			} else {
				startRefresh();
				refreshOfferTimer();
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_fight)
						+ "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				Thread thread = new FightResultThread(this);
				thread.start();
			}
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Fight: "
					+ e.toString());
			UiUtils.showAlert(
					this,
					getString(R.string.msg_load_fight_failed));

		}
	}

	@Override
	public void onDestroy() {

		// Releases the root view's resources before the activity is torn down.
		UiUtils.recycleView(findViewById(R.id.Root_Fight));

		System.gc();
		super.onDestroy();

	}

	/**
	 * Called when a key is pressed down. User presses back key - finish the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During the tutorial, Back shows ExitDialog and returns true without calling super.
		// Otherwise the timer is cancelled, with any exception ignored such as a null timer; the
		// refresh and exit flags are set; the screen finishes; and the key still reaches super.
		boolean callSuper = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (GameConstants.tutorialRunning) {
					// If tutorial is running then it will show dialog
					new ExitDialog(this, 6).show();
					return callSuper;
				}
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
			needsRefresh = true;
			exiting = true;
			finish();
		}
		callSuper = super.onKeyDown(keyCode, event);
		return callSuper;
	}

	@Override
	public void onPause() {
		// Marks the pause so onResume knows to restore state, and stops the poll thread.
		this.paused = true;
		stopRefresh();
		super.onPause();
	}

	@Override
	public void onRestart() {
		// Repaints the header only when onStop or Back set needsRefresh.
		if (needsRefresh) {
			refreshOfferTimer();
			needsRefresh = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		// Acts only after a pause. A non-empty launcher package from UiUtils sends the user to
		// ReportErr; otherwise polling restarts and the header is repainted.
		if (paused) {
			String packageName = UiUtils
					.getLauncherPackage(this);
			if (packageName != null && !packageName.equals("")) {
				reportError(packageName);
				needsRefresh = false;
			} else {
				startRefresh();
				refreshOfferTimer();
			}
			paused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Flags the header for a repaint in onRestart.
		needsRefresh = true;
		super.onStop();
	}

}
