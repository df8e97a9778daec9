/*
 * Runs the gang watch-list screen: a header of cash, vitals, level and power-up controls; a list
 * of watched members; an add-by-friend-code panel; and an action panel for the chosen member.
 * Network work is split from display. Package-private loaders post a request and leave their
 * results in shared fields (errorStatus, addResult, removeResult, detailMember,
 * GameState.superPowers). The show methods then close the progress dialog and render those fields.
 * onCreate must allocate removeResult and the member list before the first load thread starts. A
 * single polling thread is started and stopped with the activity lifecycle through startPolling
 * and stopPolling.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.IdentifierList;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.WatchlistView;
import com.zenlenix.streetracing.lite5pp.PowerUpUpdater;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.StatKeys;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MyGang extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Zero-based page index that loadWatchList sends as pageNumber. Only a click on the view with
	 * id 2003 advances it, one page per click, and nothing here resets it.
	 */
	private int pageNumber = 0;
	/**
	 * Outcome text of the last add-by-friend-code request, either "success" or a message.
	 * showMyGangView shows it as the alert text when it is neither "success" nor empty.
	 */
	private String addResult = "";
	/**
	 * Shared status of the last network call. Each loader resets it to "success" and overwrites it
	 * with the GameException reason on failure. refreshList and showGangInfo branch on it, so a
	 * loader must finish before its result is shown.
	 */
	private String errorStatus = "success";
	/**
	 * Set in onPause and cleared in onResume or on return from request 2001. onResume runs its
	 * launcher check and restart only when this is true.
	 */
	boolean paused = false;
	/**
	 * Set by onStop and onKeyDown, then read and cleared by onRestart, so the stats reload when
	 * the screen comes back from being stopped.
	 */
	boolean needsRefresh = false;
	boolean exiting = false;
	private TextView cashTimeView;
	private TextView energyTimeView;
	private TextView healthTimeView;
	private TextView staminaTimeView;

	private String pageName = "mygang";
	private final int gangRequestCode = 2201;
	/**
	 * Member picked in the list through the view with id 14000. The action-panel buttons read its
	 * id, name and cash, so it must be set before they are pressed.
	 */
	private com.melviren.roleplayinggame.model.Hero selectedMember;
	/**
	 * Two-slot result of deleteWatchListMember, allocated in onCreate. Slot 0 holds the parsed
	 * status or message and slot 1 the member id as text; handleRemoveResult reads both.
	 */
	private String[] removeResult;
	ProgressDialog progressDialog;

	com.melviren.roleplayinggame.model.Hero detailMember;
	/**
	 * Ids passed to FightActions, replaced by the lists that come back on a successful 2009
	 * result, so they carry over between fights launched from this screen.
	 */
	private List<Long> hospitalizedIds = new ArrayList<Long>();
	private List<Long> deadIds = new ArrayList<Long>();
	private Timer refreshTimer;
	/**
	 * The single polling thread. startPolling creates it only while this is null and stopPolling
	 * clears it, so these methods never start a second thread while one is recorded.
	 */
	private Thread refreshThread = null;
	/**
	 * Handlers made with the no-argument constructor bind to the looper of the thread that builds
	 * the activity, so runnables posted to them from worker threads run on that thread.
	 */
	final Handler loadHandler = new Handler();
	final Handler dialogHandler = new Handler();
	final Handler actionHandler = new Handler();
	private ProgressBar levelProgressBar;
	/**
	 * Read only by setupPowerUps to set the save button's enabled state; saveChanges disables the
	 * button separately after starting its save.
	 */
	private boolean saveEnabled = false;
	PowerUpUpdater helper = new PowerUpUpdater(this);
	final Runnable watchListUpdater = new MyGangEnableRunnable(this);
	final Runnable cashUpdater = new MyGangUpdateRunnable(this);
	final Runnable energyUpdater = new MyGangRefreshRunnable(this);
	final Runnable healthUpdater = new MyGangLoadRunnable(this);
	final Runnable statsUpdater = new MyGangInitRunnable(this);

	private void addByFriendCode() {
		EditText fcEditText = (EditText) findViewById(R.id.edtFriendCode_WL);
		String friendCode = fcEditText.getText().toString();
		String message = "";

		// The own-code comparison ignores case. The empty check runs second, so its message wins
		// when both apply.
		if (friendCode.equalsIgnoreCase(GameState.selectedProperty.getFriendCode())) {
			message = getString(R.string.msg_own_fricode);
		}

		if (friendCode.equals("")) {
			message = getString(R.string.msg_enter_fricode_wl);
		}
		// Any message rejects the input and sends no request; only a non-empty code other than the
		// player's own reaches addMemberByFriendCode.
		if (!message.equals("")) {
			new AlertDialog.Builder(MyGang.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		} else {
			addMemberByFriendCode(friendCode);
		}
	}

	private boolean isAtMemberLimit() {
		boolean atLimit = false;
		return atLimit;
	}

	/**
	 * Used after an add attempt: it closes the progress dialog, switches from the add panel back
	 * to the list, then either rebuilds the list or reports addResult. Errors from dismiss are
	 * swallowed so that a dialog whose window is gone doesn't block the UI update.
	 */
	final void showMyGangView() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}
		findViewById(R.id.AddView).setVisibility(View.GONE);
		findViewById(R.id.scrollMyGang).setVisibility(View.VISIBLE);

		// On success the old rows are removed and refreshList rebuilds them from
		// GameState.superPowers; exceptions in this step are ignored.
		if (addResult.equals("success")) {
			try {
				findViewById(R.id.txt_WatchListInfo).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.MyGang_List)).removeAllViews();
				refreshList(false);
			} catch (Exception ex) {
			}
		} else {
			String message = getString(R.string.msg_action_failure);
			// An empty addResult, as after a failed request, falls back to the generic failure
			// text.
			if (!addResult.equals("")) {
				message = addResult;
			}

			new AlertDialog.Builder(MyGang.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		}
	}

	/**
	 * Switches to the add panel. The close button in onClick reverses this, and shows the
	 * empty-list text again when the list has no members.
	 */
	private void showAddView() {
		if (!isAtMemberLimit()) {
			findViewById(R.id.AddView).setVisibility(View.VISIBLE);
			findViewById(R.id.scrollMyGang).setVisibility(View.GONE);
			findViewById(R.id.actionViewPanel).setVisibility(View.GONE);
			findViewById(R.id.txt_WatchListInfo).setVisibility(View.GONE);
		} else {
			new AlertDialog.Builder(MyGang.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_max_limit))
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		}
	}

	/**
	 * selectedMember must be non-null here. A null name shows as the text "null" because of the
	 * string concatenation.
	 */
	private void showActionPanel() {
		findViewById(R.id.actionViewPanel).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_WatchListInfo).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txtGangName)).setText(selectedMember
				.getName() + "");
	}

	/**
	 * finish removes this screen, so going back from GodfatherNew does not return here.
	 */
	private void goToGodfather() {

		Intent intent = new Intent(this, GodfatherNew.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Shows an indeterminate dialog, starts the save thread with this activity, then disables the
	 * save button so it cannot be pressed again until setupPowerUps re-enables it from
	 * saveEnabled.
	 */
	private void saveChanges() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Updating changes ...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		MyGangSaveSettingsThread myGangSaveSettingsThread = new MyGangSaveSettingsThread(
				this);
		myGangSaveSettingsThread.start();

		Button saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setEnabled(false);

	}

	/**
	 * Waits for postRequest's response string and leaves the outcome in detailMember and
	 * errorStatus, which showGangInfo reads. On a request failure the response stays empty,
	 * parsing is skipped and detailMember stays the empty Hero made at the start.
	 */
	void loadGangDetails(long memberId) {
		String response = "";
		detailMember = new Hero();
		errorStatus = "success";
		try {
			HashMap<String, String> arguments = new HashMap<String, String>();

			arguments.put("gangId",
					String.valueOf(memberId));
			response = RequestClient.postRequest("getGangDetails.aspx",
					arguments);

		} catch (GameException e) {
			errorStatus = e.getReason();
		}

		if (!response.equals("")) {
			try {
				detailMember = ResponseParser.parseGangDetails(response);
			} catch (GameException e) {
				errorStatus = e.getReason();
			}
		}
	}

	/**
	 * Rebuilds the list area from GameState.superPowers. It closes the dialog and refreshes the
	 * header and power-up controls. It then shows the empty-list text or a new WatchlistView
	 * filling the list, or a failure alert when errorStatus is not "success".
	 */
	void refreshList(boolean blinkingPolling) {

		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}

		refreshHeader();

		if (errorStatus.equals("success")) {

			// Only a non-null empty list shows the info text; a null list goes on to build the
			// WatchlistView.
			if (GameState.superPowers != null
					&& GameState.superPowers.size() == 0) {
				findViewById(R.id.txt_WatchListInfo).setVisibility(View.VISIBLE);
			} else {
				try {
					WatchlistView watchListView = new WatchlistView(this);

					((LinearLayout) findViewById(R.id.MyGang_List))
							.removeAllViews();
					((LinearLayout) findViewById(R.id.MyGang_List))
							.addView(watchListView, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT));

					// With blinkingPolling true, the explicit invalidate and drawable refresh are
					// skipped.
					if (!blinkingPolling) {
						findViewById(R.id.MyGang_List).postInvalidate();
						findViewById(R.id.MyGang_List).refreshDrawableState();
					}

					// INVISIBLE rather than GONE keeps the button's space in the layout, so the
					// row does not shift when pendingOffset moves between 0 and a positive value.
					if (GameState.pendingOffset > 0) {
						findViewById(R.id.btn_suicide)
								.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.btn_suicide).setVisibility(View.INVISIBLE);
					}

				} catch (Resources.NotFoundException ex) {
					// A missing resource sends the player back to StartGame, which also finishes
					// the dashboard; any other failure only shows an alert.
					goToStartGame();
				} catch (Exception ex) {
					new AlertDialog.Builder(MyGang.this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.msg_load_gm_failed))
							.setPositiveButton(getString(R.string.txt_ok), null)
							.show();
				}
			}
		} else {
			new AlertDialog.Builder(MyGang.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_load_gm_failed))
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		}

	}

	/**
	 * Maps a button id to the action byte put in the FightActions intent: fight 4, punch 2, hit
	 * list 1, suicide 5, any other id 0. onClick calls it only for those four ids.
	 */
	private byte actionForButton(int tag) {
		byte act = 0;
		if (tag == R.id.btnFight_WL) {
			act = 4;
		} else if (tag == R.id.btnPunch_WL) {
			act = 2;
		} else if (tag == R.id.btnAddToHitlist_WL) {
			act = 1;
		} else if (tag == R.id.btn_suicide) {
			act = 5;
		}

		return act;
	}

	/**
	 * With no list or an empty one it returns before showing the dialog, so no thread starts.
	 * Otherwise the progressDialog field is replaced, and the show methods dismiss whatever dialog
	 * it holds.
	 */
	private void deleteMember(long memberId) {

		if (GameState.superPowers == null
				|| GameState.superPowers.size() == 0)
			return;

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_deleting_gangmember)
				+ "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		MyGangTimeSyncThread myGangTimeSyncThread = new MyGangTimeSyncThread(
				this, memberId);
		myGangTimeSyncThread.start();
	}

	/**
	 * No input check here; addByFriendCode has already rejected empty and own codes.
	 */
	private void addMemberByFriendCode(String friendCode) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_adding) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		MyGangTextSyncThread myGangTextSyncThread = new MyGangTextSyncThread(
				this, friendCode);
		myGangTextSyncThread.start();
	}

	/**
	 * Asks the server to remove memberId from the current gang's watch list and leaves the outcome
	 * in removeResult and errorStatus. Slot 0 is cleared first, so a failed request leaves it
	 * empty and handleRemoveResult shows the generic text. Slot 1 is written only right after slot
	 * 0, so when slot 0 is "success" slot 1 holds this call's id; for example, 42 becomes "42".
	 */
	void deleteWatchListMember(long memberId) {
		String response = "";
		detailMember = new Hero();
		errorStatus = "success";
		removeResult[0] = "";
		try {
			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("gangId", String.valueOf(GameState.selectedProperty
					.getGangId()));
			arguments.put("memberId", String.valueOf(memberId));
			response = RequestClient.postRequest(
					"deleteWatchListMember.aspx", arguments);
		} catch (GameException e) {
			errorStatus = e.getReason();
		}

		if (!response.equals("")) {
			try {
				removeResult[0] = ResponseParser.parseRemoveResult(response);
				removeResult[1] = memberId + "";
			} catch (GameException e) {
				errorStatus = e.getReason();
			}
		}
	}

	void addToWatchList(String friCode) {
		String response = "";
		addResult = "";
		errorStatus = "success";
		try {
			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("gangId",
					String.valueOf(GameState.selectedProperty.getGangId()));
			arguments.put("friendCode", String.valueOf(friCode));
			response = RequestClient.postRequest(
					"addToWatchList.aspx", arguments);
		} catch (GameException e) {
		}

		// A failed request is ignored above and leaves addResult empty and errorStatus "success";
		// only a parse failure sets errorStatus.
		if (!response.equals("")) {
			try {
				addResult = ResponseParser.parseAddResult(response);
			} catch (GameException e) {
				errorStatus = e.getReason();
			}
		}
	}

	/**
	 * Opens ReportErr with the given package name and closes this screen; onResume calls it when
	 * it finds a launcher package after a pause.
	 */
	private void reportError(String packageName) {
		Intent reportIntent = new Intent(this, ReportErr.class);
		reportIntent.putExtra("packageName", packageName);
		startActivity(reportIntent);
		finish();
	}

	/**
	 * Besides leaving this screen, it finishes the dashboard activity held in GameConstants; a
	 * missing dashboard only prints the exception.
	 */
	private void goToStartGame() {

		Intent intent = new Intent(this, StartGame.class);
		startActivity(intent);
		finish();

		try {
			GameConstants.dashBoard.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the shared typefaces: value texts get the body face, while labels and timer texts
	 * get the title face. The level bar gets the shared progress drawable.
	 */
	private void applyFonts() {

		((TextView) findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCashTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelExperience)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.labelLevel)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtLevel)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.bodyTypeface);

		((TextView) findViewById(R.id.txtGangSize))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.bodyTypeface);

		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelMyGang)).setTypeface(Typefaces.bodyTypeface);

		((TextView) findViewById(R.id.txtMyGangExtraInfo)).setTypeface(Typefaces.titleTypeface);

		((ProgressBar) findViewById(R.id.levelProgress))
				.setProgressDrawable(GameConstants.drawableForeground);

	}

	private void setClickListeners() {

		// When GameConstants.inputDisabled is set, none of these views gets this activity as its
		// click listener, and the power-up checkbox and spinner are made unclickable.
		if (!GameConstants.inputDisabled) {
			(findViewById(R.id.btnBack)).setOnClickListener(this);
			(findViewById(R.id.btnAddByFC)).setOnClickListener(this);
			((findViewById(R.id.addViewCloseButton)))
					.setOnClickListener(this);
			((findViewById(R.id.btnAddToWL))).setOnClickListener(this);

			((findViewById(R.id.btnFight_WL))).setOnClickListener(this);
			(findViewById(R.id.btnAddToHitlist_WL)).setOnClickListener(this);
			(findViewById(R.id.btnPunch_WL)).setOnClickListener(this);
			(findViewById(R.id.btnMessage_WL)).setOnClickListener(this);
			(findViewById(R.id.btnRemove_WL)).setOnClickListener(this);
			(findViewById(R.id.btnclose_actionView))
					.setOnClickListener(this);
			(findViewById(R.id.actionViewPanel)).setOnClickListener(this);
			(findViewById(R.id.btnDetails_WL)).setOnClickListener(this);
			(findViewById(R.id.btn_suicide)).setOnClickListener(this);

			(findViewById(R.id.txtCash)).setOnClickListener(this);
			(findViewById(R.id.EnergyBox)).setOnClickListener(this);
			(findViewById(R.id.StaminaBox)).setOnClickListener(this);
			(findViewById(R.id.HealthBox)).setOnClickListener(this);

			(findViewById(R.id.GangBox)).setOnClickListener(this);
			(findViewById(R.id.ExperienceBox)).setOnClickListener(this);

			((findViewById(R.id.btn_pu_showhide))).setOnClickListener(this);
			(findViewById(R.id.btn_save)).setOnClickListener(this);

		} else {
			((CheckBox) findViewById(R.id.pu_checkbox)).setClickable(false);
			((Spinner) findViewById(R.id.pu_spinner_items))
					.setClickable(false);
		}
	}

	/**
	 * A missing selected property sends the player to StartGame instead; any exception while
	 * filling the views shows a load-failure alert.
	 */
	private void refreshStats() {
		try {

			if (GameState.selectedProperty == null) {
				goToStartGame();
			} else {
				String cash = GameUtils
						.formatCurrency(GameState.selectedProperty.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(GameState.selectedProperty.getEnergy() + "");
				((TextView) findViewById(R.id.txtMaxEnergy))
						.setText("/" + GameState.selectedProperty.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth))
						.setText(GameState.selectedProperty.getHealth() + "");
				((TextView) findViewById(R.id.txtMaxHealth))
						.setText("/" + GameState.selectedProperty.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina))
						.setText(GameState.selectedProperty.getStamina() + "");
				((TextView) findViewById(R.id.txtMaxStamina))
						.setText("/" + GameState.selectedProperty.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize))
						.setText(GameState.selectedProperty.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel() + "");

				// The max is set before the progress because ProgressBar clamps progress to its
				// current max. With an old max of 100, setting experience 150 first would cut it
				// to 100.
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar.setProgress(GameState.selectedProperty.getExperience());

				((TextView) findViewById(R.id.txtExpPoints)).setText(
						"(" + GameState.selectedProperty.getExperience() + "/"
								+ GameState.selectedProperty.getMaxExperience() + ")");
			}

		} catch (Exception e) {
            UiUtils.showAlert(this, getString(R.string.msg_load_failure));
		}
	}

	/**
	 * Fills the four countdown labels from clampStatsNonNegative in the order cash, energy,
	 * health, stamina, using views looked up in onCreate. A failure partway, such as a shorter
	 * array, leaves the remaining labels as they were.
	 */
	final void refreshTimeLabels() {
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
	 * Updates only the current energy, health and stamina numbers from getStatLabels indexes 0 to
	 * 2; the maxima are left to refreshStats.
	 */
	final void refreshVitals() {

		try {
			int[] vitals = GameUtils.getStatLabels();

			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(vitals[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(vitals[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(vitals[2] + "");

		} catch (Exception e) {

		}
	}

	/**
	 * Appends the requested page to GameState.superPowers without clearing it, so the 2003
	 * view loads the next page after those already shown. pageNumber starts at 0. The list must
	 * already exist; onCreate creates it before the first load thread starts.
	 */
	final void loadWatchList() {
		String result = "";
		errorStatus = "success";
		try {
			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("gangId",
					String.valueOf(GameState.selectedProperty.getGangId()));
			arguments.put("pageNumber", String.valueOf(pageNumber));

			result = RequestClient.postRequest("getWatchList.aspx",
					arguments);

		} catch (GameException e) {
			errorStatus = e.getReason();
		}

		// A failed request leaves the list untouched with the reason in errorStatus. A parse
		// failure adds nothing either, because parseWatchList throws before the loop runs.
		if (!result.equals("")) {
			try {
				List<com.melviren.roleplayinggame.model.Hero> listOfPlayers = new ArrayList<com.melviren.roleplayinggame.model.Hero>();

				listOfPlayers = ResponseParser.parseWatchList(result);

				for (int i = 0; i < listOfPlayers.size(); i++) {
					GameState.superPowers.add(listOfPlayers.get(i));
				}
			} catch (GameException e) {
				errorStatus = e.getReason();
			}
		}
	}

	/**
	 * Lighter than refreshStats: it updates cash and current vitals, then rebuilds the power-up
	 * controls, and it runs on every refreshList.
	 */
	private void refreshHeader() {

		// GameState.selectedProperty must be set; unlike refreshStats there is no null check.
		String cash = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
		((TextView) findViewById(R.id.txtCash)).setText(cash);

		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setText(GameState.selectedProperty.getEnergy() + "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(GameState.selectedProperty.getHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setText(GameState.selectedProperty.getStamina() + "");
		setupPowerUps();
	}

	private void setupPowerUps() {

		// Stays 0 when the lookup throws; indexOf itself gives -1 when the selected power-up is
		// not in the list.
		int selectedIndex = 0;

		try {
			selectedIndex = GameState.selectedProperty.getPowerupItems().indexOf(
					GameState.selectedProperty.getSelectedPowerup());
		} catch (Exception ex) {
		}

		// The adapter wraps the power-up list of selectedProperty directly, so the spinner shows
		// whatever that list holds at this call.
		ArrayAdapter dataAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item,
				GameState.selectedProperty.getPowerupItems());
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		try {
			((Spinner) findViewById(R.id.pu_spinner_items))
					.setAdapter(dataAdapter);
			((Spinner) findViewById(R.id.pu_spinner_items))
					.setSelection(selectedIndex);
		} catch (Exception ex) {
		}

		((CheckBox) findViewById(R.id.pu_checkbox))
				.setChecked(GameState.selectedProperty.isPowerupEnabled());

		((CheckBox) findViewById(R.id.pu_checkbox))
				.setOnCheckedChangeListener(new MyGangSpinnerToggleListener(
						this));

		// The spinner is enabled only while the checkbox is checked. The setChecked above runs
		// before this call's new listener is attached, so that listener does not see the initial
		// state.
		if (((CheckBox) findViewById(R.id.pu_checkbox)).isChecked()) {
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(true);
		} else {
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(false);
		}

		((Button) findViewById(R.id.btn_save)).setEnabled(saveEnabled);
		((Spinner) findViewById(R.id.pu_spinner_items))
				.setOnItemSelectedListener(createItemSelectedListener());
	}

	private AdapterView.OnItemSelectedListener createItemSelectedListener() {
		return new MyGangItemSelectListener(this);
	}

	/**
	 * Loads the next page by the same steps as onCreate's first load: the progress dialog is shown
	 * before the thread starts.
	 */
	private void startGangLoad() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_load_gm) + "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		MyGangCheckThread myGangCheckThread = new MyGangCheckThread(this);
		myGangCheckThread.start();
	}

	/**
	 * Closes the dialog and, when the last loadGangDetails succeeded, opens GangInfoDialog with
	 * detailMember for request 1901; a failure on either path ends in the same alert.
	 */
	final void showGangInfo() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}

		if (errorStatus.equals("success")) {

			try {
				if (detailMember != null) {
					Intent gangInfoIntent = new Intent(this,
							GangInfoDialog.class);
					gangInfoIntent.putExtra("gang", detailMember);
					startActivityForResult(gangInfoIntent,
							1901);
				}
			} catch (Exception ex) {
				new AlertDialog.Builder(MyGang.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_load_gm_failed))
						.setPositiveButton(getString(R.string.txt_ok), null)
						.show();
			}
		} else {
			new AlertDialog.Builder(MyGang.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_load_gm_failed))
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		}
	}

	/**
	 * Applies the result of deleteWatchListMember. On "success" it hides the action panel, drops
	 * the member from GameState.superPowers and rebuilds the list; otherwise it alerts with the
	 * server's message or the generic failure text.
	 */
	final void handleRemoveResult() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}

		if (removeResult[0].equals("success")) {
			findViewById(R.id.actionViewPanel).setVisibility(View.GONE);

			long memberId = Long.parseLong(removeResult[1]);

			if (memberId != 0) {
				// Only the first entry whose gang id matches is removed; any duplicates stay.
				for (int i = 0; i < GameState.superPowers.size(); i++) {
					if (GameState.superPowers.get(i).getGangId() == memberId) {
						GameState.superPowers.remove(i);
						break;
					}
				}
			} else {
				// A zero id clears the whole list
				GameState.superPowers.clear();
			}

			try {
				((LinearLayout) findViewById(R.id.MyGang_List))
						.removeAllViews();

				refreshList(false);

			} catch (Exception ex) {
			}

		} else {
			String message = getString(R.string.msg_action_failure);
			if (!removeResult[0].equals("")) {
				message = removeResult[0];
			}

			new AlertDialog.Builder(MyGang.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		}
	}

	/**
	 * Only result 2201 with RESULT_OK is examined. "btnRefillGodfather" leaves for GodfatherNew;
	 * "btnRefillPack" with status equal to StatKeys.focusKey refills from selectedStats entry
	 * "13". Missing extras throw and are swallowed, and the parent handler runs in every case.
	 */
	@Override
	public void handleOfferResult(final int requestCode,
								  final int resultCode, final Intent data) {

		if (requestCode == gangRequestCode && resultCode == RESULT_OK) {

			try {
				final Bundle b = data.getExtras();
				final String status = b.getString("status");
				final String action = b.getString("action");

				if (action.equalsIgnoreCase("btnRefillGodfather")) {

					goToGodfather();
				} else if (!action.equalsIgnoreCase("Cancel")) {

					if (status.equalsIgnoreCase(StatKeys.focusKey)) {

						if (action.equalsIgnoreCase("btnRefillPack")) {
							GameUtils.refillStatThree(GameState.selectedStats.get("13"));
						}
					}
				}
			} catch (final Exception ex) {
			}
		}

		try {
			super.handleOfferResult(requestCode, resultCode, data);
		} catch (final Exception ex) {
		}
	}

	/**
	 * Starts a thread only when none is recorded, so the calls from onCreate, onResume and
	 * onActivityResult don't stack threads.
	 */
	public void startPolling() {
		if (refreshThread == null) {
			Runnable r = new MyGangPollRunnable(this);
			refreshThread = new Thread(r);
			refreshThread.start();
		}
	}

	/**
	 * interrupt only signals the thread. Clearing the field right away lets a later startPolling
	 * create a new thread even while the old one is still finishing.
	 */
	public void stopPolling() {
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	/**
	 * This override does not call super. Request 2009 clears fightScreenOpen whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2009) {
			GameConstants.fightScreenOpen = false;
		}
		if (requestCode == 2001) {
			// onActivityResult runs before onResume, so clearing paused here makes onResume skip
			// its launcher check when the message screen returns; polling restarts here instead.
			paused = false;
			startPolling();
			refreshStats();
		} else {
			// Only a successful 2009 result copies the returned id lists back. A missing extra
			// throws and leaves any list not yet assigned as it was.
			if (resultCode == RESULT_OK
					&& requestCode == 2009) {

				try {
					IdentifierList hospitalizedList = (IdentifierList) data
							.getSerializableExtra("hospitalizedList");
					IdentifierList deadList = (IdentifierList) data
							.getSerializableExtra("deadList");
					hospitalizedIds = hospitalizedList.getValues();
					deadIds = deadList.getValues();

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Dispatch runs after the parent's onClick. Apart from the back button, only ids of 1000 or
	 * more are handled. Only 14000 and the close button return early, so every other click also
	 * falls through to the second chain for action, stat-box and power-up buttons.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view.getId() == R.id.btnBack) {
			finish();
		} else if (view.getId() >= 1000) {
			if (view.getId() == 2001) {
				Intent gangInfoIntent = new Intent(this, GangInfoDialog.class);
				gangInfoIntent.putExtra("gang", GameState.selectedProperty);
				startActivityForResult(gangInfoIntent,
						1901);
			} else if (view.getId() == R.id.btnAddToWL) {

				showAddView();

			} else if (view.getId() == R.id.btnAddByFC) {
				addByFriendCode();

			} else if (view.getId() == R.id.addViewCloseButton) {
				findViewById(R.id.AddView).setVisibility(View.GONE);
				findViewById(R.id.scrollMyGang).setVisibility(View.VISIBLE);
				if (GameState.superPowers.size() == 0) {
					findViewById(R.id.txt_WatchListInfo)
							.setVisibility(View.VISIBLE);
				}
			} else if (view.getId() == 2003) {
				pageNumber++;
				startGangLoad();
			} else if (view.getId() == R.id.btnMessage_WL) {
				try {
					long memberId = selectedMember.getGangId();
					Intent postIntent = new Intent(this, PostMessage.class);
					postIntent.putExtra("GANGMEMBER_ID", memberId);
					startActivityForResult(postIntent,
							2001);

				} catch (Exception ex) {
				}
			} else if (view.getId() == 14000) {

				try {
					selectedMember = new com.melviren.roleplayinggame.model.Hero();
					// If the tag is not a Hero, the cast throws and selectedMember stays the empty
					// Hero made just above.
					selectedMember = (Hero) view.getTag();
				} catch (Exception ex) {
				}
				showActionPanel();
				return;

			} else if (view.getId() == R.id.btnclose_actionView) {
				findViewById(R.id.actionViewPanel).setVisibility(View.GONE);
				if (GameState.superPowers.size() == 0) {
					findViewById(R.id.txt_WatchListInfo)
							.setVisibility(View.VISIBLE);
				}
				return;

			} else if (view.getId() == R.id.btnDetails_WL) {
				try {
					long memberId = selectedMember.getGangId();
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(getString(R.string.msg_load_gmdetail)
							+ "...");
					progressDialog.setIndeterminate(true);
					progressDialog.show();
					MyGangLongSyncThread myGangLongSyncThread = new MyGangLongSyncThread(
							this, memberId);
					myGangLongSyncThread.start();
				} catch (Exception ex) {
				}
			} else if (view.getId() == R.id.btnRemove_WL) {
				try {
					deleteMember(selectedMember.getGangId());
				} catch (Exception ex) {
				}
			}

			// These buttons need selectedMember, which only a click on a list row sets.
			if (view.getId() == R.id.btnFight_WL
					|| view.getId() == R.id.btnPunch_WL
					|| view.getId() == R.id.btnAddToHitlist_WL
					|| view.getId() == R.id.btn_suicide) {
				long memberId = selectedMember.getGangId();
				String memberName = selectedMember.getName();
				byte act = actionForButton(view.getId());
				Intent actionIntent = new Intent(this, FightActions.class);

				actionIntent.putExtra("targetName", memberName);
				actionIntent.putExtra("targetId", memberId);
				actionIntent.putExtra("action", act);
				actionIntent.putExtra("fightFrom", "MyGang");

				// Only action 1 sends the member's cash as bountyAmount, plus the page name; the
				// others send 0.
				if (act == 1) {
					actionIntent.putExtra("bountyAmount",
							selectedMember.getCash());
					actionIntent.putExtra("page", pageName);
				} else {
					actionIntent.putExtra("bountyAmount", 0);
				}

				// The current id lists are wrapped in IdentifierList so they can travel as extras,
				// and they come back through onActivityResult.
				IdentifierList hospitalizedList = new IdentifierList();
				hospitalizedList.setValues(hospitalizedIds);
				IdentifierList deadList = new IdentifierList();
				deadList.setValues(deadIds);
				actionIntent.putExtra("hospitalizedList", hospitalizedList);
				actionIntent.putExtra("deadList", deadList);

				startActivityForResult(actionIntent,
						2009);
			} else if (view.getId() == R.id.txtCash) {

				Intent intent = new Intent(this, Bank.class);
				startActivity(intent);
				finish();

			} else if (view.getId() == R.id.EnergyBox) {

				Intent intent = new Intent(this, GodfatherNew.class);
				startActivity(intent);
				finish();
			} else if (view.getId() == R.id.StaminaBox) {

				Intent intent = new Intent(this, GodfatherNew.class);
				startActivity(intent);
				finish();
			} else if (view.getId() == R.id.HealthBox) {

				Intent intent = new Intent(this, Doctor.class);
				startActivity(intent);
				finish();
			} else if (view.getId() == R.id.GangBox) {

				Intent intent = new Intent(this, Recruit.class);
				startActivity(intent);
				finish();
			} else if (view.getId() == R.id.ExperienceBox) {

				Intent gangInfoIntent = new Intent(this, GangInfoDialog.class);
				gangInfoIntent.putExtra("gang", GameState.selectedProperty);
				startActivityForResult(gangInfoIntent,
						1901);
				finish();
			} else if (view.getId() == R.id.btn_pu_showhide) {

				// The show-hide button's background switches between the two updown drawables to
				// match the panel's visibility.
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
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			// setContentView runs before super.onCreate, with the layout from
			// LayoutProviderFactory; every later findViewById depends on that layout having these
			// ids.
			setContentView(LayoutProviderFactory.getInstance().getMyGangLayout());
			super.onCreate(savedInstanceState);
			findViewById(R.id.BG_Screen_MyGang).setLayoutParams(
					UiUtils.cachedLayoutParams);

			applyFonts();
			setClickListeners();

			cashTimeView = (TextView) findViewById(R.id.txtCashTime);
			energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);
			// Allocated before any thread that could call deleteWatchListMember, which writes into
			// both slots.
			removeResult = new String[2];
			if (GameState.selectedProperty == null) {
				goToStartGame();
			} else {
				// The list is replaced with a new empty one and the dialog is shown before the
				// first load thread starts. This activity stays in GameConstants.myGang until
				// onDestroy clears it.
				startPolling();
				refreshStats();
				GameConstants.myGang = this;
				GameState.superPowers = new ArrayList<com.melviren.roleplayinggame.model.Hero>();

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_gm) + "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();

				MyGangPollThread myGangPollThread = new MyGangPollThread(this);
				myGangPollThread.start();
			}

		} catch (Exception ex) {

			// Any failure during setup is logged and shown as an alert, and the screen stays open.
			String TAG = getString(R.string.tag_exception_oncreate);
			Log.e(TAG, "ERROR IN MyGang: " + ex.toString());
            UiUtils.showAlert(this, getString(R.string.msg_load_gm_failed));
		}
	}

	@Override
	public void onDestroy() {
		// Releases the view tree through recycleView and drops the static reference set in
		// onCreate so it no longer points at this activity; System.gc is only a request.
		UiUtils.recycleView(findViewById(R.id.Root_MyGang));
		GameConstants.myGang = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets needsRefresh and exiting and finishes the activity, and the key is still
		// passed on to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				refreshTimer.cancel();
			} catch (Exception ex) {
			}
			refreshTimer = null;
			needsRefresh = true;
			exiting = true;

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {

		// Stopping the poll thread and then setting paused makes the next onResume start it again.
		stopPolling();
		paused = true;

		super.onPause();
	}

	@Override
	public void onRestart() {
		// needsRefresh, set in onStop, makes a return from the stopped state reload the stats
		// once; onResume may reload them again.
		if (needsRefresh) {
			refreshStats();
			needsRefresh = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		// Runs only after a pause, so the first resume after onCreate skips it. A non-empty
		// launcher package sends the player to ReportErr; otherwise polling restarts and the stats
		// reload.
		if (paused) {

			String packageName = UiUtils.getLauncherPackage(this);
			if (packageName != null && !packageName.equals("")) {
				reportError(packageName);
				needsRefresh = false;
			} else {
				startPolling();
				refreshStats();
			}
			paused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Marks the stats for reload in onRestart.
		needsRefresh = true;
		super.onStop();
	}

}
