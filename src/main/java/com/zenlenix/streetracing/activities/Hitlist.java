/*
 * Shows the player's hitlist of targets, lets the player attack one, and keeps a header of cash,
 * level, experience, vitals and the powerup picker in step with the shared
 * GameState.selectedProperty. onCreate fills the header from GameState and starts a thread that
 * loads the list. loadHitlist, sendAttack and loadWeaponsList make blocking server requests and
 * store what they get in fields, which populateHitlist, applyAttackResult and showAttackResult
 * then turn into views and dialogs. The attackInProgress flag, raised before an attack thread
 * starts and cleared in applyAttackResult, blocks back, refresh and repeat attacks in between.
 * Answers from the fight result and refill dialogs come back through handleOfferResult.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.Schedule;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.Views.HitListView;
import com.zenlenix.streetracing.UI.Views.MessageDialog;
import com.zenlenix.streetracing.UI.Views.RefillDialog;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.PowerUpUpdater;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.StatLabels;
import com.zenlenix.streetracing.support.RewardUtils;
import com.zenlenix.streetracing.support.StatKeys;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class Hitlist extends RPGParentActivity implements View.OnClickListener {
	
	/**
	 * True while the player has not yet finished the first hitlist attack (bounty status below 1
	 * on entry). In this mode the refresh, stat and powerup controls get no listeners, and
	 * applyAttackOutcome ends the mode after the first successful attack.
	 */
	private boolean tutorialMode;
	/**
	 * Parsed hitlist from the server. It stays null until a load succeeds, and populateHitlist
	 * shows a load failure while it is null. A failed later load leaves the previous list in
	 * place.
	 */
	private List<Schedule> hitlistEntries;
	/**
	 * Parsed response of the last attack. applyAttackResult, showFightResult and handleOfferResult
	 * read it after sendAttack has filled it, and it is null when the response could not be
	 * parsed.
	 */
	private HashMap<String, String> attackResult = null;
	private TextView cashTimeText;
	private TextView staminaTimeText;
	private TextView healthTimeText;
	private TextView energyTimeText;
	private Timer countdownTimer;
	/**
	 * Ids of targets killed during this screen's life, so attackTarget can refuse a second attack
	 * on them without asking the server.
	 */
	private List<Long> killedTargetIds = new ArrayList<Long>();
	/**
	 * Set by applyAttackOutcome when the server reports a new level, and consumed by
	 * handleOfferResult, which then opens the skill point upgrade screen.
	 */
	private boolean levelChanged = false;
	/**
	 * Set in onPause so that onResume reloads only after a real pause, not on the first resume
	 * after onCreate.
	 */
	boolean wasPaused = false;
	/**
	 * Set in onStop and on back or level-up exit; onRestart reloads the player stats only when it
	 * is set.
	 */
	boolean leaving = false;
	boolean exitedByBack = false;
	/**
	 * Guards against overlapping attacks. Back, the back button, refresh and target taps all check
	 * it.
	 */
	boolean attackInProgress = false;
	/**
	 * Status text read by showAttackResult: "success" selects the success branch, and an empty
	 * value is replaced by a default failure message.
	 */
	private String attackStatus = "";
	/**
	 * Selects which success message showAttackResult gives: 5 resets the health timer, 6 the
	 * stamina timer.
	 */
	private byte refillType = (byte) 0;
	/**
	 * Request code given to RefillDialog and matched again in handleOfferResult to tell refill
	 * answers from fight result answers.
	 */
	private final int refillRequestCode = 2201;
	/**
	 * Ticker thread started by startOfferSession. Keeping the reference lets showTimedOfferDialog
	 * interrupt it and lets a later start create a new one.
	 */
	private Thread refreshThread = null;
	/**
	 * Assigned in loadPlayerStats; applyAttackResult uses it after an attack, so the stats must
	 * have been loaded first.
	 */
	private ProgressBar levelProgressBar;
	/**
	 * Handlers built with the no-argument constructor bind to the thread that creates the
	 * activity, the main thread, so work posted to them runs where views can be touched.
	 */
	final Handler uiHandler = new Handler();
	final Handler dataHandler = new Handler();
	private final Handler tickHandler = new Handler();
	/**
	 * Enabled state of the save button, applied again on each setupPowerupPanel call so a header
	 * refresh keeps it.
	 */
	private boolean saveButtonEnabled = false;
	/**
	 * One field is reused for every progress dialog. startAttackThread and savePowerups replace
	 * it, and refreshHitlist shows the current one again.
	 */
	ProgressDialog progressDialog;

	PowerUpUpdater hostHelper = new PowerUpUpdater(this);
	/**
	 * Set by sendAttack when the server gave an empty response; applyAttackResult then shows an
	 * unreachable server dialog instead of a result.
	 */
	boolean serverUnreachable;
	Timer updateTimer;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The layout is set before super.onCreate, so every findViewById below, and whatever
			// the parent's onCreate does, sees this screen's views.
			this.setContentView(LayoutProviderFactory.getInstance().getHitlistLayout());
			super.onCreate(savedInstanceState);
			setOfferTimer(7);
			// Setting typeface for the labels
			applyTypefaces();
			// Checking whether user is playing it first time or not
			if (GameState.selectedProperty != null && GameState.selectedProperty.getBountyStatus() < 1) {
				// The tutorial flag must be set before refreshOfferTimer runs just below, because
				// that call decides which listeners to attach.
				tutorialMode = true;
				showMessageDialog(getString(R.string.txt_hitlist_h).toUpperCase(),
						getString(R.string.msg_tut_hitlist));
			}

			refreshOfferTimer();

			// Initializing variables for the controls.
			cashTimeText = (TextView) findViewById(R.id.txtCashTime);
			energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);

			// Without a selected gang nothing can be shown, so the player is sent back to the
			// start screen and this activity finishes.
			if (GameState.selectedProperty == null) {
				hideOfferBanner();
			} else {
				startOfferSession();
				// load players stats
				loadPlayerStats();
				// Registering this instance in the global lets finishGameActivities close it from
				// elsewhere; onDestroy clears it again.
				GameConstants.hitlist = this;

				// A fresh progress dialog is created here. populateHitlist dismisses it, and
				// refreshHitlist needs it to exist already.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_hitlist) + "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				// Loading data from server in a thread.
				new HitlistPurgeThread(this).start();

			}
		} catch (Exception ex) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Hitlist: " + ex.toString());
			UiUtils.showAlert(this, getString(R.string.msg_load_hitlist_failed));
		}
	}

	/**
	 * Releasing resources when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		UiUtils.recycleView(findViewById(R.id.Root_Hitlist));
		// The global is cleared only if it still points to this instance, so a newer hitlist
		// screen that registered itself later is not dropped.
		if (GameConstants.hitlist == this)
			GameConstants.hitlist = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Hides animated arrow in the tutorial mode.
	 */
	private void hideArrow() {
		// Hiding animated Arrow
		if (tutorialMode) {
			findViewById(R.id.Arrow).clearAnimation();
			findViewById(R.id.Arrow).setVisibility(View.GONE);
		}
	}

	/**
	 * Releasing resources when back button is pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The first cancel runs before the attack check, so the countdown timer stops even when
		 // back is then swallowed. Each cancel is wrapped because the timer may be null.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			try {
				countdownTimer.cancel();
			} catch (Exception e1) {
			}

			 // Returning true consumes the back key, so the screen cannot close while an attack is
			 // pending.
			 if(attackInProgress){			 
				return true;
			 }
			 
			try {
				countdownTimer.cancel();
			} catch (Exception e1) {
			}
			countdownTimer = null;
			leaving = true;
			exitedByBack = true;
			
			// After finish the key still goes to super.onKeyDown, so the parent activity sees the
			// back press too.
			finish();   
		 }
		 return super.onKeyDown(keyCode, event);
	}

	/**
	 * Refreshing data
	 */
	private void refreshHitlist() {
		// Reuses the dialog made in onCreate or by a later attack or save, so it relies on
		// progressDialog being non-null.
		progressDialog.setMessage(getString(R.string.msg_refresh_hitlist));
		progressDialog.show();
		new HitlistRefreshThread(this).start();
	}
	

	final Runnable loadTask = new HitlistLoadTask(this);
	final Runnable attackTask = new HitlistRefreshTask(this);
	final Runnable refreshTask = new HitlistRenderTask(this);
	final Runnable refillTask = new HitlistDrawTask(this);
	/**
	 * Shows the outcome of a refill offer from attackStatus and refillType. A failure shows
	 * attackStatus or a default text. Success with type 5 zeroes the health timer and turns off
	 * the rewards flag, and type 6 does the same for the stamina timer and the invite flag. Any
	 * other type leaves the message empty.
	 */
	final void showAttackResult() {
		try {
			// Dismissing progress dialog
			if (progressDialog != null)
				progressDialog.dismiss();	
		} catch (Exception e) {
		}
		// showing error
		if (!attackStatus.equals("success")) {
			if (attackStatus.equals(""))
				attackStatus = getString(R.string.msg_avail_gf_offer_fail);
			new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
					.setMessage(attackStatus).setPositiveButton(getString(R.string.txt_ok), null).show();
		} else {
			String message = "";
			if (refillType == 5) {
				GameTimers.healthTimer.setSeconds(0);
				GameState.isRewardsEnabled = false;
				message = getString(R.string.msg_avail_gf_offer_health_success);
			} else if (refillType == 6) {
				GameTimers.staminaTimer.setSeconds(0);
				GameState.isInviteOpen = false;
				message = getString(R.string.msg_avail_gf_offer_stamina_success);
			}
			new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
					.setMessage(message).setPositiveButton(getString(R.string.txt_ok), null).show();
		}

	}

	/**
	 * Updating user interface with attack result
	 */
	final void applyAttackResult() {
		// The outer catch swallows any failure, so a broken response or missing view never crashes
		// the activity.
		try {
			try {
				// Dismissing progress dialog
				if (progressDialog != null)
					progressDialog.dismiss();
			} catch (Exception e) {
			}
			// Refreshing user interface header
			refreshHeader();
			// Clearing the flag here, after the header refresh, is what lets back, refresh and new
			// attacks work again.
			attackInProgress = false;
			RewardUtils.claimPendingReward(this, false);
			// Showing error
			if (serverUnreachable) {
				// The dialog cannot be cancelled, so the player must press OK, which runs
				// HitlistOkListener.
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_unreachable_server))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.txt_ok),
								new HitlistOkListener(this)).show();
			} else if (attackResult != null && attackResult.get("status") != null && attackResult.get("status").equals("success")) {
				// Rendering level with progressbar
				try {
					((TextView) findViewById(R.id.txtLevel)).setText(""
							+ GameState.selectedProperty.getLevel());
					// The level, progress bar and experience text are refreshed from GameState,
					// which applyAttackOutcome has already updated on success. Failures here are
					// ignored so the fight result still shows.
					this.levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
					this.levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
					( (TextView) findViewById(R.id.txtExpPoints)).setText( "(" + GameState.selectedProperty.getExperience() + "/" +GameState.selectedProperty.getMaxExperience() +")" );
				} catch (Exception e) {
				}
				
				showFightResult(attackResult);
			} else {
				// Showing error
				String message = getString(R.string.msg_action_failure);
				// A null attackResult, which means the response could not be parsed, falls back to
				// the generic failure message. Otherwise a non-empty server "result" text replaces
				// it.
				String resultValue = attackResult == null ? "" : attackResult.get("result");

				if (!resultValue.equals(""))
					message = resultValue;

				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(message)
						.setPositiveButton(getString(R.string.txt_ok),
								new HitlistCancelListener(this)).show();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Opens the Godfather screen, either through the dashboard after finishing
	 * the open game activities or directly.
	 */
	private void goToGodfather() {
		// In the tabbed layout the pending action code is set and every open game activity is
		// finished. Otherwise GodfatherNew is opened directly. This activity finishes in both
		// cases.
		if (GameState.serverConfig.isTabbedLayout()) {
			com.zenlenix.streetracing.support.GameConstants.pendingAction = 7;
			finishGameActivities();
		} else {
			Intent goFather = new Intent(this, GodfatherNew.class);
			startActivity(goFather);
		}
		finish();
	}

	/**
	 * Releasing all game alive activities
	 */
	private void finishGameActivities() {
		// Each finish has its own try, so a null or already closed screen does not stop the others
		// from closing.
		try {
			com.zenlenix.streetracing.support.GameConstants.fight.finish();
		} catch (Exception e) {
		}

		try {
			com.zenlenix.streetracing.support.GameConstants.myGang.finish();
		} catch (Exception e) {
		}

		try {
			com.zenlenix.streetracing.support.GameConstants.news.finish();
		} catch (Exception e) {
		}

		try {
			com.zenlenix.streetracing.support.GameConstants.shoutOut.finish();
		} catch (Exception e) {
		}

		try {
			com.zenlenix.streetracing.support.GameConstants.hitlist.finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the Doctor screen and closes this one, so returning from there does not land back on
	 * the hitlist.
	 */
	private void goToDoctor() {
		// Opening Doctor screen
		Intent doctor = new Intent(this, Doctor.class);
		startActivity(doctor);
		finish();
	}

	/**
	 * Attacking tapped target.
	 * 
	 * @param targetId
	 *            Contains id of tapped target to be attacked.
	 */
	private void attackTarget(long targetId) {
		// Holds error message if any error occurs during attack.
		String msgError="";

		// Checking user's stamina
		if (GameState.selectedProperty.getStamina() == 0) {
			// Checks run in order and later ones overwrite msgError, so a killed target beats low
			// health, and low health beats zero stamina. The health floor depends on level: 20 up
			// to level 20, 30 for levels 21 to 40, and 40 above. For example, level 25 with health
			// 28 gives the insufficient health message and opens the health refill dialog.
			msgError = getString(R.string.msg_insufficient_stamina_hl);
		}

		// Checking user's health
		if (GameState.selectedProperty.getHealth() == 0) {
			msgError = getString(R.string.msg_user_dead_hl);
		} else if (GameState.selectedProperty.getLevel() <= 20
				&& GameState.selectedProperty.getHealth() < 20) {
			msgError = getString(R.string.msg_insufficient_health);
		} else if (GameState.selectedProperty.getLevel() > 20
				&& GameState.selectedProperty.getLevel() <= 40
				&& GameState.selectedProperty.getHealth() < 30) {
			msgError = getString(R.string.msg_insufficient_health);
		} else if (GameState.selectedProperty.getLevel() > 40
				&& GameState.selectedProperty.getHealth() < 40) {
			msgError = getString(R.string.msg_insufficient_health);
		}

		// Checking whether tapped target was killed previously
		for (int i = 0; i < killedTargetIds.size(); i++) {
			// The boxed Long from the list is unboxed for the == comparison, so ids are compared
			// by value.
			if (targetId == killedTargetIds.get(i)) {
				msgError = getString(R.string.msg_fighter_killed);
				break;
			}
		}

		// Only an empty msgError starts the attack. Health and stamina errors open a RefillDialog
		// with refillRequestCode, and any other error is shown in a plain alert.
		if (msgError.equals("")) {
			// Attacking target
			startAttackThread(targetId);
		} else {
			// Showing refill dialog if user's health or stamina is low.
			if (msgError.equals(getString(R.string.msg_insufficient_health))
					|| msgError.equals(getString(R.string.msg_user_dead_hl))) {
				new RefillDialog(this, refillRequestCode, StatLabels.integrityLabel).show();
			} else if (msgError.equals(getString(R.string.msg_insufficient_stamina_hl))) {
				new RefillDialog(this, refillRequestCode, StatLabels.focusLabel).show();
			} else {
				new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
						.setMessage(msgError).setPositiveButton(getString(R.string.txt_ok), null).show();
			}
		}

	}

	/**
	 * Displaying message in a dialog box.
	 * 
	 * @param title
	 *            Title of the message
	 * @param message
	 *            Message to be displayed
	 */
	private void showMessageDialog(String title, String message) {
		// Puting message and title in bundle
		Intent mIntent = new Intent();
		// The values are carried as intent extras only to build a Bundle for MessageDialog, with
		// request code 1991.
		mIntent.putExtra("msg", message);
		mIntent.putExtra("title", title);
		mIntent.putExtra("showMessagAndClose", true);

		// Showing message dialog
		new MessageDialog(this, 1991, mIntent.getExtras()).show();
	}

	/**
	 * Shows result of fight from the attack result hash map
	 * 
	 * @param attackResult
	 *            Reference of hash map which contains the fight result
	 */
	private void showFightResult(HashMap<String, String> attackResult) {
		try {
			HashMap<String, String> dataTable = new HashMap<String, String>();

			// Fetching data from response hash map
			String targetStatus = attackResult.get("targetStatus");
			// The three damage and experience fields must parse as integers. A missing or
			// non-numeric one sends control to the outer catch, and no result dialog is shown.
			int damageToUser = Integer.parseInt(attackResult.get("damageToUser"));
			int damageToTarget = Integer.parseInt(attackResult.get("damageToTarget"));
			int experienceGained = Integer.parseInt(attackResult.get("experienceGained"));
			
			// Target status "2" means the target was killed: the bounty won text and the killed
			// note are used. Any other status gives the normal bounty text and no extra note.
			String bountyMessage = targetStatus.equals("2") ? getString(R.string.msg_bounty_won) : getString(R.string.msg_bounty_msg);
			String extraInfo = targetStatus.equals("1") ? "" : targetStatus.equals("2") ? getString(R.string.msg_fight_and_killed) : "";

			// The outcome is already applied here, so a death shows as the player's health at 0.
			if (GameState.selectedProperty.getHealth() == 0) extraInfo = getString(R.string.msg_user_died);
			String powerboostattck	= attackResult.get("powerboostattck");
			
			dataTable.put("myHealth", damageToUser + "");
			dataTable.put("enemyHealth", damageToTarget + "");
			dataTable.put("experience", experienceGained + "");

			try {
				// If cashGained fails to parse, cash is shown as "0" and powerboostattck is left
				// out of the table.
				long cashgain = Long.parseLong(attackResult.get("cashGained"));
				dataTable.put("cash", cashgain + "");
				dataTable.put("powerboostattck", powerboostattck + "");
			} catch (NumberFormatException ex) {
				Log.e("cashGained :", ex.getMessage());
				dataTable.put("cash",  "0");
			}
			
			dataTable.put("result", attackResult.get("result"));
			dataTable.put("extraInfo", extraInfo);
			// The powerup and bounty keys are filled in their own try. A null powerupstatus or a
			// bad weapon count skips the rest of this block, including bountyStatus, while the
			// dialog still opens.
			try{

				String powerupstatus  = attackResult.get("powerupstatus");
				dataTable.put("powerupstatus", attackResult.get("powerupstatus"));

				if(powerupstatus.equalsIgnoreCase("Yes")){
					dataTable.put("powerupweaponname", attackResult.get("powerupweaponname"));
					int weaponcount  = Integer.parseInt(attackResult.get("powerupweaponcount"));
					dataTable.put("powerupweaponcount", weaponcount + "");
					dataTable.put("powerupweaponurl", attackResult.get("powerupweaponurl"));
				}else{
					dataTable.put("powerupreason", attackResult.get("powerupreason"));
				}

				dataTable.put("bountyStatus",  bountyMessage+"");
			}catch(Exception ex){

			}
			// Creating and showing fight result
			new FightResult(this, null, dataTable, 1901).show();
		} catch (Exception r) {
		}
	}

	/**
	 * Loading hitlist through server.
	 * 
	 * @param isRefreshButtonTapped
	 *            Whether retry button is tapped or not.
	 */
	void loadHitlist(boolean isRefreshButtonTapped) {
		// Holds response from server
		String response = "";
		// A GameException leaves response empty, and then nothing is parsed.
		try {
			// Creating request params
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.selectedProperty.getGangId() + "");

			// Sending request to server
			response = RequestClient.postRequest("getHitlist.aspx", params);
		} catch (GameException e) {
		}

		// hitlistEntries is replaced only by a successful parse. An empty response or a parse
		// error keeps the earlier list, which is null before the first success.
		if (!response.equals("")) {
			// Parsing hitlist from server
			try {
				hitlistEntries = ResponseParser.parseHitlist(response, isRefreshButtonTapped);
			} catch (GameException ge) {
			}
		}

		// When the gang's arsenal is null or empty, a separate thread is started to fetch the
		// fallback weapon list.
		try {
			List<Item2> weapons = GameState.selectedProperty.getArsenal();
			if (weapons == null || weapons.size() == 0)
				loadFallbackList();
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the error report screen with the package name found in onResume and closes this
	 * screen.
	 */
	private void openReportError(String packageName) {
		Intent goHelp =new Intent(this, ReportErr.class);
		goHelp.putExtra("packageName", packageName);
		startActivity(goHelp);
		finish();
	}

	/**
	 * Invoking thread for attacking tapped target.
	 * 
	 * @param targetId
	 *            Contains id of tapped target to be attacked
	 */
	private void startAttackThread(long targetId) {
		// The flag is raised on the calling thread before the worker starts, so a second tap
		// before the request goes out is already blocked.
		attackInProgress = true;
		// Displaying progress dialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.txt_attacking) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		// Attacking target from a thread
		Thread attackThread = new HitlistTimerThread(this, targetId);
		// The attack thread gets the highest thread priority and receives the target id, which
		// sendAttack needs.
		attackThread.setPriority(Thread.MAX_PRIORITY);
		attackThread.start();
	}

	/**
	 * Attacks target using server.
	 * 
	 * @param targetId
	 *            Contains id of a target to be attacked.
	 */
	final void sendAttack(long targetId) {
		// Holds response from server
		String response = "";
		// This is set before the worker thread starts, and only applyAttackResult clears
		// it. While it is true, back, refresh and further attacks are ignored.
		attackInProgress = true;

		try {
			// Creating request params
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("targetId", targetId + "");
			params.put("gangId", GameState.selectedProperty.getGangId() + "");
			// The pending health change is sent with the attack, and applyAttackOutcome resets it
			// to 0 only after the server reports success.
			params.put("healthDelta", GameState.serverConfig.getHealthDelta()
					+ "");
			params.put("currentStamina", GameState.selectedProperty.getStamina() + "");
			params.put("mercSuggest","" + UiUtils.nextRandomFlag());
			// Sending request to server
			response = RequestClient.postRequest("attackToHitlist.aspx", params);
		} catch (GameException e) {
		}

		// Only an empty response counts as unreachable. A response that fails to parse sets
		// attackResult to null with serverUnreachable false, and applyAttackResult then shows the
		// generic failure message.
		if (!response.equals("")) {
			// Parsing response code
			serverUnreachable = false;
			try {
				attackResult = ResponseParser.parseResponse(response, false);
			} catch (GameException e) {
				attackResult = null;
			}
			if (attackResult != null && attackResult.get("status") != null
					&& attackResult.get("status").equals("success")) {
				// GameState changes only on a "success" status; other statuses leave the player's
				// values as they were.
				applyAttackOutcome(targetId);
			}
		} else {
			serverUnreachable = true;
		}
	}

	/**
	 * Updates user values from attack result.
	 * 
	 * @param targetId
	 *            Contains id of a target to be attacked.
	 */
	private void applyAttackOutcome(long targetId) {
		// Integer.parseInt throws on any missing or non-numeric field here, and this method does
		// not catch it.
		if (attackResult != null) {
			// Ending the tutorial after the first attack.
			if (tutorialMode) {
				// Bounty status 1 ends the tutorial at once, and the listeners withheld in
				// tutorial mode are attached. The value may be overwritten below by the server's
				// bountyStatus.
				GameState.selectedProperty.setBountyStatus(1);
				tutorialMode = false;
				refreshOfferTimer();
			}

			GameState.serverConfig.setHealthDelta(0);

			// Updating experience and counters
			int experienceGained = Integer.parseInt(attackResult.get("experienceGained"));
			// Total experience always grows by the gain. Current experience depends on whether the
			// level changed.
			GameState.selectedProperty.setTotalExperience(GameState.selectedProperty.getTotalExperience()+experienceGained);
			GameState.selectedProperty.setDeaths(Integer.parseInt(attackResult.get("deathCount")));
			GameState.selectedProperty.setKills(Integer.parseInt(attackResult.get("killCount")));
			GameState.selectedProperty.setBountyStatus(Integer.parseInt(attackResult.get("bountyStatus")));

			// Checking whether level remains same
			int updatedLevel = Integer.parseInt(attackResult.get("level"));
			// On the same level the gain is added and capped at the level maximum. For example, 90
			// plus 15 with a maximum of 100 stores 100. On a new level the server's experience,
			// maximum and skill points replace the local ones.
			if (GameState.selectedProperty.getLevel() == updatedLevel) {
				int updatedexp = GameState.selectedProperty.getExperience() + experienceGained;
				updatedexp = ((updatedexp > GameState.selectedProperty.getMaxExperience()) ? GameState.selectedProperty.getMaxExperience() : updatedexp);
				GameState.selectedProperty.setExperience(updatedexp);
			} else {
				int updatedExp = Integer.parseInt(attackResult.get("myExperience"));
				int maxExp = Integer.parseInt(attackResult.get("maxExperience"));
				int skillPoints = Integer.parseInt(attackResult.get("skillPoints"));

				GameState.selectedProperty.setLevel(updatedLevel);
				GameState.selectedProperty.setExperience(updatedExp);
				GameState.selectedProperty.setMaxExperience(maxExp);
				GameState.selectedProperty.setSkillPoints(skillPoints);
				levelChanged = true;
			}

			// Adding killed target to list
			if (attackResult.get("targetStatus").equals("2")) {
				killedTargetIds.add(targetId);
			}
		}

		GameUtils.clampStatsNonNegativeLegacy();
	}

	/**
	 * Sets the click listeners. In tutorial mode only the back button gets a
	 * listener and the powerup controls are locked.
	 */
	private void refreshOfferTimer() {
		// The back button always gets a listener. The other listeners are attached only outside
		// tutorial mode, so calling this again after the tutorial ends adds them.
		findViewById(R.id.btnBack).setOnClickListener(this);

		if (!tutorialMode) {
			findViewById(R.id.btnRefreshHitList).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btn_pu_showhide).setOnClickListener(this);
			findViewById(R.id.btn_save).setOnClickListener(this);
			((CheckBox) findViewById(R.id.pu_checkbox)).setClickable(true);
			((Spinner) findViewById(R.id.pu_spinner_items)).setClickable(true);
		} else {
			((CheckBox) findViewById(R.id.pu_checkbox)).setClickable(false);
			((Spinner) findViewById(R.id.pu_spinner_items)).setClickable(false);

		}
	}

	/**
	 * Opening start screen when current gang is not found
	 */
	private void hideOfferBanner() {
		// Opens the start screen, finishes this activity and then the dashboard; a missing
		// dashboard only prints a stack trace.
		Intent mainMenu = new Intent(this, StartGame.class);
		startActivity(mainMenu);
		finish();
		try {
			com.zenlenix.streetracing.support.GameConstants.dashBoard.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * To change the font face
	 */
	private void applyTypefaces() {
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
		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
		
		((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelHitlist)).setTypeface(Typefaces.bodyTypeface);
		
		((ProgressBar) findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);

	}

	/**
	 * Loading user's information from the player object on UI screen
	 * through the controls.
	 */
	private void loadPlayerStats() {
		try {
			// Checking if current gang is available or not
			if (GameState.selectedProperty == null) {
				// The same no-gang check as in onCreate, because this method also runs from
				// onRestart and onResume.
				hideOfferBanner();
			} else {
				// Rendering players cash
				String cashOnHand = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(cashOnHand);
				// Rendering players current attributes
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy()+"");
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"+GameState.selectedProperty.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth()+"");
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"+GameState.selectedProperty.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina()+"");
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"+GameState.selectedProperty.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize()+"");
				((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel()+"");
				
				// The progress bar is looked up again on each call, and this field is the
				// reference applyAttackResult uses.
				this.levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				
				this.levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				this.levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
				( (TextView) findViewById(R.id.txtExpPoints)).setText( "(" + GameState.selectedProperty.getExperience() + "/" +GameState.selectedProperty.getMaxExperience() +")" );
		
			}
		} catch (Exception e) {
			// Any failure while filling the header shows one generic load failure alert instead of
			// crashing.
			UiUtils.showAlert(this, getString(R.string.msg_load_failure));
		}
	}

	/**
	 * Updates the cash, energy, health and stamina timer texts.
	 */
	final void updateTimerTexts() {
		try {
			// The returned array is read in the order cash, energy, health, stamina, one text per
			// timer label. Failures are ignored so a missing view cannot break the timer loop.
			String[] timerTexts = GameUtils.clampStatsNonNegative();
			cashTimeText.setText(timerTexts[0]);
			energyTimeText.setText(timerTexts[1]);
			healthTimeText.setText(timerTexts[2]);
			staminaTimeText.setText(timerTexts[3]);
		} catch (Exception e) {
		}
	}

	/**
	 * OnClickListener implementation for controls.
	 */
	@Override
	public void onClick(View v) {

		// The parent handles the click first, and then the id checks below run.
		super.onClick(v);

		if (v.getId() == R.id.btnBack) {

			// Closing is refused while an attack is pending, as the back key does.
			if(!attackInProgress)
			{				
				finish();
			}			 
		} else if (v.getId() == 1010) {

			// In tutorial mode the tapped row is made unclickable, so the single tutorial attack
			// cannot be repeated from the same row.
			if (tutorialMode)
				try {
					v.setClickable(false);
				} catch (Exception ex) {

				}
			if(!attackInProgress)
			{
				try{
					// Each target row carries its Schedule as the view tag, and its getStartTime
					// value is used as the target id for the attack.
					Schedule targetTag = (Schedule) v.getTag();

					if (targetTag != null) attackTarget(Long.valueOf(targetTag.getStartTime()));
				}catch(Exception ex)
				{

				}

			}
		} else if (v.getId() == R.id.btnRefreshHitList) {
			findViewById(R.id.txt_HitlistResult).setVisibility(View.GONE);					
			// Refresh needs progressDialog to exist already, and is ignored while a dialog is
			// showing or an attack is pending.
			if (!progressDialog.isShowing() && !attackInProgress)
			{
				refreshHitlist();
			}
		} else if (v.getId() == R.id.txtCash) {
			Intent bank = new Intent(this, Bank.class);
			startActivity(bank);
			finish();
		} else if (v.getId() == R.id.EnergyBox) {
			Intent godFather = new Intent(this, GodfatherNew.class);
			startActivity(godFather);
			finish();
		} else if (v.getId() == R.id.StaminaBox) {
			Intent godFather = new Intent(this, GodfatherNew.class);
			startActivity(godFather);
			finish();
		} else if (v.getId() == R.id.HealthBox) {
			Intent doctor = new Intent(this, Doctor.class);
			startActivity(doctor);
			finish();
		} else if (v.getId() == R.id.GangBox) {
			Intent recruit = new Intent(this, Recruit.class);
			startActivity(recruit);
			finish();
		} else if (v.getId() == R.id.ExperienceBox) {
			// Opening GangInfoDialog
			Intent myGang = new Intent(this, GangInfoDialog.class);
			// GangInfoDialog is started for a result with code 1901 and gets the current gang
			// object.
			myGang.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(myGang, 1901);
			finish();
		} else if (v.getId() == R.id.btn_pu_showhide) {
			// Toggeling select powerup panel.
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
		} else if (v.getId() == R.id.btn_save) {
			// Saving selected powerup.
			savePowerups();
		}
	}

	/**
	 * Updates user interface elements with data retrieved from server.
	 */
	final void populateHitlist() {
		// The dialog is dismissed first so the user is not left blocked if the rendering below
		// fails.
		try {
			// Dismissing progress dialog
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception ex) {

		}

		// Updating user interface header with user data
		refreshHeader();
		// Holds result of hitlist retrieval
		String hitlistResult = "";
		((LinearLayout) findViewById(R.id.Hitlist_List)).removeAllViews();
		findViewById(R.id.Hitlist_List).postInvalidate();
		findViewById(R.id.Hitlist_List).refreshDrawableState();
		// Rendering hitlist
		if (hitlistEntries == null) {
			hitlistResult = getString(R.string.msg_load_hitlist_failed);
		} else if(hitlistEntries != null && hitlistEntries.size() == 0) {
			hitlistResult = getString(R.string.msg_hitlist_empty);
			findViewById(R.id.txt_HitlistResult).setVisibility(View.VISIBLE);
			logGangId();
		}else if (hitlistEntries != null && hitlistEntries.size() > 0) {
			try {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				HitListView hitListView = new HitListView(this, hitlistEntries);
				((LinearLayout) findViewById(R.id.Hitlist_List)).addView(
						hitListView, linearParams);
				stopOfferSession();
			} catch (Resources.NotFoundException e) {
				// A missing resource while building the list view sends the player to the start
				// screen and skips the status text.
				hideOfferBanner();
				return;
			}
		}

		// Showing status of hitlist retrieval
		if (!hitlistResult.equals("")) {
			((TextView) findViewById(R.id.txt_HitlistResult))
					.setText(hitlistResult);
			findViewById(R.id.txt_HitlistResult).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes user cash, stamina, health and energy on header.
	 */
	private void refreshHeader() {
		// Redraws the header from GameState and rebuilds the powerup panel, so every caller also
		// refreshes the spinner and checkbox.
		String cashOnHand = GameUtils.formatCurrency(GameState.selectedProperty
				.getCash());
		((TextView) findViewById(R.id.txtCash)).setText(cashOnHand);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy()+ "");
		((TextView) findViewById(R.id.txtCurrentHealth)).setText( GameState.selectedProperty.getHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina()+ "");
		setupPowerupPanel();
	}

	private void setupPowerupPanel() {
		// The index stays 0 if the lookup throws. If the selected powerup is not in the list,
		// indexOf gives -1, and setSelection is then attempted inside the try.
		int index = 0;
		try {
			index = GameState.selectedProperty.getPowerupItems().indexOf(GameState.selectedProperty.getSelectedPowerup());
		} catch (Exception ex) {

		}
		final List<String> list = GameState.selectedProperty.getPowerupItems();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		try {
			((Spinner) findViewById(R.id.pu_spinner_items))
					.setAdapter(dataAdapter);
			((Spinner) findViewById(R.id.pu_spinner_items))
					.setSelection(index);
		} catch (Exception e) {

		}
		((CheckBox) findViewById(R.id.pu_checkbox)).setChecked(GameState.selectedProperty.isPowerupEnabled());
		((CheckBox) findViewById(R.id.pu_checkbox))
				.setOnCheckedChangeListener(new HitlistCheckedListener(this));

		// The spinner is enabled only when powerups are switched on.
		if (((CheckBox) findViewById(R.id.pu_checkbox)).isChecked())
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(true);
		else
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(false);

		((Button) findViewById(R.id.btn_save)).setEnabled(saveButtonEnabled);

		((Spinner) findViewById(R.id.pu_spinner_items))
				.setOnItemSelectedListener(createItemSelectedListener());

	}

	/**
	 * Creates listeners for the spinner items.
	 * 
	 * @return OnItemSelectedListener for pu_spinner_items spinner.
	 */
	private AdapterView.OnItemSelectedListener createItemSelectedListener() {
		return new HitlistSpinnerListener(this);
	}

	/**
	 * Requests server to update selected powerup.
	 */
	private void savePowerups() {

		// Displaying process dialog
		progressDialog = new ProgressDialog(this);
		// The save button is disabled after the request thread starts, so a second save cannot be
		// sent while the first is pending.
		progressDialog.setMessage("Updating changes ...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		// Dispatching request to server
		new HitlistApplyThread(this).start();
		
		((Button) findViewById(R.id.btn_save)).setEnabled(false);
	}

	@Override
	public void handleOfferResult(int requestCode, int resultCode,
			Intent pData) {
		// Code 1901 returns from the fight result dialog or GangInfoDialog. Code refillRequestCode
		// returns from RefillDialog. super.handleOfferResult runs after either branch.
		if (resultCode == Activity.RESULT_OK && requestCode == 1901) {
			try {
				// Refreshing hitlist if one or more opponent is killed
				if (attackResult != null
						&& attackResult.get("targetStatus") != null
						&& attackResult.get("targetStatus").equals("2"))
					refreshHitlist();
			} catch (Exception e) {
			}

			try {
				// Hiding animated Arrow finger
				hideArrow();

				// Upgrading level
				if (levelChanged) {
					// The flag is cleared before this screen finishes and the upgrade screen
					// opens, so the level-up is handled once. loadFromServer false tells UpgradeSP
					// to use the values already in GameState.
					levelChanged = false;
					// Showing a dialog through upgrade SP screen
					try {
						this.countdownTimer.cancel();
					} catch (Exception e1) {
					}

					leaving = true;
					finish();

					Intent upgradeSP = new Intent(this, UpgradeSP.class);
					upgradeSP.putExtra("loadFromServer", false);
					startActivity(upgradeSP);
				} else if (GameState.propertyInView != null) {
					// With no level change, a pending property in view is offered through
					// ItemPurchaseDialog with request code 559.
					ItemPurchaseDialog.isShowing = true;
					new ItemPurchaseDialog(this, null, 559,
							GameState.propertyInView).show();
				}
			} catch (Exception e) {

			}
		} else if (requestCode == refillRequestCode
				&& resultCode == Activity.RESULT_OK) {
			try {
				// "action" names the button pressed in the refill dialog and "status" names the
				// stat token. The Godfather and hospital buttons navigate away, and a pack button
				// uses a pack for the matching stat unless the action was Cancel.
				Bundle extraBundle = pData.getExtras();
				String tokenName = extraBundle.getString("status");
				String dialogResult = extraBundle.getString("action");
				// Opening Godfather screen
				if (dialogResult.equalsIgnoreCase("btnRefillGodfather")) {
					goToGodfather();
				}
				// Opening Doctor screen
				else if (dialogResult.equalsIgnoreCase("btnRefillHospital")) {
					goToDoctor();
				}
				else if (!dialogResult.equalsIgnoreCase("Cancel")) {
					if (tokenName.equalsIgnoreCase(StatKeys.integrityKey)
							&& dialogResult.equalsIgnoreCase("btnRefillPack")) {
						GameUtils.refillStatTwo(GameState.selectedStats.get("14"));   // health pack
					} else if (tokenName.equalsIgnoreCase(StatKeys.focusKey)
							&& dialogResult.equalsIgnoreCase("btnRefillPack")) {
						GameUtils.refillStatThree(GameState.selectedStats.get("13"));   // stamina pack
					}
				}
			} catch (Exception ex) {

			}
		}
		super.handleOfferResult(requestCode, resultCode, pData);
	}

	/**
	 * Starts the ticker thread if it is not running.
	 */
	public void startOfferSession() {
		// A second call while the ticker is running does nothing, so onCreate and onResume never
		// start two tickers.
		if (refreshThread == null) {
			refreshThread = new Thread(new HitlistTickerTask(this));
			refreshThread.start();
		}
	}

	/**
	 * Stops the ticker thread.
	 */
	public void showTimedOfferDialog() {
		if (refreshThread != null) {
			// Interrupting only asks the ticker to stop. Setting the field to null lets
			// startOfferSession create a new thread on resume.
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	/**
	 * Stopping the ticker thread when the activity is paused.
	 */
	@Override
	public void onPause() {
		// The ticker stops while the screen is hidden, and onResume uses wasPaused to restart it.
		showTimedOfferDialog();
		wasPaused = true;
		super.onPause();
	}

	/**
	 * Updating user interface when game is restarted.
	 */
	@Override
	public void onRestart() {
		// leaving is set in onStop, so returning from a stop reloads the player stats once and
		// clears the flag.
		if (leaving) {
			loadPlayerStats();
			leaving = false;
		}
		super.onRestart();
	}

	/**
	 * Updating user interface when game is resumed.
	 */
	@Override
	public void onResume() {
		// Refreshing data upon resume
		if (wasPaused) {

			// A non-empty package name sends the player to the error report screen, which finishes
			// this one. Otherwise the ticker restarts and the header is reloaded.
			String packageName = UiUtils.getLauncherPackage(this);

			if (packageName != null && !packageName.equals(""))
			{
				openReportError(packageName);
				leaving = false;
			}
			else
			{
				startOfferSession();
				loadPlayerStats();
			}

			wasPaused = false;
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Marks the screen as left so onRestart knows to reload the stats.
		leaving = true;
		super.onStop();
	}

	final void updateVitalsText() {
		try {
			// The returned array is read in the order energy, health, stamina. Failures are
			// ignored so the caller keeps running.
			int[] vitals = GameUtils
					.getStatLabels();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(vitals[0]
					+ "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(vitals[1]
					+ "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(vitals[2] + "");
		} catch (Exception r) {
		}
	}

	private void loadFallbackList() {
		// Starts the thread that loads the weapon list when the arsenal is empty; loadHitlist
		// calls it.
		new HitlistLoadThread(this).start();
	}
	
	/**
	 * Blocking server request for weapons of type "1" for the current gang. An empty or failing
	 * response leaves everything as it was, and the parser's return value is not kept here.
	 */
	final void loadWeaponsList(){
		// response string got from server
		String response = "";
		try {
			// Creating request params
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.selectedProperty.getGangId() + "");
			params.put("type", "1");

			// Sending request to get weapon list from server
			response = RequestClient.postRequest("getWeaponsList.aspx",
					params);
		} catch (GameException e) {
			getString(R.string.msg_load_weapons_unable);
		}

		if (!response.equals("")) {
			try {
				ResponseParser.parseWeaponsList(response);
			} catch (GameException e) {
			}
		}
	}
	void logGangId() {
		String gangid = ""+ GameState.selectedProperty.getGangId();
	}
}
