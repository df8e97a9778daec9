/*
 * Shows a page of shout-out messages from the game server together with the player's cash, vitals
 * and experience, and lets the player open the fight screen against a listed gang after fetching
 * that gang's bounty. The blocking calls loadMessages and fetchBountyAmount run off the UI thread
 * and leave their results in shared fields, which the UI-thread methods showMessages and
 * startFight then read. GameState.selectedProperty is the player's gang and must be set; when it
 * is null the screen falls back to StartGame. A background thread is started by startOfferSession
 * and stopped by showTimedOfferDialog, following pause and resume.
 */
package com.zenlenix.streetracing.activities;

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

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Offer;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.ShoutOutView;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class ShoutOut extends RPGParentActivity implements View.OnClickListener {
	/**
	 * Replaced wholesale by loadMessages; null means the last request failed, which showMessages
	 * turns into the failure text.
	 */
	private List<Offer> shoutOutMessages;
	/**
	 * Sent with each request; the 2003 button increments it before reloading, and the refresh
	 * button reuses the current value.
	 */
	private int pageNumber = 0;
	/**
	 * Shared by the initial load, the refresh and the bounty load; refreshHitlist reuses it, so it
	 * must already exist, which onCreate ensures when a gang is selected.
	 */
	private ProgressDialog progressDialog;
	private Timer shoutTimer;
	/**
	 * Set in onPause so the next onResume restarts the background thread and the header; it stays
	 * false on first launch, where onCreate has already done both.
	 */
	boolean resumeNeeded = false;
	/**
	 * Set in onStop and by the back key; onRestart then reloads the stats once and clears it.
	 */
	boolean reloadOnRestart = false;
	boolean exitRequested = false;
	/**
	 * Reset to 0 and filled by fetchBountyAmount, then passed to FightActions by startFight.
	 */
	private double bountyAmount = 0;
	private String targetName = "";
	/**
	 * Target of the pending fight, taken from the tapped offer and compared with the player's own
	 * gang id so the player can't target themselves.
	 */
	private long targetGangId;
	/**
	 * Non-null while a thread from startOfferSession runs; null lets the next call start a fresh
	 * one.
	 */
	private Thread refreshThread = null;
	private TextView cashTimeText;
	private TextView energyTimeText;
	private TextView healthTimeText;
	private TextView staminaTimeText;
	private ProgressBar levelProgressBar;
	private String[] labelTexts;
	/**
	 * Both handlers are created with the activity, so they bind to the looper of the thread that
	 * constructs it, normally the UI thread.
	 */
	final Handler mainHandler = new Handler();
	final Handler backgroundHandler = new Handler();
	/**
	 * Each runnable keeps a reference to this activity.
	 */
	final Runnable messageRunnable = new ShoutOutRefreshRunnable(ShoutOut.this);
	final Runnable bountyRunnable = new ShoutOutShowRunnable(ShoutOut.this);
	final Runnable loaderRunnable = new ShoutOutFightRunnable(ShoutOut.this);

	/**
	 * Runs off the UI thread because it blocks on the network. A failed request sets
	 * shoutOutMessages to null; a failed parse leaves it as it was.
	 */
	void loadMessages(boolean addMessages) {
		// Stays empty when the request throws, so the parse step below is skipped.
		String responseXml = "";
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", GameState.selectedProperty.getGangId() + "");
			postParams.put("imeiNumber", GameConstants.appPrefsKey + "");
			postParams.put("pageNumber", pageNumber + "");
			responseXml = RequestClient.postRequest("getShoutOutMessages.aspx", postParams);
		} catch (GameException gex) {
			shoutOutMessages = null;
		}
		if (!responseXml.equals("")) {
			try {
				List<Offer> msgs = null;
				msgs = new ArrayList<Offer>();
				msgs = ResponseParser.parseShoutOutMessages(responseXml,
						addMessages);
				// A null parse result also leaves the earlier list in place.
				if (msgs != null) {
					// The list is rebuilt as a copy of the parser's result rather than appended
					// to; addMessages only reaches the parser.
					shoutOutMessages = new ArrayList<Offer>();
					for (int i = 0; i < msgs.size(); i++) {
						shoutOutMessages.add(msgs.get(i));
					}
				}
			} catch (GameException gex) {
			}
		}
	}

	/**
	 * Opens the error report screen for the given package and closes this one; onResume calls it.
	 */
	private void openReport(String PstrPackageName) {
		Intent intent = new Intent(ShoutOut.this, ReportErr.class);
		intent.putExtra("packageName", PstrPackageName);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Touches views, so it must run on the UI thread after a load; showEmptyMessage chooses
	 * whether an empty list shows the no-shout-out text (true) or an empty list view (false).
	 */
	void showMessages(boolean showEmptyMessage) {
		try{
		// dismiss is guarded because it can throw once the activity's window is gone, and that
		// must not stop the list update.
		if (progressDialog != null)
			progressDialog.dismiss();
		}catch (Exception ex) {
			 
		}
		// Requires GameState.selectedProperty to be set.
		updateCashAndStats();
		String noResultsText = "";
		// Three outcomes. A null list gives the failure text. An empty list with showEmptyMessage
		// true gives the no-results text. Anything else rebuilds the list view and hides the text,
		// including an empty list with showEmptyMessage false.
		if (shoutOutMessages == null) {
			noResultsText = getString(R.string.msg_load_shoutout_failed);
		} else if (shoutOutMessages.size() == 0 && showEmptyMessage) {
			noResultsText = getString(R.string.txt_no_shoutout);
		} else {
			try {
				// Old rows are removed before the new ShoutOutView is added, so each load leaves
				// exactly one view filling the container.
				ShoutOutView bountyView = new ShoutOutView(this,
						shoutOutMessages);
				((LinearLayout) findViewById(R.id.Msg_List)).removeAllViews();
				((LinearLayout) findViewById(R.id.Msg_List)).addView(
						bountyView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
				// On a reload the container is also invalidated so the replaced view is redrawn.
				if (!showEmptyMessage) {
					findViewById(R.id.Msg_List).postInvalidate();
					findViewById(R.id.Msg_List).refreshDrawableState();
				}
			} catch (Resources.NotFoundException e) {
				// A missing resource while building the view sends the player back to StartGame
				// instead of showing a broken list.
				refreshOfferTimer();
				return;
			}

		}
		// noResultsText stays empty only when the list view was built, and then the result text is
		// hidden.
		if (!noResultsText.equals("")) {
			((TextView) findViewById(R.id.txt_MessageResult))
					.setText(noResultsText);
			findViewById(R.id.txt_MessageResult).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txt_MessageResult).setVisibility(View.GONE);
		}
	}

	/**
	 * Fallback when the screen can't work: it starts StartGame, then closes this activity and the
	 * dashboard activity held in GameConstants.dashBoard.
	 */
	private void refreshOfferTimer() {
		Intent dashboard = new Intent(this, StartGame.class);
		startActivity(dashboard);
		finish();
		GameConstants.dashBoard.finish();
	}

	/**
	 * Applies the body and title typefaces to the header labels and the shared foreground drawable
	 * to the level bar; onCreate calls it before any values are set.
	 */
	private void hideOfferBanner() {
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
		((TextView) findViewById(R.id.labelShoutOut))
	            .setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtEnergyTime))
	            .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtHealthTime))
	            .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.txtStaminaTime))
	            .setTypeface(Typefaces.titleTypeface);
		((TextView) findViewById(R.id.labelGang))
	            .setTypeface(Typefaces.titleTypeface);
		((ProgressBar) findViewById(R.id.levelProgress))
        		.setProgressDrawable(GameConstants.drawableForeground);
	}

	/**
	 * Fills the header from GameState.selectedProperty: cash through formatCurrency, each vital as
	 * current and "/max", gang size, level and experience. For experience 40 of 100, the bar gets
	 * max 100 and progress 40, and the label reads (40/100). Any exception shows the load-failure
	 * alert instead.
	 */
	private void refreshStats() {
		try {
			if (GameState.selectedProperty == null) {
				refreshOfferTimer();
			} else {
				String tempRespect = GameUtils.formatCurrency(GameState.selectedProperty
						.getCash());		
				((TextView) findViewById(R.id.txtCash))
						.setText(tempRespect);
				((TextView) findViewById(R.id.txtLevel)).setText(0 + "");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy()+ "");
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth()+ "");
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina()+ "");
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize()+ "");
				((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel()+ "");
				levelProgressBar = (ProgressBar) this
						.findViewById(R.id.levelProgress);
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar
						.setProgress(GameState.selectedProperty.getExperience());
				((TextView) findViewById(R.id.txtExpPoints)).setText("("+ GameState.selectedProperty.getExperience()+"/"+ GameState.selectedProperty.getMaxExperience() + ")");
			}
		} catch (Exception ex) {
			UiUtils.showAlert(this, getString(R.string.msg_load_failure));
		}
	}

	/**
	 * clampStatsNonNegative returns the four countdown texts in the order cash, energy, health,
	 * stamina; a short array or a missing view is swallowed and leaves the old texts.
	 */
	final void updateTimers() {
		try {
			String[] timeLabels = GameUtils.clampStatsNonNegative();
			cashTimeText.setText(timeLabels[0]);
			energyTimeText.setText(timeLabels[1]);
			healthTimeText.setText(timeLabels[2]);
			staminaTimeText.setText(timeLabels[3]);
		} catch (Exception re) {

		}
	}

	/**
	 * Writes energy, health and stamina from getStatLabels in that index order; on error the
	 * current numbers stay.
	 */
	final void updateVitals() {
		try {
			int[] vitals = GameUtils.getStatLabels();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(vitals[0]
					+ "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(vitals[1]
					+ "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(vitals[2] + "");
		} catch (Exception ge) {
		}
	}

	/**
	 * A lighter update than refreshStats that covers only cash and the three current vitals;
	 * GameState.selectedProperty must be non-null.
	 */
	private void updateCashAndStats() {
		String tempRespect = GameUtils.formatCurrency(GameState.selectedProperty.getCash());	
		((TextView) findViewById(R.id.txtCash)).setText(tempRespect);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy()
				+ "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(GameState.selectedProperty.getHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty
				.getStamina() + "");
	}

	/**
	 * Reuses the existing progressDialog, so it must already exist; the btnRefresh branch checks
	 * isShowing first so a second reload can't start while one runs.
	 */
	private void refreshHitlist() {
		progressDialog.setMessage(getString(R.string.msg_refresh_hitlist));
		progressDialog.show();
		new ShoutOutDisableThread(this).start();
	}

	/**
	 * Creates a fresh dialog for the bounty load and starts ShoutOutBountyThread, where
	 * fetchBountyAmount does the blocking call.
	 */
	private void showBountyLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.txt_loading_bountyamount)
				+ "...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		new ShoutOutBountyThread(this).start();
	}

	/**
	 * Blocks on the network, so it runs on ShoutOutBountyThread. On failure bountyAmount is 0.
	 */
	final void fetchBountyAmount() {
		String responseXml = "";
		// Cleared first so a failed call never carries over the previous target's bounty.
		bountyAmount = 0;
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", targetGangId + "");
			responseXml = RequestClient.postRequest("getBountyAmount.aspx", postParams);
		} catch (GameException gex) {
		}
		if (!responseXml.equals("")) {
			try {
				bountyAmount = ResponseParser.parseBountyAmount(responseXml);
			} catch (GameException gex) {
			}
		}
	}

	/**
	 * Closes the bounty dialog and opens FightActions with the target id, name, action byte 1 and
	 * bounty; onActivityResult matches on request code 2001.
	 */
	final void startFight() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception ex) {

		}
		Intent attackIntent = new Intent(this, FightActions.class);
		attackIntent.putExtra("targetId", targetGangId);
		attackIntent.putExtra("targetName", targetName);
		byte actionTaken = (byte) 1;
		attackIntent.putExtra("action", actionTaken);
		attackIntent.putExtra("bountyAmount", bountyAmount);
		startActivityForResult(attackIntent,
				2001);
	}

	public void startOfferSession() {
		// Starts at most one thread; the null check makes repeated calls from onCreate and
		// onResume harmless.
		if (refreshThread == null) {
			refreshThread = new Thread(new ShoutOutTickRunnable(this));
			refreshThread.start();
		}
	}

	public void showTimedOfferDialog() {
		// Interrupts the running thread and clears the field so the next startOfferSession makes a
		// new one; onPause calls this.
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the fight screen's result is handled; results for codes 2004, 2005 and 1901 are
		// ignored.
		if (requestCode == 2001) {
			GameConstants.flagM = false;
			// FightActions is closed: the next one may open (as the other callers reset it).
			GameConstants.fightScreenOpen = false;
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// The parent class sees every click first.
		super.onClick(v);
		if (v.getId() == R.id.btnBack) {
			this.finish();
		} else if (v.getId() == R.id.btnShout) {
			Intent intent = new Intent(this, PostShoutOut.class);
			startActivityForResult(intent, 2005);
		} else if (v.getId() == R.id.btnRefresh) {
			findViewById(R.id.txt_MessageResult).setVisibility(View.GONE);
			// A showing dialog means a load is already under way, so the tap is ignored.
			if (progressDialog.isShowing())
				return;
			refreshHitlist();
		} else if (v.getId() == 2003) {
			// The list's "more" button (ShoutOutView): the next page of shout-outs.
			pageNumber++;
			refreshHitlist();
		} else if (v.getId() == 6060) {
			try {
				// Views with id 6060 carry a gang id as their tag. Tapping one opens PostMessage
				// for that gang unless it is the player's own; a tag that doesn't parse is
				// ignored.
				long selectedId = Long.parseLong(v.getTag().toString());
				if (selectedId == GameState.selectedProperty.getGangId())
					return;
				Intent msgActivity = new Intent(this, PostMessage.class);
				msgActivity.putExtra("GANGMEMBER_ID", selectedId);
				startActivityForResult(msgActivity,
						2004);
			} catch (Exception e) {

			}
		} else if (v.getId() == R.id.txtCash) {
			// The header boxes each open a related screen and close this one.
			Intent intent = new Intent(this, Bank.class);
			startActivity(intent);
			this.finish();
		} else if (v.getId() == R.id.EnergyBox) {
			Intent intent = new Intent(this, GodfatherNew.class);
			startActivity(intent);
			this.finish();
		} else if (v.getId() == R.id.StaminaBox) {
			Intent intent = new Intent(this, GodfatherNew.class);
			startActivity(intent);
			this.finish();
		} else if (v.getId() == R.id.HealthBox) {
			Intent intent = new Intent(this, Doctor.class);
			startActivity(intent);
			this.finish();
		} else if (v.getId() == R.id.GangBox) {
			Intent intent = new Intent(this, Recruit.class);
			startActivity(intent);
			this.finish();
		} else if (v.getId() == R.id.ExperienceBox) {
			Intent intent = new Intent(this, GangInfoDialog.class);
			intent.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(intent,
					1901);
			this.finish();
		} else if (v.getId() == 1950) {
			try {
				// Views with id 1950 carry an Offer: its timestamp becomes the target gang id and
				// its region the target name. Tapping the player's own gang does nothing;
				// otherwise the bounty loads before the fight.
				Offer selectedOffer = (Offer) v.getTag();
				targetGangId = selectedOffer.getTimestamp();
				targetName = selectedOffer.getRegion();
				if (targetGangId == GameState.selectedProperty.getGangId())
					return;
				showBountyLoading();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(LayoutProviderFactory.getInstance().getShoutoutLayout());
			super.onCreate(savedInstanceState);
			findViewById(R.id.BG_Screen_ShoutOut)
					.setLayoutParams(UiUtils.cachedLayoutParams);
			hideOfferBanner();
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnShout).setOnClickListener(this);
			findViewById(R.id.btnRefresh).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			cashTimeText = (TextView) findViewById(R.id.txtCashTime);
			energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);
			labelTexts = new String[2];
			// Publishes this instance in a static field so code outside the activity can reach it.
			GameConstants.shoutOut = this;
			// Without a selected gang the screen falls back to StartGame. Otherwise the background
			// thread and header start, and the first page loads behind a dialog on
			// ShoutOutEnableThread.
			if (GameState.selectedProperty == null) {
				refreshOfferTimer();
			} else {
				startOfferSession();
				refreshStats();
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.msg_load_shoutout)
						+ "...");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				new ShoutOutEnableThread(this).start();
			}
		} catch (Exception e) {
			// Any setup failure is logged and reported with an alert; the screen is not closed.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN ShoutOut: " + e.toString());
			UiUtils.showAlert(this, getString(R.string.msg_load_shoutout_failed));
		}
	}

	@Override
	public void onDestroy() {
		UiUtils.recycleView(findViewById(R.id.Root_ShoutOut));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// shoutTimer can be null here, so cancel is guarded.
				shoutTimer.cancel();
			} catch (Exception ex) {
			}
			shoutTimer = null;
			// The flags are set before finish, and the key event still goes to the parent.
			reloadOnRestart = true;
			exitRequested = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stops the background thread while the screen is hidden; resumeNeeded makes onResume
		// restart it.
		showTimedOfferDialog();
		resumeNeeded = true;
		super.onPause();
	}

	@Override
	public void onRestart() {
		if (reloadOnRestart) {
			refreshStats();
			reloadOnRestart = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		if (resumeNeeded) {
			// a non-empty package name means the error report screen is shown
			String temp = UiUtils.getLauncherPackage(this);
			if (temp != null && !temp.equals("")) {
				openReport(temp);
				reloadOnRestart = false;
			} else {
				// With no report to show, the background thread and header are restarted after a
				// pause.
				startOfferSession();
				refreshStats();
			}
			resumeNeeded = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Marks the stop so onRestart reloads the stats when the activity comes back.
		reloadOnRestart = true;
		super.onStop();
	}

}
