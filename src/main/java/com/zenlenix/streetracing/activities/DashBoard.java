/*
 * Runs the game's main hub screen. It draws the player's stats from GameState.selectedProperty,
 * sends button taps on to other screens and keeps play progress in step with the server. Most
 * navigation goes through startActivityForAction. When GameState.serverConfig reports running,
 * that method first shows a sync dialog and starts a worker thread, and onSyncComplete later opens
 * the screen chosen by pendingAction; otherwise the screen opens at once. Purchases arrive through
 * Google billing, Amazon purchasing or PlayHaven. They are saved to shared preferences until the
 * server answers, and onCreate verifies any saved purchase again.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.InAppResponse;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.Event;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.net.SyncManager;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.PlayHavenConfig;
import com.melviren.roleplayinggame.utils.UpdateTimerService;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.google.android.gcm.GCMRegistrar;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;
import com.zenlenix.billing.BillingHelper;
import com.zenlenix.billing.BillingInventory;
import com.zenlenix.billing.BillingPurchase;
import com.zenlenix.billing.ConsumeListener;
import com.zenlenix.billing.BillingInventoryListener;
import com.zenlenix.billing.PurchaseListener;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.EventDialog;
import com.zenlenix.streetracing.UI.Views.EventDialog2;
import com.zenlenix.streetracing.UI.Views.ExitDialog;
import com.zenlenix.streetracing.UI.Views.MessageDialog;
import com.zenlenix.streetracing.UI.Views.RewardsInfoDialog;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.support.BillingObserver;
import com.zenlenix.streetracing.support.DepleteTimerManager;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.lite5pp.RewardProcessor;
import com.zenlenix.streetracing.lite5pp.UnityAdsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class DashBoard extends RPGParentActivity implements View.OnClickListener, PlacementListener {

	/**
	 * Server verdict on the last purchase, set by sendPurchaseToServer and read by
	 * refreshOfferTimer. A value of 1 shows the success message, 0 the already-recorded message
	 * and -1 the missed-purchase retry. refreshOfferTimer puts it back to -1 after reading it.
	 */
	private int purchaseResult = -1;

	/**
	 * Countdown labels that updateTimeLabels fills. applyFonts binds them, and until it has run
	 * they are null, so updateTimeLabels throws inside its try and changes nothing.
	 */
	private TextView cashTimeView, energyTimeView, healthTimeView,
			staminaTimeView;

	private ProgressBar levelProgressBar;

	private int pendingState = 0;

	/**
	 * Countdown for the current time-limited offer, created by loadTimeBasedOffer or
	 * showPendingOffers. onOfferTick, onOfferClosed and onDestroy cancel it, each inside a try, so
	 * a null here is tolerated.
	 */
	private DepleteTimerManager offerPopup;
	
	BillingInventory inventoryHelper;
	
	/**
	 * showGangMemberAdded shows its confirmation only when element 0 equals "success". If the
	 * array is null, that check throws and the exception is caught, so nothing is shown.
	 */
	private String[] syncResult;

	/**
	 * Set once the PlayHaven full-screen ad has been launched. While it is true, onStart no longer
	 * registers the listener or preloads the placement, so this activity instance requests the ad
	 * at most once.
	 */
	boolean fullScreenShown;

	Item2 selectedItem = null;
	
	/**
	 * The play haven placement is the configuration data of a particular ad unit (campaign)
	 */
	Placement placement = new Placement(PlayHavenConfig.placementName);
	
	// effect to be displayed when a new is available for the player
	private RotateAnimation rotateAnimation;

	/**
	 * Shared indeterminate dialog used for syncs, event loading and purchase verification. Several
	 * methods assign a new instance here, and dismissal always acts on whichever instance is
	 * current.
	 */
	ProgressDialog progressDialog;

	/**
	 * Separate dialog for reward claims and weapon loads. showActionProgress creates it once and
	 * reshows the same instance afterwards, and claimLeaderboardReward, loadWeaponsList and the
	 * 2029 result dismiss it.
	 */
	ProgressDialog actionDialog;

	/**
	 * Checked by processPendingPurchase. When it is false, a queued SKU is dropped after a
	 * "billing not supported" alert instead of starting a purchase.
	 */
	private boolean billingSupported = true;

	/**
	 * Created in startRefreshTimer. Every path that finishes the activity cancels it and sets it
	 * to null, with cancel wrapped in a try because it may already be null.
	 */
	Timer refreshTimer = null;

	PowerManager.WakeLock wakeLock;

	/**
	 * Screen code used after a sync: 1 Fight, 2 Weapons, 3 Properties, 4 Jobs, 5 Hitlist, 6 Bank,
	 * 7 GodfatherNew, 8 Doctor, 9 LeaderBoard, 10 News, 11 Invitations, 12 ShoutOut, 13 MyWall, 15
	 * Recruit, 16 Training, 17 GangGroupsActivity, 18 gang visit, 19 MyGang, 20 event loading.
	 * Codes 0 and 14 open nothing, which is how handleOfferResult asks for a sync alone.
	 */
	private int pendingAction = 0;

	/**
	 * Set in onPause, so onResume repeats the conflict check, restarts polling and redraws the
	 * dashboard only after a real pause, not on the first start.
	 */
	private boolean wasPaused = false;

	/**
	 * Set when the activity finishes itself or stops. onRestart clears it, and so does onResume
	 * when it routes to the error screen.
	 */
	boolean leavingApp = false;

	/**
	 * Holds "success" after syncPlayerStats gets a positive result. onSyncComplete clears it when
	 * it uses it, so each successful sync releases at most one pending screen.
	 */
	private String syncStatus = "";

	/**
	 * True only while syncPlayerStats runs. The sync starters, the game-screen results in
	 * onActivityResult and the back key all check it, so no second sync starts and the user cannot
	 * leave during a sync.
	 */
	private boolean syncing = false;

	/**
	 * Marks that a screen is waiting for a sync to end. onSyncComplete clears it before looking at
	 * the sync status, so after a failed sync the request is dropped rather than kept for a later
	 * sync.
	 */
	boolean actionPending = false;

	AsyncTask<Void, Void, Void> registerTask;

	private boolean alertShown = false;

	String lastJobAction = "";

	/**
	 * Keeps at most one polling thread. startUpdateThread creates one only while this is null, and
	 * stopUpdateThread interrupts it and sets the field back to null on pause.
	 */
	private Thread updateThread = null;

	final Handler MainHandler = new Handler();

	final Handler postHandler = new Handler();

	public final Handler runnableHandler = new Handler();

	BillingHelper billingHelper;

	String logTag = "Gangwars";

	/**
	 * SKU of the Google purchase in progress. It is copied from GameConstants.shareMessage just
	 * before that queue is emptied, so it stays known after the queue has been emptied.
	 */
	String purchaseSku = "";

	/**
	 * These runnables are posted from worker threads back to the main thread through the handlers
	 * declared alongside them. Each one holds this activity so it can call the package-visible
	 * methods below.
	 */
	final Runnable timerRunnable = new DashBoardStartupRunnable(this);

	BillingInventoryListener inventoryListener = new DashBoardInventoryListener(this);

	PurchaseListener purchaseListener = new PurchaseFinishedListener(this);

	ConsumeListener consumeListener = new ConsumeFinishedListener(this);

	Handler statusHandler = new Handler();

	final Runnable eventRunnable = new DashBoardRefreshRunnable(this);

	Handler delayedHandler = new Handler();

	final Runnable delayedRunnable = new DashBoardEventRewardsRunnable(this);

	Handler delayHandler = new Handler();

	final Runnable syncDoneRunnable = new DashBoardSyncCompleteRunnable(this);

	final Runnable purchaseDoneRunnable = new DashBoardReloadRunnable(this);

	final Runnable bundleRunnable = new DashBoardPromoDialogRunnable(this);

	final Runnable pendingRunnableOne = new DashBoardPopupRunnable(this);

	final Runnable hideRunnable = new DashBoardPopupRunnable(this);

	Handler offerHandler = new Handler();

	final Runnable updateRunnable = new DashBoardUpdateRunnable(this);

	final Runnable offerDialogRunnable = new DashBoardOfferDialogRunnable(this);

	public final Handler gangHandler = new Handler();

	public final Runnable gangMemberRunnable = new DashBoardShowPanelRunnable(this);

	/**
	 * Reads the welcome text and the update flag passed in by the launching intent. An empty
	 * message shows nothing, and missing extras throw and are caught, so no dialog appears.
	 */
	private void processWelcomeMessage() {
		try {
			Bundle bundle = getIntent().getExtras();
			boolean isUpdateAvailable = bundle.getBoolean("isUpdateAvailable");

			String welcomeMsg = bundle.getString("welcomeMessage");

			if (welcomeMsg.equals("")) {
				return;
			}

			showUpdateDialog(isUpdateAvailable, welcomeMsg);

		} catch (Exception e) {

		}

	}

	/**
	 * Creates a full wake lock and publishes it through GameConstants.wakeLock so onDestroy can
	 * release it. The lock is acquired only when UiUtils.gameWakeEnabled is false.
	 */
	private void acquireWakeLock() {
		try {

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "My Tag");
			GameConstants.wakeLock = wakeLock;
			if (!UiUtils.gameWakeEnabled) {
				GameConstants.wakeLock.acquire();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Push registration that runs only for the market state stateFour. Any failure is caught, so
	 * startup goes on without push messages.
	 */
	private void registerGcm() {

		try {

			if (GameConstants.marketState == GameConstants.stateFour) {
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				final String regId = GCMRegistrar.getRegistrationId(this);
				// With no stored registration id, this registers with GCM and sets
				// gcmRegistrationPending. GameState.serverRegistrationId is read back immediately,
				// so it can still be empty at this point.
				if (regId.equals("")) {
					GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
					// the id GCM gives
					GameState.serverRegistrationId = GCMRegistrar.getRegistrationId(this);
					GameConstants.gcmRegistrationPending = true;
				} else {
					// The id matches the one already known, so only the game server is told about
					// it. The background task runs only if GCM does not already report the device
					// as registered on the server.
					if (GameState.serverRegistrationId != null
							&& GameState.serverRegistrationId.equals(regId)) {
						if (!GCMRegistrar.isRegisteredOnServer(this)) {

							registerTask = new DashBoardGcmRegisterTask(this,
									this, regId);
							registerTask.execute(new Void[] { null, null, null });
						}

					} else {
						// A stored id that differs from the known one is dropped and a fresh
						// registration is requested, marked as pending like a first registration.
						GCMRegistrar.unregister(this);
						GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
						GameState.serverRegistrationId = GCMRegistrar.getRegistrationId(this);
						GameConstants.gcmRegistrationPending = true;

					}

				}

			}

		} catch (Exception e) {

		}

	}

	private void setupDefaultScreen() {
	}

	/**
	 * Picks the next tutorial step from the player's progress, in this order. No jobs done shows
	 * the tutorial overlay; after that, no unlocked weapons, then no fights won or lost, then
	 * positive respect points each show one message and stop. Zero respect points opens
	 * Registration with request 2040. For example, 3 jobs, unlocked weapons, 1 win and 5 respect
	 * points gives the godfather message.
	 */
	private void checkTutorialProgress() {

		if (GameState.selectedProperty.getJobCount() == 0) {

			View othersLayout = findViewById(R.id.OthersLayouts);
			View txtElements = findViewById(R.id.tutorial_layout);

			othersLayout.setVisibility(View.INVISIBLE);
			txtElements.setVisibility(View.VISIBLE);
			runOnUiThread(new DashBoardTutorialAnimRunnable(this));

		} else if (GameState.selectedProperty.getJobCount() != 0) {
			try {

				findViewById(R.id.tutorial_layout).setVisibility(View.INVISIBLE);
				if (!GameState.selectedProperty.hasUnlockedWeapons()) {
					showMessageDialog(getString(R.string.txt_weapons_h),
							getString(R.string.msg_weapons_info));
					return;
				}

				if (GameState.selectedProperty.getWins() == 0
						&& GameState.selectedProperty.getLosses() == 0) {
					showMessageDialog(getString(R.string.txt_fight_h),
							getString(R.string.msg_fight_info));
					return;
				}

				if (GameState.selectedProperty.getRespectPoints() > 0) {
					if (UiUtils.flagO) {
						showMessageDialog(getString(R.string.txt_godfather_h),
								getString(R.string.msg_godfather_info_profile_setteings));
					} else {
						showMessageDialog(getString(R.string.txt_godfather_h),
								getString(R.string.msg_godfather_info));
					}
					return;
				}

				if (GameState.selectedProperty.getRespectPoints() == 0) {
					startActivityForResult(new Intent(DashBoard.this,
							Registration.class), 2040);
					return;
				}

			} catch (Exception e) {

			}

		}

	}

	/**
	 * Opens DailyInAppOffer only outside the tutorial, for an online admin player with at least
	 * one promotion loaded. A null promoList is skipped before its size is read.
	 */
	final void showDailyOfferIfReady() {
		try {

			if (!GameConstants.tutorialMode && GameState.isAdmin && GameState.isOnline && GameState.promoList != null)
			{
				if (GameState.promoList.size() > 0)
				{
					Intent offerIntent = new Intent(this, DailyInAppOffer.class);
					startActivity(offerIntent);
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Offers respect points in return for a page like. Each of the three buttons has its own
	 * listener, and maybeShowFacebookDialog decides when the dialog appears.
	 */
	private void showLikeFacebookDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(
						getString(R.string.msg_like_facebook_page_get_free_respectpoints))
				.setPositiveButton(getString(R.string.txt_absolutely),
						new DashBoardFacebookLikeListener(this))
				.setNeutralButton(getString(R.string.txt_may_be_later),
						new DashBoardNoopClickListener(this))
				.setNegativeButton(getString(R.string.txt_dont_show_again),
						new ResetUserDataFlagListener(this)).show();
	}

	/**
	 * Marks the server config as running and sets 7 level-ups. Because isRunning is now true, the
	 * next startActivityForAction call syncs before it opens its screen.
	 */
	final void grantStarterBonus() {
		GameState.serverConfig.setRunning(true);
		GameState.serverConfig.setLevelUps(7);
	}

	/**
	 * Posts the gang id with myStats=1 to getPropertyInfo.aspx. A GameException leaves the
	 * response empty, so nothing is parsed and no state changes.
	 */
	final void refreshPropertyInfo() {
		String responseData = "";
		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", new StringBuilder(
					String.valueOf(GameState.selectedProperty.getGangId()))
					.toString());
			parameters.put("myStats", "1");
			responseData = RequestClient.postRequest(
					"getPropertyInfo.aspx", parameters);
		} catch (GameException e) {

		}

		if (!responseData.equals("")) {
			try {

				ResponseParser.parsePropertyInfo(responseData);
				// GameState.blockedUsers is copied onto the selected property only when parsing
				// succeeds, because a parse exception skips this line.
				GameState.selectedProperty.setSpells(GameState.blockedUsers);

			} catch (GameException e) {

			}

		}
	}

	/**
	 * Used wherever no selected property exists. Finishing the dashboard keeps it off the back
	 * stack, so the player cannot return to an empty hub.
	 */
	final void goToStartGame() {
		Intent mainActivity = new Intent(this, StartGame.class);
		startActivity(mainActivity);
		finish();
	}

	/**
	 * Sets body and title typefaces on the stat labels and the level bar drawable. It must run
	 * before updateTimeLabels, because it also binds the four countdown views.
	 */
	private void applyFonts() {

		((TextView) findViewById(R.id.txtCash))
				.setTypeface(Typefaces.bodyTypeface);
		((TextView) findViewById(R.id.txtCashTime))
				.setTypeface(Typefaces.titleTypeface);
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
		((TextView) findViewById(R.id.txtGangName))
				.setTypeface(Typefaces.bodyTypeface);
		((ProgressBar) findViewById(R.id.levelProgress))
				.setProgressDrawable(GameConstants.drawableForeground);
		// Bound once here and kept, so updateTimeLabels, which the polling and timer paths call
		// often, avoids repeated view lookups.
		cashTimeView = (TextView) findViewById(R.id.txtCashTime);
		energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
		healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
		staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);

	}

	/**
	 * Redraws each stat label from GameState.selectedProperty, or goes back to StartGame if there
	 * is none. Each missing view is skipped by its null check. Any other exception shows the
	 * load-failure alert and returns before the new-event badge is updated.
	 */
	void updateDashboard() {

		try {

			if (GameState.selectedProperty == null) {
				goToStartGame();
				return;
			}

			try {

				// Cash formatting has its own try, so a formatting error is logged and the rest of
				// the stats are still drawn.
				String cashLabel = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(cashLabel);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			setAvatarForGender(GameState.selectedProperty.getGender());

			showStatusLayout();

			TextView TxtLevel = (TextView) findViewById(R.id.txtLevel);
			if (TxtLevel != null) {
				TxtLevel.setText("0");
			}

			TextView TxtCurrentEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
			if (TxtCurrentEnergy != null) {
				TxtCurrentEnergy.setText(Integer.toString(GameState.selectedProperty.getEnergy()));
			}

			TextView TxtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
			if (TxtMaxEnergy != null) {
				TxtMaxEnergy.setText("/"
						+ Integer.toString(GameState.selectedProperty.getMaxEnergy()));
			}

			TextView TxtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
			if (TxtCurrentStamina != null) {
				TxtCurrentStamina.setText(Integer.toString(GameState.selectedProperty.getStamina()));
			}

			TextView TxtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
			if (TxtMaxStamina != null) {
				TxtMaxStamina.setText("/"
						+ Integer.toString(GameState.selectedProperty.getMaxStamina()));
			}

			TextView TxtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
			if (TxtCurrentHealth != null) {
				TxtCurrentHealth.setText(Integer.toString(GameState.selectedProperty.getHealth()));
			}

			TextView TxtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
			if (TxtMaxHealth != null) {
				TxtMaxHealth.setText("/"
						+ Integer.toString(GameState.selectedProperty.getMaxHealth()));
			}

			TextView TxtGangSize = (TextView) findViewById(R.id.txtGangSize);
			if (TxtGangSize != null) {
				TxtGangSize.setText(Integer.toString(GameState.selectedProperty.getGangSize()));
			}

			TextView TxtGangName = (TextView) findViewById(R.id.txtGangName);
			if (TxtGangName != null) {
				TxtGangName.setText(GameState.selectedProperty.getName());
			}

			TextView TxtLevelNew = (TextView) findViewById(R.id.txtLevel);
			if (TxtLevelNew != null) {
				TxtLevelNew.setText(Integer.toString(GameState.selectedProperty.getLevel()));
			}

			// The bar runs from 0 to the maximum experience; for example, 150 of 400 experience
			// fills 37.5 percent of it.
			levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
			if (levelProgressBar != null) {
				levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
				levelProgressBar
						.setProgress(GameState.selectedProperty.getExperience());
			}
		} catch (Exception e) {
			UiUtils.showAlert(this, getString(R.string.msg_load_failure));
			return;
		}

		// The badge blinks only from level 5 on, with a first event that still has time left. For
		// example, level 6 with remaining 120 shows it, while level 4, or remaining 0, hides it. A
		// null rotateAnimation throws here and the catch leaves the badge as it was.
		try {
			TextView TxtNew = (TextView) findViewById(R.id.txtNew);
			if (GameState.selectedProperty.getLevel() >= 5
					&& GameState.events != null
					&& GameState.events.size() > 0
					&& GameState.events.get(0).getRemaining() > 0) {
				TxtNew.setVisibility(View.VISIBLE);

				rotateAnimation.setFillAfter(true);
				TxtNew.setAnimation(rotateAnimation);
				TxtNew.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.blink));

			} else {
				TxtNew.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * From level 5 on, shows the badge. It hides the badge again, cancelling its animation, when
	 * there is no first event or that event has status 1 and no time left. Below level 5 it
	 * returns without touching the badge, and a status 0 event with no time left keeps it visible.
	 */
	private void updateNewBadge() {
		try {

			TextView TxtNew = (TextView) findViewById(R.id.txtNew);
			if (GameState.selectedProperty.getLevel() >= 5) {
				TxtNew.setVisibility(View.VISIBLE);
			} else {
				return;
			}

			// Each condition is checked only after the ones before it, so events.get(0) runs only
			// on a non-null, non-empty list.
			if (GameState.events == null
					|| GameState.events.size() == 0
					|| GameState.events.get(0) == null
					|| (GameState.events.get(0).getStatus() == 1 && GameState.events
							.get(0).getRemaining() <= 0)) {
				try {
					Animation a = TxtNew.getAnimation();
					a.cancel();
					a.reset();

				} catch (Exception e) {

				}

				TxtNew.setVisibility(View.INVISIBLE);

			}

		} catch (Exception e) {

		}
	}

	private void showStatusLayout() {
		try {

			if (!GameState.selectedProperty.isNewPlayer()) {
				((LinearLayout) findViewById(R.id.txtLevel)).setVisibility(View.VISIBLE);

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Sends every dashboard button and stat box to onClick. When GameConstants.hideFeedback is
	 * set, the feedback button is removed from the layout instead of getting a listener.
	 */
	private void bindClickListeners() {

		findViewById(R.id.btnJobs).setOnClickListener(this);
		findViewById(R.id.btnWeapons).setOnClickListener(this);
		findViewById(R.id.btnMyGang).setOnClickListener(this);
		findViewById(R.id.btnDoctor).setOnClickListener(this);
		findViewById(R.id.btnMyStats).setOnClickListener(this);
		findViewById(R.id.btnEvents).setOnClickListener(this);
		findViewById(R.id.btnProperties).setOnClickListener(this);
		findViewById(R.id.btnFight).setOnClickListener(this);
		findViewById(R.id.btnHitlist).setOnClickListener(this);
		findViewById(R.id.btnBank).setOnClickListener(this);
		findViewById(R.id.btnGodfather).setOnClickListener(this);
		findViewById(R.id.btnRecruit).setOnClickListener(this);

		findViewById(R.id.btnNews).setOnClickListener(this);
		findViewById(R.id.btnInvitations).setOnClickListener(this);
		findViewById(R.id.btnOptions).setOnClickListener(this);
		findViewById(R.id.btnHelp).setOnClickListener(this);
		findViewById(R.id.btnLeaderBoard).setOnClickListener(this);
		findViewById(R.id.btnMyWall).setOnClickListener(this);
		findViewById(R.id.btnShoutOut).setOnClickListener(this);
		findViewById(R.id.btnOffers).setOnClickListener(this);

		findViewById(R.id.btnCredits).setOnClickListener(this);
		findViewById(R.id.btnCloss_CreditWindow).setOnClickListener(this);
		findViewById(R.id.txtGameBosseURL).setOnClickListener(this);
		findViewById(R.id.txtCompanyURL).setOnClickListener(this);
		findViewById(R.id.creditsWindow).setOnClickListener(this);

		findViewById(R.id.btnLogout).setOnClickListener(this);

		findViewById(R.id.button_tutorial_start).setOnClickListener(this);
		findViewById(R.id.btnTrainings).setOnClickListener(this);
		findViewById(R.id.btnGangs).setOnClickListener(this);
		if (GameConstants.hideFeedback) {
			findViewById(R.id.btnFeedback).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btnFeedback).setOnClickListener(this);
		}

		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
	}

	/**
	 * Expects four labels in the order cash, energy, health, stamina. A shorter array, or views
	 * not yet bound by applyFonts, throws and is caught, so the whole update is skipped.
	 */
	final void updateTimeLabels() {
		try {
			String[] timerLabels = GameUtils.clampStatsNonNegative();
			cashTimeView.setText(timerLabels[0]);
			energyTimeView.setText(timerLabels[1]);
			healthTimeView.setText(timerLabels[2]);
			staminaTimeView.setText(timerLabels[3]);
		} catch (Exception e) {

		}
	}

	/**
	 * Expects current values in the order energy, health, stamina, the same order updateTimeLabels
	 * uses without the cash entry.
	 */
	final void updateCurrentStats() {
		try {
			int[] currentValues = GameUtils.getStatLabels();
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(String.valueOf(currentValues[0]));
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(String.valueOf(currentValues[1]));
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(new StringBuilder(
					String.valueOf(currentValues[2])).toString());
		} catch (Exception e) {

		}

	}

	/**
	 * Opens the events view from level 5 on; below that it shows a toast.
	 * GameConstants.isMusicMuted works as a guard: a set flag ignores the tap, this method sets
	 * it, and showEventDialog and a failed sync clear it. With no event, or one with status 1, it
	 * shows EventDialog2 with request 563. Otherwise it loads events through pending action 20.
	 */
	final void handleEventsClick() {

		try {
			if (GameState.selectedProperty.getLevel() >= 5) {
				Event globalEvent = null;
				if (GameState.events != null
						&& GameState.events.size() > 0) {
					globalEvent = GameState.events.get(0);
				}

				// A second tap while an event view is already opening or open returns here, so
				// only one event dialog is created.
				if (GameConstants.isMusicMuted) {
					return;
				}

				GameConstants.isMusicMuted = true;
				if (globalEvent == null) {
					new EventDialog2(this, 563, globalEvent).show();

					return;
				}

				if (globalEvent.getStatus() == 1) {
					new EventDialog2(this, 563, globalEvent).show();
				} else {
					launchEventFlow();
					return;
				}

			} else {
				Toast.makeText(
						this,
						new StringBuilder(getString(R.string.event_level))
								.toString(), Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Queues action 20. This ends in showLoadEventsDialog, either at once or after a sync when
	 * serverConfig is running.
	 */
	private void launchEventFlow() {
		actionPending = true;
		pendingAction = 20;
		startActivityForAction(pendingAction);
	}

	/**
	 * Shows a loading dialog and starts DashBoardUpdateThread, which fetches the events.
	 * showEventDialog dismisses this dialog afterwards.
	 */
	private void showLoadEventsDialog() {

		try {

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(new StringBuilder(
					getString(R.string.msg_load_events)).append("...")
					.toString());
			progressDialog.setIndeterminate(true);
			progressDialog.show();

		} catch (Exception e) {

		}

		try {
			final Thread managerThread = new DashBoardUpdateThread(this);
			managerThread.start();

		} catch (Error e) {

		}

	}

	/**
	 * Clears the first event's party and district before the request, so a failed request or parse
	 * leaves both null. showEventDialog then reports that no events are available instead of
	 * showing stale data.
	 */
	final void loadEvents() {

		try {

			GameState.events.get(0).setParty(null);
			GameState.events.get(0).setDistrict(null);

		} catch (Exception e) {

		}

		String responseData = "";
		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", new StringBuilder(
					String.valueOf(GameState.selectedProperty.getGangId()))
					.toString());
			responseData = RequestClient.postRequest(
					"getglobaeventsinfo.aspx", parameters);

		} catch (GameException e) {

		}

		try {

			ResponseParser.parseGlobalEvents(responseData);

		} catch (GameException e) {

		}

	}

	/**
	 * Needs a first event with a party or a district; otherwise it shows a toast and clears the
	 * isMusicMuted guard so the events button works again. EventDialog uses request 561, which
	 * handleOfferResult checks.
	 */
	final void showEventDialog() {

		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {

		}

		// The event list is checked first, so with a null list no get call is made and the toast
		// branch runs.
		if (GameState.events == null
				|| !(GameState.events != null && GameState.events
						.size() > 0
						&& GameState.events.get(0) != null && (GameState.events
						.get(0).getParty() != null || GameState.events
						.get(0).getDistrict() != null))) {
			Toast.makeText(this, "No events available at this time.",
					Toast.LENGTH_SHORT).show();
			GameConstants.isMusicMuted = false;
			return;
		}

		new EventDialog(this, 561, GameState.events.get(0)).show();
	}

	/**
	 * The weapons, properties and jobs helpers each queue their own code (2, 3, 4) and go through
	 * startActivityForAction, so unsynced stats are sent before the screen opens.
	 */
	private void startWeaponsFlow() {
		actionPending = true;
		pendingAction = 2;
		startActivityForAction(pendingAction);
	}

	private void startPropertiesFlow() {
		actionPending = true;
		pendingAction = 3;
		startActivityForAction(pendingAction);
	}

	private void startJobsFlow() {
		actionPending = true;
		pendingAction = 4;
		startActivityForAction(pendingAction);
	}

	/**
	 * Request 2020 is in the list of game-screen results, so coming back from News starts a new
	 * sync.
	 */
	private void openNews() {

		startActivityForResult(new Intent(DashBoard.this, News.class), 2020);
	}

	/**
	 * Handles the result of the PlayHaven full-screen ad (request 9898); only a Purchase dismissal
	 * is processed. Each purchase is stored in GameConstants.playHavenPurchase. A SKU containing
	 * "2co", in any case, opens the gang-wars market page in the browser. Any other SKU is queued
	 * in GameConstants.shareMessage and passed to processPendingPurchase.
	 */
	private void handlePlayHavenPurchase(Intent intent) {
		try {
			PlayHavenView.DismissType dismissType = (PlayHavenView.DismissType) intent
					.getSerializableExtra("dismissType");
			if (dismissType == PlayHavenView.DismissType.Purchase) {
				Bundle resolveInfo = intent.getBundleExtra("data");
				if (resolveInfo != null) {
					for (Purchase purchase : resolveInfo
							.<Purchase> getParcelableArrayList("data.purchase")) {
						if (purchase != null) {
							String sku = purchase.getSKU();
							GameConstants.playHavenPurchase = purchase;
							if (sku.toLowerCase().contains(
									("2co").toLowerCase())) {

								if (!GameState.gangWarsMarketUrl.equals("")) {
									// The query carries the gang id and, when stripPrefix returns
									// a non-empty id, a code. For example, gang 42 with product id
									// ab1 gives ?id=42&code=ab1, and without a product id only
									// ?id=42. With no market URL known, nothing opens.
									String productId = GameUtils.stripPrefix(sku);
									String url = "";
									if (productId == null || productId.equals("")) {
										url = new StringBuilder(
												GameState.gangWarsMarketUrl)
												.append("?id=")
												.append(GameState.selectedProperty
														.getGangId()).toString();
									} else {
										url = new StringBuilder(
												GameState.gangWarsMarketUrl)
												.append("?id=")
												.append(GameState.selectedProperty
														.getGangId())
												.append("&code=")
												.append(productId).toString();
									}
									Intent marketIntent = new Intent(
											Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(marketIntent);
								}

							} else {

								GameConstants.shareMessage = sku;
								processPendingPurchase();
							}

						}
						Log.d("PH-UPSight", "Purchase: (" + purchase.getSKU()
								+ ") " + purchase.getTitle());
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Takes the link from the label text by dropping its first two characters and its last one;
	 * for example, a 12-character text gives characters 2 to 10. It then opens the browser, stops
	 * the refresh timer and finishes the dashboard.
	 */
	private void openUrlFromView(TextView textView) {
		String linkText = textView.getText().toString();
		String url = linkText.substring(2, linkText.length() - 1);
		try {
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browser);
			try {
				refreshTimer.cancel();
			} catch (Exception e) {

			}
			refreshTimer = null;

			leavingApp = true;

			finish();
		} catch (Exception e) {

		}
	}

	/**
	 * Posts RetryDialogRunnable to the UI thread with the message and the stored purchase, so this
	 * method can be called from any thread.
	 */
	private void showResponseMessage(String message,
			InAppResponse inAppResponse) {

		try {

			runOnUiThread(new RetryDialogRunnable(DashBoard.this, message,
					inAppResponse));

		} catch (Exception e) {

			Log.e("showResponseMsg", "showResponseMsg" + e.getMessage());
		}

	}

	/**
	 * Hides the tutorial overlay and shows MessageDialog with request 1902. An OK result from that
	 * dialog is what moves the tutorial on in handleOfferResult.
	 */
	void showMessageDialog(String heading, String message) {

		findViewById(R.id.tutorial_layout).setVisibility(View.INVISIBLE);
		Intent intent = new Intent();
		intent.putExtra("msg", message);
		intent.putExtra("title", heading);
		new MessageDialog(this, 1902, intent.getExtras()).show();

	}

	/**
	 * Replaces any progress dialog with "Please wait...", reports the purchase to Tapstream if
	 * useTapstream is set, and hands the purchase data to DashBoardSaveThread. The viaRunnable
	 * value reaches sendPurchaseToServer as its amazon flag, which decides purchaseType 3.
	 */
	final void startPurchaseVerification(String productId, String orderId,
			String jsonData, String signature, boolean viaRunnable,
			boolean useTapstream) {

		dismissProgress();
		showProgressMessage("Please wait...");

		if (useTapstream) {

			try {
				// The quantity defaults to 1. A pending roleplayAgent supplies its quantity, cut
				// to an int, and is then cleared so it applies to this purchase only.
				int quantity = 1;

				if (GameConstants.roleplayAgent != null) {
					quantity = (int) GameConstants.roleplayAgent.getQuantity();

					GameConstants.roleplayAgent = null;
				}

				com.tapstream.sdk.n tapstreamEvent = new com.tapstream.sdk.n(
						orderId, productId, quantity);
				com.tapstream.sdk.v.a().a(tapstreamEvent);
			} catch (Exception e) {

			}

		}

		Thread saveThread = new DashBoardSaveThread(this, productId, orderId,
				jsonData, signature, viaRunnable);
		saveThread.start();

	}

	/**
	 * Without an update it shows a plain OK dialog. With one, the download button goes to
	 * OpenUrlListener, and skip only closes the dialog.
	 */
	private void showUpdateDialog(boolean isUpdateAvailable,
			final String welcomeMessage) {
		if (isUpdateAvailable == false) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(welcomeMessage)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		} else {

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(welcomeMessage)
					.setPositiveButton(getString(R.string.txt_download),
							new OpenUrlListener(this))
					.setNegativeButton(getString(R.string.txt_skip), null)
					.show();
		}

	}

	private void openMyGang() {

		startActivityForResult(new Intent(DashBoard.this, MyGang.class), 2019);
	}

	/**
	 * Opens the player's own gang group as the myGang action, outside the gang tutorial. It uses
	 * request 2017, like the gang groups list, so its result also starts a sync.
	 */
	private void openVisitGang() {

		Intent visitGangIntent = new Intent(DashBoard.this,
				VisitGangGroupActivity.class);
		visitGangIntent.putExtra("gangGroupId",
				GameState.selectedProperty.getGangGroupId());
		visitGangIntent.putExtra("action", "myGang");
		visitGangIntent.putExtra("isGangTutorial", false);
		startActivityForResult(visitGangIntent, 2017);

	}

	/**
	 * Synchronized, so two sync threads cannot send at the same time. It copies the current
	 * property stats into serverConfig and sends them with SyncManager. It does nothing while
	 * serverConfig is not running, which is also the test startActivityForAction uses to decide
	 * whether a sync is needed.
	 */
	final synchronized void syncPlayerStats() {
		if (!GameState.serverConfig.isRunning()) {
			return;
		}
		syncing = true;
		GameState.serverConfig.setEnergy(GameState.selectedProperty
				.getEnergy());
		GameState.serverConfig.setExp(GameState.selectedProperty.getStamina());
		GameState.serverConfig.setTrainingsDone(GameState.selectedProperty
				.getHealth());
		GameState.serverConfig.setUpkeep(GameState.selectedProperty.getUpkeep());
		GameState.serverConfig.setIncome(GameState.selectedProperty
				.getIncome());

		boolean result = SyncManager.sync("gw_syncRequest.aspx",
				GameConstants.appPrefsKey);

		// A successful sync starts a new PlayerProgress, whose running state the next
		// startActivityForAction call tests to decide whether to sync again.
		if (result) {
			syncStatus = "success";
			Log.d("Status", syncStatus);

			GameState.serverConfig = new PlayerProgress();
		}

		// If a refresh was requested, empty progress is saved and the game restarts at StartGame.
		// onSyncComplete then skips all navigation because isRefreshing is still set.
		if (GameState.isRefreshing) {
			GameState.serverConfig = new PlayerProgress();
			UserDataStore.savePlayerProgress(this, GameState.serverConfig);
			Intent mainActivity = new Intent(this, StartGame.class);
			startActivity(mainActivity);
			finish();
		}
		syncing = false;

	}

	/**
	 * Runs after a sync finishes. It dismisses the sync dialog and, unless a refresh restarted the
	 * game, opens the pendingAction screen when the sync succeeded. A failed sync drops the
	 * pending action and clears the events guard. Either way, showSyncFailDialog then offers a
	 * retry if GameState.syncFailed is set.
	 */
	final void onSyncComplete() {

		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}

		// Skipped while refreshing, because syncPlayerStats has already started StartGame and
		// finished this activity.
		if (!GameState.isRefreshing) {

			if (actionPending) {
				actionPending = false;
				if (syncStatus.equals("success")) {
					syncStatus = "";
					// The request codes here match the ones in startActivityForAction, because
					// onActivityResult syncs again for results 2010 to 2020, except 2018.
					if (pendingAction == 1) {
						pendingAction = 0;
						startActivityForResult(new Intent(DashBoard.this,
								Fight.class), 2013);
					}

					if (pendingAction == 2) {
						pendingAction = 0;
						startActivityForResult(new Intent(DashBoard.this,
								Weapons.class), 2011);
					}

					if (pendingAction == 3) {
						pendingAction = 0;
						startActivityForResult(new Intent(DashBoard.this,
								Properties.class), 2012);
					}

					if (pendingAction == 4) {
						pendingAction = 0;
						UiUtils.resetSession();
						startActivityForResult(new Intent(DashBoard.this,
								Jobs.class), 2010);
					}

					if (pendingAction == 5) {

						startActivityForResult(new Intent(DashBoard.this,
								Hitlist.class), 2014);

					}

					if (pendingAction == 6) {

						startActivity(new Intent(DashBoard.this, Bank.class));

					}

					if (pendingAction == 7) {
						startActivityForResult(new Intent(DashBoard.this,
								GodfatherNew.class), 2029);

					}

					if (pendingAction == 8) {

						startActivity(new Intent(DashBoard.this, Doctor.class));

					}

					if (pendingAction == 9) {

						startActivity(new Intent(DashBoard.this,
								LeaderBoard.class));
					}

					if (pendingAction == 10) {

						openNews();

					}

					if (pendingAction == 11) {

						startActivity(new Intent(DashBoard.this,
								Invitations.class));

					}

					if (pendingAction == 12) {

						startActivityForResult(
								new Intent(DashBoard.this, ShoutOut.class), 562);

					}

					if (pendingAction == 13) {

						startActivity(new Intent(DashBoard.this, MyWall.class));

					}

					if (pendingAction == 15) {
						startActivityForResult(new Intent(DashBoard.this,
								Recruit.class), 2015);
					}

					if (pendingAction == 16) {
						startActivityForResult(new Intent(DashBoard.this,
								Training.class), 2016);

					}

					if (pendingAction == 17) {

						startActivityForResult(new Intent(DashBoard.this,
								GangGroupsActivity.class), 2017);

					}

					if (pendingAction == 18) {
						openVisitGang();
					}

					if (pendingAction == 19) {
						openMyGang();

					}

					if (pendingAction == 20) {
						showLoadEventsDialog();

					}

				} else {
					GameConstants.isMusicMuted = false;

				}

			}

			showSyncFailDialog();

		}

	}

	/**
	 * Shown only when GameState.syncFailed is set outside the tutorial. Retry and Cancel are each
	 * handled by their own listener.
	 */
	final void showSyncFailDialog() {

		if (GameState.syncFailed && !GameConstants.tutorialMode) {
			try {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_sync_fail))
						.setPositiveButton("Retry",
								new DashBoardActionListener(this))
						.setNegativeButton("Cancel",
								new ClearFlagListener(this))
						.show();

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Shows the sync dialog and starts DashBoardSyncThread, or returns at once when serverConfig
	 * is not running.
	 */
	final void syncStatsIfNeeded() {
		if (!GameState.serverConfig.isRunning()) {
			return;
		}

		try {

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(new StringBuilder(
					getString(R.string.msg_syncing_stats)).append("...")
					.toString());
			progressDialog.setIndeterminate(true);
			progressDialog.show();

		} catch (Exception e) {

		}

		// This check comes after the dialog is shown, so while a sync is already running the
		// dialog appears but no second thread starts.
		if (syncing) {
			return;
		}

		Thread postThread = new DashBoardSyncThread(this);
		postThread.start();

	}

	/**
	 * Opens the address held in GameState.cachedSessionKey in the browser, then stops the timer
	 * and finishes the dashboard the same way openUrlFromView does.
	 */
	private void openHelpUrl() {
		try {

			Intent browser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(GameState.cachedSessionKey));
			startActivity(browser);
			try {
				refreshTimer.cancel();
			} catch (Exception e) {

			}
			refreshTimer = null;

			leavingApp = true;
			finish();
		} catch (Exception e) {

		}
	}

	/**
	 * Uses the SKU queued in GameConstants.shareMessage; an empty queue does nothing, so each
	 * onResume can call it. With billing, stateFour launches the Google flow with request 10001
	 * and stateFive sends an Amazon request, and both empty the queue. Without billing, the queue
	 * is emptied after an alert. In any other market state the SKU stays queued.
	 */
	private void processPendingPurchase() {

		if (!GameConstants.shareMessage.equals("") && billingSupported) {
			if (GameConstants.marketState == GameConstants.stateFour) {
				purchaseSku = GameConstants.shareMessage;
				GameConstants.shareMessage = "";

				if (billingHelper != null) {
					try {
						billingHelper.launchPurchaseFlow(this, purchaseSku,
								10001, purchaseListener, "");
					} catch (Exception e) {

					}

				}
			}

			else if (GameConstants.marketState == GameConstants.stateFive) {

				PurchasingManager
						.initiatePurchaseRequest(GameConstants.shareMessage);

				GameConstants.shareMessage = "";
			}

		}

		else if (!GameConstants.shareMessage.equals("") && !billingSupported) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(
							getString(R.string.msg_inapp_billing_not_supported))
					.setPositiveButton("OK", null).show();

			GameConstants.shareMessage = "";
		}
	}

	/**
	 * Starts DashBoardLoadThread only when the arsenal is null or empty, so resumes after the
	 * first successful load make no request.
	 */
	private void loadWeaponsIfNeeded() {
		try {
			if (GameState.selectedProperty.getArsenal() == null
					|| GameState.selectedProperty.getArsenal().size() == 0) {

				new DashBoardLoadThread(this).start();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The first run is immediate (delay 0). The task runs on the Timer's own background thread, so
	 * any view changes it makes have to be posted to the main thread.
	 */
	private void startRefreshTimer() {
		refreshTimer = new Timer();
		// runs every two minutes
		refreshTimer.scheduleAtFixedRate(new UserDataTimerTask(this), 0L,
				120000L);
	}

	/**
	 * Fetches the first-time purchase bundle. When one is returned, its first level, cast to
	 * Feature, goes to RewardProcessor with the selection flag true. Any failure, including an
	 * empty level list or a wrong type, is caught and nothing is granted.
	 */
	final void loadFirstTimeBundle() {

		String responseData = "";
		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", new StringBuilder(
					String.valueOf(GameState.selectedProperty.getGangId()))
					.toString());
			responseData = RequestClient.postRequest(
					"firsttimepurchasebundle.aspx", parameters);

		} catch (GameException e) {

		}

		if (!responseData.equals("")) {
			try {

				GameState.selectedTraining = ResponseParser
						.parseFirstTimeBundle(responseData);
				if (GameState.selectedTraining != null) {
					new RewardProcessor(this).processRewardWithSelection(
							(Feature) GameState.selectedTraining.getLevels().get(0),
							true, 0);
				}

			} catch (Exception e) {

			}

		}

	}

	/**
	 * Starts a countdown for GameState.selectedBMOffer. With no offer set, nothing is created and
	 * offerPopup keeps its previous value.
	 */
	private void loadTimeBasedOffer() {
		try {

			if (GameState.selectedBMOffer == null) {
				return;
			}

			offerPopup = new DepleteTimerManager(this);
			offerPopup.setItemDepleteTime(GameState.selectedBMOffer);
		} catch (Exception e) {

		}
	}

	/**
	 * TimeOfferDialog.shown keeps at most one offer dialog open; handleOfferResult clears it when
	 * request 556 returns.
	 */
	final void showOfferDialog() {
		if (GameState.selectedBMOffer == null || TimeOfferDialog.shown) {
			return;
		}
		TimeOfferDialog.shown = true;
		new TimeOfferDialog(this, 556).show();
	}

	/**
	 * Shows the action dialog, then claims on DashBoardRewardThread. Reached from the rewards
	 * dialog (3333) and from a LeaderBoard result marked fromClaim (3434).
	 */
	final void refreshAfterClaim() {
		showActionProgress();
		new DashBoardRewardThread(this).start();

	}

	/**
	 * Result of the last leaderboard claim. A parse failure sets -1, but an empty response leaves
	 * the previous value in place.
	 */
	int claimResult = -1;

	public final Handler uiHandler = new Handler();

	/**
	 * Posts the gang id to claimLeaderBordReward.aspx. Both progress dialogs are dismissed at the
	 * end whatever the outcome, so the spinner from refreshAfterClaim always closes.
	 */
	final void claimLeaderboardReward() {

		String responseData = "";

		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", new StringBuilder(
					String.valueOf(GameState.selectedProperty.getGangId()))
					.toString());
			responseData = RequestClient.postRequest(
					"claimLeaderBordReward.aspx", parameters);

		} catch (GameException e) {

		}

		if (!responseData.equals("")) {
			try {

				claimResult = ResponseParser.parseClaimResult(responseData);

			} catch (GameException e) {
				claimResult = -1;
			}

		}

		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (actionDialog != null) {
				actionDialog.dismiss();
			}

		} catch (Exception e) {

		}
	}

	private String invitedGangName = "";

	/**
	 * Closes the progress dialog, then, only when syncResult[0] is "success", confirms the new
	 * member by invitedGangName and redraws the gang size label.
	 */
	final void showGangMemberAdded() {

		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}

		try {
			if (syncResult[0].equals("success")) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(
								"You and " + invitedGangName
										+ " are now gang member")
						.setPositiveButton(getString(R.string.txt_ok), null)
						.show();

				((TextView) findViewById(R.id.txtGangSize)).setText(new StringBuilder(
						String.valueOf(GameState.selectedProperty.getGangSize()))
						.toString());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Gender 1 selects the male image; every other value, including 0, selects the female one.
	 */
	private void setAvatarForGender(int gender) {
		try {
			if (gender == 1) {
				((ImageView) findViewById(R.id.imgChar)).setBackgroundResource(R.drawable.gender_male);
			} else {
				((ImageView) findViewById(R.id.imgChar)).setBackgroundResource(R.drawable.gender_female);
			}
		} catch (Exception e) {

		}
	}

	private String weaponsData = "";

	/**
	 * Requests the weapon list (type 1). On a GameException with quitOnFailure false, it stores
	 * the unable message in weaponsData and shows an unreachable-server alert with a retry
	 * listener. An empty response, which also follows any GameException, shows the action-failure
	 * alert. The action dialog is dismissed at the end in every case.
	 */
	void loadWeaponsList(boolean quitOnFailure) {

		String responseData = "";
		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", new StringBuilder(
					String.valueOf(GameState.selectedProperty.getGangId()))
					.toString());

			parameters.put("type", "1");
			responseData = RequestClient.postRequest("getWeaponsList.aspx",
					parameters);

		} catch (GameException e) {

			if (!quitOnFailure) {
				try {
					weaponsData = getString(R.string.msg_load_weapons_unable);
					new AlertDialog.Builder(this)
							.setTitle(
									getString(R.string.dialog_title))
							.setMessage(
									getString(R.string.msg_unreachable_server))
							.setPositiveButton(
									getString(R.string.txt_ok),
									new DashBoardRetryListener(this))
							.show();

				} catch (Exception e2) {

				}
			}
		}

		if (!responseData.equals("")) {
			try {

				weaponsData = ResponseParser.parseWeaponsList(responseData);

				weaponsData.equals("");

			} catch (GameException e) {

			}

		} else if (responseData.equals("")) {
			try {

				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_action_failure))
						.setPositiveButton(getString(R.string.txt_ok),
								new DashBoardRetryListener2(this)).show();

			} catch (Exception e) {

			}

		}

		try {
			if (actionDialog != null) {
				actionDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Central navigation entry. When serverConfig is running, it shows the sync dialog and starts
	 * DashBoardSyncPostThread, and onSyncComplete later opens the screen for pendingAction.
	 * Otherwise it clears actionPending and opens the screen for position at once, using the same
	 * codes as pendingAction. If a sync is already running, only the dialog is shown.
	 */
	private void startActivityForAction(int position) {
		if (GameState.serverConfig.isRunning()) {

			try {

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(new StringBuilder(
						getString(R.string.msg_syncing_stats)).append("...")
						.toString());
				progressDialog.setIndeterminate(true);
				progressDialog.show();

			} catch (Exception e) {

			}

			if (syncing) {
				return;
			}

			Thread postThread = new DashBoardSyncPostThread(this);
			postThread.start();

		} else {
			actionPending = false;
			if (position == 1) {
				startActivityForResult(new Intent(DashBoard.this, Fight.class),
						2013);
			}

			if (position == 2) {
				startActivityForResult(new Intent(DashBoard.this, Weapons.class),
						2011);
			}

			if (position == 3) {
				startActivityForResult(new Intent(DashBoard.this,
						Properties.class), 2012);
			}

			if (position == 4) {
				UiUtils.resetSession();
				startActivityForResult(new Intent(DashBoard.this, Jobs.class),
						2010);
			}

			if (position == 5) {

				startActivityForResult(
						new Intent(DashBoard.this, Hitlist.class), 2014);

			}

			if (position == 6) {

				startActivity(new Intent(DashBoard.this, Bank.class));

			}

			if (position == 7) {
				startActivityForResult(new Intent(this,GodfatherNew.class),2029);

			}

			if (position == 8) {

				startActivity(new Intent(DashBoard.this, Doctor.class));

			}

			// LeaderBoard opens with request 3434 on this path, so a reward claimed there comes
			// back to onActivityResult and triggers refreshAfterClaim.
			if (position == 9) {

				startActivityForResult(
						new Intent(DashBoard.this, LeaderBoard.class), 3434);

			}

			if (position == 10) {

				openNews();

			}

			if (position == 11) {

				startActivity(new Intent(DashBoard.this, Invitations.class));

			}

			if (position == 12) {

				startActivityForResult(
						new Intent(DashBoard.this, ShoutOut.class), 562);

			}

			if (position == 13) {

				startActivity(new Intent(DashBoard.this, MyWall.class));

			}

			if (position == 15) {
				startActivityForResult(new Intent(DashBoard.this,
						Recruit.class), 2015);
			}

			if (position == 16) {
				startActivityForResult(new Intent(DashBoard.this,
						Training.class), 2016);

			}

			if (position == 17) {

				startActivityForResult(new Intent(DashBoard.this,
						GangGroupsActivity.class), 2017);

			}

			if (position == 18) {
				openVisitGang();
			}

			if (position == 19) {
				openMyGang();

			}

			if (position == 20) {
				showLoadEventsDialog();

			}

		}

	}

	/**
	 * Skips loading when the property already has in-app items; otherwise DashBoardFlagThread
	 * fetches them and receives loadAfterItemDialog unchanged.
	 */
	private void loadInAppOffers(boolean loadAfterItemDialog) {

		try {

			List<Item2> inAppItems = GameState.selectedProperty.getItems();
			if (inAppItems != null && inAppItems.size() != 0) {
				return;
			}

			Thread loadThread = new DashBoardFlagThread(this,
					loadAfterItemDialog);
			loadThread.start();
		} catch (Exception e) {

		}
	}

	final void reportErrorScreen(String packageName) {
		Intent reportActivity = new Intent(this, ReportErr.class);
		reportActivity.putExtra("packageName", packageName);
		startActivity(reportActivity);
		finish();
	}

	private void showMessageOnUi(String message) {

		try {

			runOnUiThread(new ShowMessageDialogRunnable(DashBoard.this, message));

		} catch (Exception e) {

			Log.e("showResponseMsg", "showResponseMsg" + e.getMessage());
		}

	}

	private void registerTapstream() {

		try {

			com.tapstream.sdk.v.a().a(new DashBoardTapstreamListener(this));

		} catch (Exception e) {

		}
	}

	/**
	 * Builds the billing public key by joining the constants in a fixed order, so moving any part
	 * changes the key. Setup completes asynchronously in DashBoardBillingSetupListener.
	 */
	private void setupBillingHelper() {

		// the public key is assembled from parts kept in separate classes
		String base64EncodedPublicKey = GameConstants.keyPart1
				+ GameConstants.keyPart2
				+ GameConstants.keyPart3
				+ GameConstants.keyPart4
				+ GameConstants.keyPart5
				+ UiUtils.encodedP
				+ UiUtils.encodedQ
				+ UiUtils.encodedR
				+ UiUtils.encodedS
				+ UiUtils.encodedT
				+ UiUtils.encodedU
				+ GameConstants.keyPart6
				+ UiUtils.encodedV
				+ UiUtils.encodedW
				+ UiUtils.encodedX
				+ UiUtils.encodedY
				+ UiUtils.encodedZ
				+ UiUtils.encodedA
				+ UiUtils.encodedB
				+ GameConstants.keyPart7
				+ GameConstants.keyPart8
				+ GameConstants.keyPart9
				+ GameConstants.keyPart10
				+ GameConstants.keyPart11
				+ GameConstants.keyPart12 + GameConstants.keyPart13;

		Log.d(logTag, "Creating IAB helper.");
		billingHelper = new BillingHelper(this, base64EncodedPublicKey);
		billingHelper.setPublicKey(GameConstants.billingKeySetting);

		Log.d(logTag, "Starting setup.");
		billingHelper.startSetup(new DashBoardBillingSetupListener(this));
	}

	/**
	 * Offers the like dialog only when UiUtils.userDataFlag is set, no time-limited offer is
	 * active and the player belongs to a gang group (id above 0).
	 */
	final void maybeShowFacebookDialog() {
		if (UiUtils.userDataFlag
				&& GameState.selectedBMOffer == null
				&& GameState.selectedProperty.getGangGroupId() > 0) {

			showLikeFacebookDialog();

		}
	}

	/**
	 * Starts DashBoardInitThread; onCreate calls this only outside the tutorial.
	 */
	private void startBackgroundSync() {

		Thread thread = new DashBoardInitThread(this);
		thread.start();
	}

	final void showDailySpin() {
		if (GameState.categories != null) {
			startActivity(new Intent(this, DailySpinGiftActivity.class));
		}
	}

	/**
	 * Shows the rewards dialog only when GameState.jobList has entries. Its OK result (3333) leads
	 * to refreshAfterClaim.
	 */
	final void showEventRewards() {
		if (GameState.jobList != null && GameState.jobList.size() > 0) {
			new RewardsInfoDialog(this, true, 3333).show();
		}
	}

	final void resetResult() {
		setOfferTimer(-1);
	}

	final void showDailyGift() {
		if (GameState.fightResult != null) {
			startActivity(new Intent(this, DailyGift.class));
		}
	}

	/**
	 * Safe to call more than once: a thread already running is kept, so onCreate and onResume
	 * never start two poll threads.
	 */
	public void startUpdateThread() {
		if (updateThread == null) {
			updateThread = new Thread(new DashBoardPollRunnable(this));
			updateThread.start();
		}
	}

	/**
	 * Handles results from the dashboard's own dialogs by request code, and calls the base class
	 * last for every code. Request 556 re-arms the time offer dialog and, on OK with data, sends
	 * the queued purchase. Request 3333 with OK claims rewards.
	 */
	@Override
	public void handleOfferResult(int requestCode, int resultCode, Intent data) {
		try {
			// Once the first event has no time left, request 563 resets the session and the badge
			// and asks for a sync alone (action 0, which opens nothing). With no events, the get
			// throws, the catch skips this branch and the later checks still run.
			if (requestCode == 563
					&& GameState.events.get(0).getRemaining() <= 0) {
				UiUtils.resetSession();
				updateNewBadge();
				GameState.serverConfig.setRunning(true);
				actionPending = true;
				pendingAction = 0;
				startActivityForAction(pendingAction);
				return;
			}
		} catch (Exception e) {

		}

		try {
			if (requestCode == 561
					&& GameState.events.get(0).getRemaining() <= 0) {
				GameState.serverConfig.setRunning(true);
				actionPending = true;
				pendingAction = 0;
				startActivityForAction(pendingAction);
				return;
			}
		} catch (Exception e) {

		}

		// The shown flag is cleared before the result is checked, so a cancelled offer dialog can
		// be shown again later.
		if (requestCode == 556) {

			try {
				TimeOfferDialog.shown = false;

				if (resultCode == Activity.RESULT_OK && data != null) {

					processPendingPurchase();
				}
			} catch (Exception e) {

			}
		}

		// Continues the tutorial after an OK on the message dialog. Jobs opens when none are done;
		// otherwise weapons if none are unlocked, then the first fight, and otherwise
		// GodfatherNew.
		if (requestCode == 1902 && resultCode == Activity.RESULT_OK) {
			if (GameState.selectedProperty != null
					&& GameState.selectedProperty.getJobCount() == 0) {
				UiUtils.resetSession();

				startActivityForResult(
						new Intent(DashBoard.this, Jobs.class), 2010);
			} else if (GameState.selectedProperty != null
					&& GameState.selectedProperty.getJobCount() != 0) {
				try {

					if (!GameState.selectedProperty.hasUnlockedWeapons()) {
						startWeaponsFlow();
					} else if (GameState.selectedProperty.getWins() == 0
							&& GameState.selectedProperty
									.getLosses() == 0) {
						actionPending = true;
						pendingAction = 1;
						startActivityForAction(pendingAction);
					} else {
						actionPending = true;
						pendingAction = 7;
						startActivityForAction(pendingAction);
					}

				} catch (Exception e) {

				}

			}
		}

		if (requestCode == 3333 && resultCode == Activity.RESULT_OK) {
			refreshAfterClaim();
		}

		super.handleOfferResult(requestCode, resultCode, data);
	}

	/**
	 * Saves the purchase to shared preferences before verifying it. If the app stops during
	 * verification, onCreate finds the saved purchase and verifies it again; refreshOfferTimer
	 * deletes it once the server answers 1 or 0.
	 */
	public void onPurchaseCompleted(String productId, String orderId,
			String signedData, String signature) {
		Log.i("InAppPurchase", "Purchase data received");
		SharedPrefs.setInAppResponse(this, "md_userdata",
				new InAppResponse(productId, orderId, signedData, signature,
						GameConstants.purchaseFlag));
		startPurchaseVerification(productId, orderId, signedData, signature,
				GameConstants.purchaseFlag, true);
	}

	/**
	 * Posts the purchase to inapppurchase.aspx, tagged google for stateFour or amazon for
	 * stateFive, with purchaseType 3 when amazon is true. An empty response sets purchaseResult to
	 * -1, while a parse failure keeps the earlier value.
	 */
	public void sendPurchaseToServer(String productId, String orderId,
			String jsonData, String signature, boolean amazon) {
		String responseData = "";
		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", new StringBuilder(
					String.valueOf(GameState.selectedProperty.getGangId()))
					.toString());
			parameters.put("jsonData", jsonData);
			parameters.put("signature", signature);
			parameters.put("orderId", orderId);
			parameters.put("productId", productId);

			if (GameConstants.marketState == GameConstants.stateFour) {
				parameters.put("market", "google");
			} else if (GameConstants.marketState == GameConstants.stateFive) {
				parameters.put("market", "amazon");
			}

			// set purchase type
			if (amazon) {
				parameters.put("purchaseType", "3");
			}

			responseData = RequestClient.postRequest(
					"inapppurchase.aspx", parameters);

		} catch (GameException e) {

		}
		// Cleared whether or not the request succeeded, so a later purchase does not inherit this
		// flag.
		GameConstants.purchaseFlag = false;

		if (!responseData.equals("")) {
			try {

				purchaseResult = ResponseParser
						.parsePurchaseResult(responseData);

			} catch (GameException e) {

			}

		} else {
			purchaseResult = -1;
		}
	}

	void onPurchaseStateChanged(boolean isStarted) {
	}

	/**
	 * Confirms a finished purchase and returns true; false means the flow ended without one.
	 */
	boolean handlePurchaseResult(BillingPurchase purchase) {

		// a failed purchase flow reports no purchase
		if (purchase == null) {
			return false;
		}
		purchase.confirm();
		return true;
	}

	/**
	 * Interrupting only asks the poll thread to stop. Setting the field to null lets the next
	 * startUpdateThread create a new one.
	 */
	public void stopUpdateThread() {
		if (updateThread != null) {
			updateThread.interrupt();
			updateThread = null;
		}
	}

	void logBillingError(String msg) {
		Log.e(logTag, "**** TrivialDrive Error: " + msg);
	}

	public void refreshContent() {

	}

	void showToast(String message) {
		try {
			Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}

	/**
	 * Stores the display size in ScreenDimensions and caches full-screen layout params. onCreate
	 * applies those params to BG_Screen_Home and calls this only while none are cached.
	 */
	public void setupScreenSize() {
		Display disp = getWindowManager().getDefaultDisplay();
		ScreenDimensions.width = disp.getWidth();
		ScreenDimensions.height = disp.getHeight();
		UiUtils.cachedLayoutParams = new LinearLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(disp.getWidth(), disp.getHeight()));

		if (UiUtils.cachedLayoutParams == null) {

			UiUtils.cachedLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(320, 480));
		}

	}

	@Override
	public void contentDismissed(Placement placement,
			  				    PlayHavenView.DismissType dismissType,
				 	 		    Bundle data) {
	}
	
	@Override
	public void contentFailed(Placement placement,
							 	PlayHavenException error) {
	}
	
	@Override
	public void contentLoaded(Placement placement) {

		// the ad for this placement has been loaded; show it full screen
		try {
			
			// The ad is not shown in the tutorial. Request 9898 sends the ad's result to
			// handlePlayHavenPurchase, and fullScreenShown stops onStart from preloading it again.
			if (!GameConstants.tutorialMode) {

				fullScreenShown = true;
		
				
				startActivityForResult(
						FullScreen.createIntent(getApplicationContext(), this.placement),
						9898
						);
			}
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			
		}
	
	}

	/**
	 * Posts DashBoardRefreshRunnable on runnableHandler, so it can be called from any thread.
	 * refreshViews posts the same runnable built with true.
	 */
	public void showTimedOfferDialog() {
		runnableHandler.post(new DashBoardRefreshRunnable(this));

	}

	public void refreshValues() {
		updateTimeLabels();
		updateCurrentStats();
	}

	public void refreshViews() {
		runnableHandler.post(new DashBoardRefreshRunnable(this, true));
	}

	/**
	 * Dismisses any current dialog, then shows the same instance again with the new message. A
	 * fresh dialog is created only when progressDialog is null.
	 */
	public void showProgressMessage(String message) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(message);

				progressDialog.setIndeterminate(true);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}

			} else {
				if (!progressDialog.isShowing()) {
					progressDialog.setMessage(message);
					progressDialog.show();
				}
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Runs after verification: it closes the dialogs and acts on purchaseResult. Results 1 and 0
	 * delete the stored purchase and show a message. Result -1 keeps the purchase stored and
	 * offers a retry. Any other value does nothing.
	 */
	public void refreshOfferTimer() {

		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			dismissProgress();

		} catch (Exception e) {
		}

		InAppResponse inAppResponse = SharedPrefs.getInAppResponse(
				DashBoard.this, "md_userdata");

		// The stored purchase was read before this choice, so on -1 the same purchase is saved
		// back and passed to the retry dialog.
		if (purchaseResult == 1) {
			String transactionSuccessMsg = getString(R.string.msg_transaction_success);
			SharedPrefs.setInAppResponse(DashBoard.this, "md_userdata", null);
			showMessageOnUi(transactionSuccessMsg);
		} else if (purchaseResult == 0) {

			String transactionFailedMsg = getString(R.string.msg_inappalready_recorded);
			SharedPrefs.setInAppResponse(DashBoard.this, "md_userdata", null);
			showMessageOnUi(transactionFailedMsg);

		} else if (purchaseResult == -1) {
			String transactionRetryMsg = getString(R.string.msg_inapp_missed);
			SharedPrefs.setInAppResponse(DashBoard.this, "md_userdata",
					inAppResponse);
			showResponseMessage(transactionRetryMsg, inAppResponse);
		}

		purchaseResult = -1;

	}

	public void hideOfferBanner() {
		Thread hideThread = new DashBoardStartupThread(this);

		hideThread.start();
	}

	@Override
	public void onOfferTick() {
		try {
			findViewById(R.id.rl_timebasedoffer).setVisibility(View.INVISIBLE);
			GameState.selectedBMOffer = null;
			offerPopup.cancel();
		} catch (Exception e) {

		}

	}

	@Override
	public void onOfferClosed() {
		try {
			findViewById(R.id.rl_timebasedoffer).setVisibility(View.INVISIBLE);
			GameState.selectedPowerUp = null;
			offerPopup.cancel();
		} catch (Exception e) {

		}

	}

	public void showPendingOffers() {

		try {

			if (GameState.selectedPowerUp != null) {
				offerPopup = new DepleteTimerManager(this);
				offerPopup.setCrewDepleteTime(GameState.selectedPowerUp);
			}

			super.startOfferThread();

		} catch (Exception e) {

		}
	}

	public void showActionProgress() {

		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (actionDialog == null) {
				actionDialog = new ProgressDialog(this);
				actionDialog.setMessage(new StringBuilder(
						getString(R.string.msg_action_perform)).append("...")
						.toString());

				actionDialog.setIndeterminate(true);
				if (!actionDialog.isShowing()) {
					actionDialog.show();
				}

			} else {
				if (!actionDialog.isShowing()) {
					actionDialog.show();
				}
			}
		} catch (Exception e) {

		}

	}

	public void dismissProgress() {

		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Sends activity results on by request code. Most checks are separate ifs, so one result can
	 * run more than one branch. Returns for 562 event screens, for billing results the helper does
	 * not handle, and while syncing all skip the base-class call at the end.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {

		try {

			if (requestCode == 9898) {

				handlePlayHavenPurchase(data);

			}

			// A ShoutOut result naming a bonus or global event screen opens the timed offer view
			// and stops there.
			if (requestCode == 562 && data != null) {
				String screen = data.getExtras().getString("screen");

				if (screen.equals("BonusEventDialog")
						|| screen.equals("GlobalEventDialog")) {
					showTimedOfferDialog();
					return;
				}

			}

			// Billing results go to billingHelper first. Only when it does not handle them does
			// the base class get them, followed by an immediate return; handled results go on
			// through the checks below.
			if (requestCode == 10001) {

				Log.d(logTag, "onActivityResult(" + requestCode + ","
						+ resultCode + "," + data);
				if (billingHelper == null)
					return;

				// Pass on the activity result to the helper for handling
				if (!billingHelper.handleActivityResult(requestCode,
						resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				} else {
					Log.d(logTag, "onActivityResult handled by IABUtil.");
				}
			}

			// clear all if profile reset
			if (requestCode == 1901 && resultCode == Activity.RESULT_OK
					&& data.getExtras().getBoolean("resetAccount")) {

				// The account was reset on the stats screen. Empty progress is saved and the only
				// choice left is to quit, through CancelDialogListener.
				GameState.serverConfig = new PlayerProgress();
				UserDataStore.savePlayerProgress(this, GameState.serverConfig);

				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(
								getString(R.string.msg_account_reset))
						.setPositiveButton(
								getString(R.string.txt_quit),
								new CancelDialogListener(this))
						.show();
			}

			try {
				if (requestCode == 2029) {

					if (actionDialog != null) {
						actionDialog.dismiss();
					}

				}
			} catch (Exception e) {

			}

			// Results from the main game screens (2010 to 2020, except 2018) start a fresh sync on
			// SyncAgainThread, since play there may have changed stats.
			if (requestCode == 2010 || requestCode == 2011
					|| requestCode == 2012 || requestCode == 2013
					|| requestCode == 2014 || requestCode == 2015
					|| requestCode == 2016 || requestCode == 2017
					|| requestCode == 2019 || requestCode == 2020) {

				// A sync already in progress handles the stats, so this branch starts none and
				// also skips the base-class call.
				if (syncing) {
					return;
				}

				// In the tutorial, records whether the player came back from jobs, weapons or
				// fights.
				if (GameConstants.tutorialMode) {

					if (requestCode == 2010) {

						lastJobAction = "job";

					} else if (requestCode == 2011) {

						lastJobAction = "weapon";

					} else if (requestCode == 2013) {

						lastJobAction = "fight";

					}

				}

				// if something is pending. Lets sync first
				if (GameConstants.pendingScreen == 7) {
					// A GodfatherNew request left in pendingScreen (code 7) becomes the pending
					// action, so the screen opens once this sync ends.
					actionPending = true;
					pendingAction = GameConstants.pendingScreen;
					GameConstants.pendingScreen = 0;
					showProgressMessage("Syncing...");

				}

				Thread postThread = new SyncAgainThread(this);
				postThread.start();

			}

			// retry...
			if (requestCode == 2017 && GameConstants.hasPendingUpdate) {
				// Returning from the gang screens with an update pending reopens the gang groups
				// list after a sync.
				GameConstants.hasPendingUpdate = false;
				actionPending = true;
				pendingAction = 17;
				startActivityForAction(pendingAction);
			}

			// A LeaderBoard result marked fromClaim refreshes after the reward claim.
			if (requestCode == 3434 && data != null) {
				Bundle extras = data.getExtras();

				if (extras.get("fromClaim") != null
						&& extras.getBoolean("fromClaim")) {

					refreshAfterClaim();

				}

			}

			// When GameConstants.isDebugMode is set, it is cleared and the gang visit (action 18)
			// opens, after a sync if one is needed.
			if (GameConstants.isDebugMode) {
				GameConstants.isDebugMode = false;
				actionPending = true;
				pendingAction = 18;
				startActivityForAction(pendingAction);
			}

		} catch (Exception e) {

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * First runs the conflict check: if UiUtils.getLauncherPackage reports a package, cached state
	 * is cleared and a warning dialog takes the place of the click. In the tutorial only the start
	 * button does anything. Outside it, most buttons queue a pending action code so unsynced stats
	 * are sent before the screen opens.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);

		String conflictingPackage = UiUtils
				.getLauncherPackage(DashBoard.this);



		if (!conflictingPackage.equals("")) {

			// reset state
			GameState.serverConfig = null;
			GameState.myWall = null;
			GameState.settings = null;
			GameState.blockedUsers = null;
			//  prompt user
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_confilict_software))
					.setPositiveButton(getString(R.string.txt_ok),
							new ShowMessageListener(this,
									conflictingPackage)).show();

			return;
		}

		// Every other tap is ignored during the tutorial, so the player can only move on through
		// the message dialogs.
		if (GameConstants.tutorialMode) {
			int viewId = view.getId();

			if (viewId == R.id.button_tutorial_start) {
				View othersLayout = findViewById(R.id.OthersLayouts);
				View txtElements = findViewById(R.id.tutorial_layout);
				othersLayout.setVisibility(View.VISIBLE);
				txtElements.setVisibility(View.INVISIBLE);
				showMessageDialog(getString(R.string.txt_jobs_h),
						getString(R.string.msg_jobs_info));

			}
			return;
		}

		// The credits, feedback and link checks are separate ifs ahead of the else-if chain. Those
		// taps also pass through the chain but match nothing in it.
		if (view.getId() == R.id.btnCredits) {

			View creditWindow = findViewById(R.id.creditsWindow);

			creditWindow.setVisibility(android.view.View.VISIBLE);

		}

		if (view.getId() == R.id.btnFeedback) {

			if (GameConstants.apiVersion < 4) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(
								getString(R.string.msg_inapp_feedback_not_supported))
						.setPositiveButton("OK", null).show();
			}

		}

		if (view.getId() == R.id.btnCloss_CreditWindow) {

			View creditWindow = findViewById(R.id.creditsWindow);

			creditWindow.setVisibility(android.view.View.GONE);

		}

		if (view.getId() == R.id.txtGameBosseURL) {
			openUrlFromView((TextView) findViewById(R.id.txtGameBosseURL));
		}

		if (view.getId() == R.id.txtCompanyURL) {

			openUrlFromView((TextView) findViewById(R.id.txtCompanyURL));

		}
		if (view.getId() == R.id.btnJobs) {

			startJobsFlow();
		}

		else if (view.getId() == R.id.btnWeapons) {

			startWeaponsFlow();
		}

		else if (view.getId() == R.id.btnMyGang) {
			actionPending = true;
			pendingAction = 19;
			startActivityForAction(pendingAction);
		}

		else if (view.getId() == R.id.btnDoctor) {
			actionPending = true;
			pendingAction = 8;
			startActivityForAction(pendingAction);
		}

		else if (view.getId() == R.id.btnMyStats) {

			Intent gangInfoDialog = new Intent(this,GangInfoDialog.class);
			gangInfoDialog.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(gangInfoDialog, 1901);

		}

		else if (view.getId() == R.id.btnEvents) {

			handleEventsClick();
		}

		else if (view.getId() == R.id.btnProperties) {

			startPropertiesFlow();
		}

		else if (view.getId() == R.id.btnFight) {

			actionPending = true;
			pendingAction = 1;
			startActivityForAction(pendingAction);

		}

		else if (view.getId() == R.id.btnBank) {

			actionPending = true;
			pendingAction = 6;
			startActivityForAction(pendingAction);
		}

		else if (view.getId() == R.id.btnTrainings) {

			UiUtils.logEvent(AnalyticsEvents.dashboardTrainingsEvent);

			actionPending = true;
			pendingAction = 16;
			startActivityForAction(pendingAction);
		}

		else if (view.getId() == R.id.btnGangs) {

			UiUtils.logEvent(AnalyticsEvents.dashboardGangsEvent);

			actionPending = true;
			pendingAction = 17;
			startActivityForAction(pendingAction);
		}

		else if (view.getId() == R.id.btnGodfather) {

			actionPending = true;
			pendingAction = 7;
			startActivityForAction(pendingAction);

		}

		else if (view.getId() == R.id.btnHitlist) {
			actionPending = true;
			pendingAction = 5;
			startActivityForAction(pendingAction);

		}

		else if (view.getId() == R.id.btnNews) {
			actionPending = true;
			pendingAction = 10;
			startActivityForAction(pendingAction);
		}

		else if (view.getId() == R.id.btnInvitations) {
			actionPending = true;
			pendingAction = 11;
			startActivityForAction(pendingAction);

		}

		else if (view.getId() == R.id.btnRecruit) {

			// The Recruit button opens the in-app products store marked as coming from DashBoard,
			// while the gang box opens Recruit directly.
			Intent inappIntent = new Intent(DashBoard.this,
					InAppProducts.class);
			inappIntent.putExtra("inAppFrom", "DashBoard");
			startActivity(inappIntent);
		}

		else if (view.getId() == R.id.btnOptions) {

			startActivity(new Intent(DashBoard.this, Options.class));
		}

		else if (view.getId() == R.id.btnHelp) {
			openHelpUrl();
		}

		else if (view.getId() == R.id.btnLeaderBoard) {
			actionPending = true;
			pendingAction = 9;
			startActivityForAction(pendingAction);

		}

		else if (view.getId() == R.id.btnMyWall) {
			actionPending = true;
			pendingAction = 13;
			startActivityForAction(pendingAction);

		}

		else if (view.getId() == R.id.btnShoutOut) {
			actionPending = true;
			pendingAction = 12;
			startActivityForAction(pendingAction);

		}

		else if (view.getId() == R.id.btnOffers) {

			startActivity(new Intent(DashBoard.this, Offers.class));
		}

		else if (view.getId() == R.id.txtCash) {

			startActivity(new Intent(DashBoard.this, Bank.class));
		}

		else if (view.getId() == R.id.EnergyBox) {

			// The energy and stamina boxes open GodfatherNew directly, without a sync. Request
			// 2029 closes actionDialog when they return.
			startActivityForResult(new Intent(this,GodfatherNew.class),2029);
		}

		else if (view.getId() == R.id.StaminaBox) {

			startActivityForResult(new Intent(this,GodfatherNew.class),2029);
		}

		else if (view.getId() == R.id.HealthBox) {

			startActivity(new Intent(DashBoard.this, Doctor.class));
		}

		else if (view.getId() == R.id.GangBox) {

			startActivity(new Intent(DashBoard.this, Recruit.class));
		}

		else if (view.getId() == R.id.ExperienceBox) {

			Intent gangInfoDialog = new Intent(this,GangInfoDialog.class);
			gangInfoDialog.putExtra("gang", GameState.selectedProperty);
			startActivityForResult(gangInfoDialog, 1901);
		}

		else if (view.getId() == R.id.btnLogout) {

			if (GameConstants.tutorialMode) {
				return;
			}


			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage("Do you want to logout from the game?")
					.setPositiveButton("Yes",
							new ClearUserDataListener(this))
					.setNegativeButton("No", null).show();

		}

	}

	/**
	 * Sets the layout, registers this activity in GameConstants.dashBoard, re-verifies any stored
	 * purchase and sets up billing. Without a selected property it goes back to StartGame before
	 * drawing anything. Otherwise it sizes the background, draws the stats, starts the timer
	 * service, polling and refresh timer, binds listeners, shows the welcome message and starts
	 * the background sync. Any exception shows the launch alert.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			setContentView(LayoutProviderFactory.getInstance().getDashboardLayout());
			super.onCreate(savedInstanceState);
			// set current activity reference
			GameConstants.dashBoard = this;

			GameConstants.appSettings = new UnityAdsHelper(this);

			try {
				loadInAppOffers(false);
			} catch (Exception e) {

			}

			try {
				// check if we have in app purchase to be verified
				InAppResponse inAppResponse = SharedPrefs
						.getInAppResponse(DashBoard.this, "md_userdata");

				// A purchase saved by onPurchaseCompleted but never confirmed is verified again
				// here. Tapstream is off on this path because the purchase was reported to it the
				// first time.
				if (inAppResponse != null) {
					startPurchaseVerification(inAppResponse.getProductId(),
							inAppResponse.getOrderId(),
							inAppResponse.getJsonData(),
							inAppResponse.getSignature(),
							inAppResponse.isAmazon(), false);
				}

			} catch (Exception e) {

			}

			registerTapstream();

			setupBillingHelper();

			rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
					this, R.anim.roatate);
			// Copies the server's poll interval into GameConstants.pollInterval, where it is
			// available to the polling started further down.
			GameConstants.pollInterval = GameState.serverPollInterval;

			if (GameConstants.tutorialMode) {
				checkTutorialProgress();
			} else {
				SharedPrefs.setGamevisit(this, "md_userdata", true);
				setupDefaultScreen();

			}

			acquireWakeLock();
			registerGcm();

			// ensure we have a valid gang player object
			if (GameState.selectedProperty == null) {
				goToStartGame();
				return;
			}

			// The params are kept in a static field, so the display is measured only on the first
			// create in a process.
			boolean state = (UiUtils.cachedLayoutParams == null);

			if (state) {
				setupScreenSize();
			}

			try {
				findViewById(R.id.BG_Screen_Home).setLayoutParams(
						UiUtils.cachedLayoutParams);
			} catch (Exception e) {
				// Without layout params for the background, the dashboard closes instead of
				// drawing at the wrong size.
				this.finish();

				return;
			}

			applyFonts();
			updateDashboard();

			// The game state is reset only after the first draw, so the labels first show the
			// loaded values.
			GameUtils.resetGame(GameState.selectedProperty);
			Intent timerService = new Intent(this, UpdateTimerService.class);
			startService(timerService);
			startUpdateThread();

			startRefreshTimer();

			bindClickListeners();

			processWelcomeMessage();

			if (!GameConstants.tutorialMode) {
				startBackgroundSync();
			}

			loadTimeBasedOffer();

		} catch (Exception e) {

			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN DashBoard: " + e.toString());
			UiUtils.showAlert(DashBoard.this,
					getString(R.string.msg_app_lauch));

		}

	}

	/**
	 * Releases the views, then the wake lock, the timer service, the refresh timer, the Google
	 * billing helper (only for API above 3 in stateFour) and the offer countdown. Each release is
	 * guarded, so a missing object does not stop the ones after it.
	 */
	@Override
	protected void onDestroy() {

		UiUtils.recycleView(findViewById(R.id.Root_Splash));
		System.gc();
		super.onDestroy();

		try {
			GameConstants.wakeLock.release();

		} catch (Exception e) {
			e.printStackTrace();
		}
		stopService(new Intent(this, UpdateTimerService.class));

		try {
			refreshTimer.cancel();
		} catch (Exception e) {

		}
		refreshTimer = null;

		if (GameConstants.apiVersion > 3) {
			if (GameConstants.marketState == GameConstants.stateFour) {

			}

		}

		if (GameConstants.apiVersion > 3) {
			if (GameConstants.marketState == GameConstants.stateFour) {
				try {

					if (billingHelper != null) {
						billingHelper.dispose();
						billingHelper = null;
					}

				} catch (Exception e) {

				}

			}

		}

		try {
			offerPopup.cancel();
		} catch (Exception e) {

		}
	}

	/**
	 * Back during a sync shows a wait dialog and consumes the key, and in the tutorial back opens
	 * ExitDialog. Otherwise back and home stop the timer and finish the dashboard, and the key
	 * then still goes to the base handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (syncing) {

				try {

					progressDialog = new ProgressDialog(this);
					progressDialog.setTitle("Wait");
					progressDialog.setMessage(new StringBuilder(
							getString(R.string.msg_syncing_stats)).append(
							"...").toString());
					progressDialog.setIndeterminate(true);
					progressDialog.show();
					return true;

				} catch (Exception e) {
					return true;
				}

			}

			if (GameConstants.tutorialMode) {
				ExitDialog exitDialog = new ExitDialog(this, 3);
				exitDialog.show();
				return true;
			}

			try {
				refreshTimer.cancel();
			} catch (Exception e) {

			}
			refreshTimer = null;

			leavingApp = true;
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {

			try {
				refreshTimer.cancel();
			} catch (Exception e) {

			}
			refreshTimer = null;

			leavingApp = true;

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops polling while the screen is hidden and marks the pause for onResume.
	 */
	@Override
	public void onPause() {
		wasPaused = true;
		stopUpdateThread();
		super.onPause();

	}

	/**
	 * Registers an Amazon purchase observer again when a purchase is still queued in stateFive,
	 * before onResume tries to send it.
	 */
	@Override
	public void onRestart() {
		if (leavingApp) {
			leavingApp = false;
		}
		super.onRestart();
		if (!GameConstants.shareMessage.equals("")) {

			if (GameConstants.marketState == GameConstants.stateFive) {
				PurchasingManager.registerObserver(new BillingObserver(this));
			}
		}

	}

	/**
	 * Outside the tutorial it loads offers and weapons when they are missing, then updates the
	 * new-event badge on every resume.
	 */
	@Override
	public void onResume() {
		GameConstants.inBackground = false;

		if (!GameConstants.tutorialMode) {
			loadInAppOffers(true);
			// lazy load of weapons
			loadWeaponsIfNeeded();
		}

		updateNewBadge();

		// Only after a pause: a conflicting package sends the player to the error screen;
		// otherwise polling restarts and the stats are redrawn. The home scroll view goes back to
		// the top either way.
		if (wasPaused) {

			String conflictingPackage = UiUtils
					.getLauncherPackage(DashBoard.this);

			if (conflictingPackage != null && !conflictingPackage.equals("")) {
				reportErrorScreen(conflictingPackage);

				// allowing error screen to pop up
				leavingApp = false;

			} else {
				startUpdateThread();
				updateDashboard();
			}

			wasPaused = false;
			try {
				ScrollView scrollView = (ScrollView) findViewById(R.id.scrollHome);
				scrollView.scrollTo(0, 0);
			} catch (Exception e) {

			}

		}

		// Any SKU still queued, for example from a PlayHaven purchase or the offer dialog, is sent
		// now that the activity is in front.
		processPendingPurchase();

		super.onResume();
	}

	/**
	 * Until the ad has been shown, each start registers this activity as the placement listener
	 * and preloads it; contentLoaded then shows it full screen.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		if (!fullScreenShown){
			placement.setListener(this);
			placement.preload(this);
		}

	}

	/**
	 * Marks the dashboard as left when it is no longer visible; onRestart clears the mark on
	 * return.
	 */
	@Override
	public void onStop() {
		leavingApp = true;
		super.onStop();
	}

}
