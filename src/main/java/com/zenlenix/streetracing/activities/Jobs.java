/*
 * Runs the jobs screen, where the player performs jobs for cash, experience and item drops, and
 * buys items that a job still needs. Jobs come from the server, or from the list already cached in
 * GameState.messageList, and each becomes a row with its requirement badges. Every change is
 * written to two shared records: GameState.selectedProperty, which the screen shows, and
 * GameState.serverConfig, the accumulated data that syncPlayerToServer sends. Slow work is started
 * on helper thread classes that are handed this activity, and the package-visible methods update
 * shared state and redraw the screen. Leaving for another screen first syncs the stats, and the
 * destination field picks the screen to open.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Encounter;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.JobRecord;
import com.melviren.roleplayinggame.model.JobsSummary;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.TrainingEntry;
import com.melviren.roleplayinggame.net.ImageLoader;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.net.SyncManager;
import com.melviren.roleplayinggame.utils.PlayHavenConfig;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.view.PlayHavenView;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.ExitDialog;
import com.zenlenix.streetracing.UI.Views.JobRowView;
import com.zenlenix.streetracing.UI.Views.RefillDialog;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.RewardUtils;
import com.zenlenix.streetracing.support.StatKeys;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.data.UserDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class Jobs extends RPGParentActivity implements View.OnClickListener, PlacementListener {

    /**
     * Becomes "success" after a good sync in syncPlayerToServer; refreshUi and finishIfDone reset
     * it to "".
     */
    private String syncStatus = "";
    /**
     * Outcome of parsing the jobs response, or "success" when a cached list is reused;
     * populateJobList builds rows only when it equals "success".
     */
    private String jobsResult = "";
    boolean stopped = false;
    boolean exitRequested = false;
    /**
     * Time of the last accepted click, used by onClick to drop taps that come within 600 ms of it.
     */
    private long lastClickTime = 0;
    private final int initialLevel;
    /**
     * True while performJob is running; refreshUi clears it.
     */
    private boolean updating;
    /**
     * Set by completeJob when the job's experience reaches the level's maximum; refreshUi then
     * opens the upgrade screen.
     */
    private boolean levelUp;
    /**
     * Ticker thread started by startOfferSession and interrupted by showTimedOfferDialog; null
     * means none is running.
     */
    private Thread workerThread;
    /**
     * Set at the end of completeJob; refreshUi uses it to choose between the success path and the
     * failure dialog.
     */
    private boolean pendingUiUpdate;
    /**
     * Name of the leader item dropped by the last job, or "" when nothing dropped.
     */
    private String pendingWeaponName;
    /**
     * Set by performJob on a drop and passed to completeJob; refreshUi clears it after announcing
     * the drop.
     */
    boolean weaponDropped;
    private String pendingMessage;
    private boolean jobCompleted;
    private boolean syncSucceeded;
    private final Handler uiHandler;

    private RelativeLayout selectedJobLayout;
    private TextView cashTimeText;
    private TextView staminaTimeText;
    private TextView healthTimeText;
    private TextView energyTimeText;
    private ProgressBar levelProgressBar;
    /**
     * One dialog shared by fetchJobs, startJob and syncStats; each replaces it, and the result
     * handlers dismiss whichever one is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the row built last by populateJobList; onDestroy releases this one.
     */
    private JobRowView jobRowView = null;

    /**
     * True from purchaseItems until recordPurchase finishes or the purchase is rejected.
     */
    private boolean buying;
    /**
     * Item handed to the purchase thread by startItemPurchase.
     */
    Item2 pendingPurchase;
    final Handler refreshHandler;
    /**
     * Set to "success" by recordPurchase; applyPurchaseResult reads it to choose between
     * refreshing and an error alert.
     */
    private String purchaseResult;
    /**
     * Screen opened after a sync by navigateByDestination: 1 Bank, 2 Godfather, 3 Doctor, 4
     * Recruit, 5 gang info; any other value, such as 100, opens nothing.
     */
    private int destination;
    /**
     * Godfather category to open; -1 means no category extra is added.
     */
    private int pendingCategoryId;
    /**
     * True while syncPlayerToServer runs; syncStats then starts no second sync thread and onClick
     * ignores job taps.
     */
    private boolean syncing;

    private int selectedJobId;
    /**
     * Requirement item last chosen by selectJobItem; the item dialog's result must carry the same
     * id before anything is bought.
     */
    private Item2 selectedItem;
    /**
     * True from startJob until refreshUi finishes a job without a drop or onRestart runs; while
     * set, back and further job taps are ignored.
     */
    boolean jobRunning;

    /**
     * PlayHaven placement preloaded in onStart, with this activity as its listener.
     */
    Placement placement;

    /**
     * Item dropped by the last job; refreshUi adds it to every row that needs it and then clears
     * it.
     */
    private Item2 rewardItem;

    final Handler mainHandler;

    final Handler syncHandler;
    private boolean dialogShowing;
    /**
     * Set in onPause so onResume can tell a return from a pause apart from a first start.
     */
    boolean paused = false;


    private List<Item2> consumableItems;
    /**
     * Cancelled when the back key closes the screen; a failing cancel is ignored and the field is
     * cleared.
     */
    private Timer refreshTimer;

    final Handler jobHandler;

    final Runnable clockTask;

    final Runnable dismissTask;

    final Runnable hideTask;

    final Runnable notifyTask;

    final Runnable resetTask;

    /**
     * Posts contentTask on the thread that created this activity when PlayHaven content has
     * loaded.
     */
    Handler timerHandler;

    /*
     * Runnable task to run as soon as the ad content is loaded
     */
    final Runnable contentTask;


    /**
     * The no-argument Handlers bind to the looper of the thread building the activity, which for
     * an activity Android creates is the main thread, so tasks posted to them run there.
     */
    public Jobs() {
        initialLevel = 14;
        updating = false;
        levelUp = false;
        workerThread = null;
        pendingUiUpdate = false;
        pendingWeaponName = "";
        weaponDropped = false;
        pendingMessage = "";
        jobCompleted = false;
        syncSucceeded = false;
        uiHandler = new Handler();
        mainHandler = new Handler();
        syncHandler = new Handler();
        jobRowView = null;
        selectedItem = null;
        buying = false;
        jobRunning = false;
        pendingPurchase = null;
        refreshHandler = new Handler();
        purchaseResult = "";
        destination = 0;
        pendingCategoryId = -1;
        syncing = false;
        selectedJobId = -1;
        // The placement name comes from PlayHavenConfig; the content is preloaded later in
        // onStart.
        placement = new Placement(PlayHavenConfig.placementName);
        jobHandler = new Handler();
        clockTask = new JobsRefreshTask(this);
        dismissTask = new JobsUpdateTask(this);
        hideTask = new JobsStartTask(this);
        notifyTask = new JobsShowTask(this);
        resetTask = new JobsCheckTask(this);
        timerHandler = new Handler();
        contentTask = new JobsFinishTask(this);
    }

    /**
     * Updates the screen after a job has been performed.
     */
    final void refreshUi() {
        // Dismissing can throw once the dialog's window is gone, so any failure here is ignored
        // and the update goes on.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }

        updating = false;
        updateStatusBar();
        // pendingUiUpdate is only true when completeJob ran to its end, so this branch means the
        // job succeeded.
        if (pendingUiUpdate) {
            try {
                // In the tutorial the arrow moves from the do-job button to the back button,
                // because after the first job the next step is to leave the screen.
                if (GameConstants.tutorialMode) {
                    Animation shake = AnimationUtils.loadAnimation(this,
                            R.anim.shake_right_left);
                    // A ten-second shake repeated without end (-1 is Animation.INFINITE) until the
                    // back tap clears it in onClick.
                    shake.setDuration(10000);
                    shake.setRepeatCount(-1);
                    ImageView mybtn = (ImageView) this
                            .findViewById(R.id.ArrowBack);
                    mybtn.setVisibility(View.VISIBLE);
                    mybtn.setAlpha(GameConstants.arrowAlpha);
                    mybtn.startAnimation(shake);

                    this.findViewById(R.id.ArrowDoJob).clearAnimation();
                    this.findViewById(R.id.ArrowDoJob).setVisibility(View.GONE);

                    // lastClickedId is the row of the job just performed, recorded by onClick.
                    this.findViewById(lastClickedId).clearAnimation();

                    Animation shake1 = AnimationUtils.loadAnimation(this,
                            R.anim.tutorial_scapupdown);
                    this.findViewById(R.id.btnBack).startAnimation(shake1);
                }

                // Every requirement still short (required count above held quantity) gets a red
                // badge; consumeJobItems may have just lowered quantities across all jobs.
                for (Encounter e : GameState.messageList) {
                    for (int u = 0; u < e.getEnemies().size(); u++) {
                        Item2 i2 = (Item2) e.getEnemies().get(u);
                        if (i2.getCount() > i2.getQuantity()) {
                            // Badge views use the id 100000 + item id + job id + job cash
                            // (getChance); for item 7 in job 3 paying 500 that is 100510. Child 1
                            // of the badge layout is the count text.
                            RelativeLayout rl = (RelativeLayout) this.findViewById((int) (100000l + i2
                                    .getId() + e.getId() + e.getChance()));
                            TextView i = (TextView) rl.getChildAt(1);
                            i.setBackgroundResource(R.drawable.weapon_count_red_bg);
                            i.refreshDrawableState();
                        }

                    }
                }

                ((TextView) findViewById(R.id.txtLevel))
                        .setText(""
                                + GameState.selectedProperty.getLevel());
                // levelProgressBar is only assigned in updatePlayerStats, which onCreate runs
                // before any job can start.
                levelProgressBar
                        .setMax(GameState.selectedProperty
                                .getMaxExperience());
                levelProgressBar
                        .setProgress(GameState.selectedProperty
                                .getExperience());
                ((TextView) findViewById(R.id.txtExpPoints))
                        .setText("("
                                + GameState.selectedProperty
                                .getExperience()
                                + "/"
                                + GameState.selectedProperty
                                .getMaxExperience() + ")");

                if (!pendingWeaponName.equals("")) {
                    try {
                        for (Encounter e : GameState.messageList) {
                            for (int u = 0; u < e.getEnemies().size(); u++) {
                                Item2 i = (Item2) e.getEnemies().get(u);
                                // The dropped item raises the held quantity in every job row that
                                // needs it; for a job needing 2 and holding 1, the add gives 2,
                                // which meets the need.
                                if (rewardItem != null) {
                                    if (i.getId() == rewardItem.getId()) {
                                        i.addQuantity(1);
                                        if (i.getCount() <= i.getQuantity()) {
                                            // A job is marked finished only when every one of its
                                            // requirements is met, not just the one the drop
                                            // satisfied.
                                            boolean allMet = true;
                                            for (int k = 0; k < e.getEnemies().size(); k++) {
                                                Item2 other = (Item2) e.getEnemies().get(k);
                                                if (other.getCount() > other.getQuantity()) {
                                                    allMet = false;
                                                }
                                            }
                                            if (allMet) {
                                                e.setFinished(true);
                                            }
                                            RelativeLayout rl = (RelativeLayout) this.findViewById((int) (100000l + i
                                                    .getId() + e.getId() + e.getChance()));
                                            TextView count = (TextView) rl.getChildAt(1);
                                            // A requirement now met loses its red badge.
                                            count.setBackgroundResource(R.drawable.weapon_count_bg);
                                        }
                                    }
                                }
                            }
                        }
                        // Cleared so the same drop is not counted again on a later refresh.
                        rewardItem = null;
                    } catch (Exception e) {

                    }


                    // The drop is announced in a dialog that cannot be cancelled;
                    // JobsCancelListener handles OK. On this path jobRunning stays set here.
                    AlertDialog.Builder dg = new AlertDialog.Builder(this);
                    dg.setTitle(getString(R.string.dialog_title));
                    dg.setMessage(getString(R.string.msg_weapon_gained, pendingWeaponName));
                    dg.setCancelable(false);
                    dg.setPositiveButton(getString(R.string.txt_ok), new JobsCancelListener(this));
                    dg.show();
                    pendingWeaponName = "";
                    weaponDropped = false;
                } else {
                    // Without a drop the job is over, so taps on rows and the back key work again.
                    jobRunning = false;
                }

            } catch (Exception e) {
                Log.e("JOBS ", "updateUI() " + e.getMessage());
            } finally {
                // The flag is cleared even when a step above throws, so the next refresh does not
                // take the success path by mistake.
                pendingUiUpdate = false;
            }
            // finishIfDone runs while levelUp is still set, so a level-up keeps the screen open
            // for the upgrade launch below.
            finishIfDone();
        } else {
            // The job-failed text is shown only when no sync status is set.
            String msg = "";
            if (syncStatus.equals("")) {
                msg = getString(R.string.msg_job_failed);
            }
            AlertDialog.Builder dg = new AlertDialog.Builder(this);
            dg.setTitle(getString(R.string.dialog_title));
            dg.setMessage(msg);
            dg.setPositiveButton(getString(R.string.txt_ok), new JobsDismissListener(this));
            dg.show();
        }

        // On a level-up the upgrade screen opens with loadFromServer set and request code 2015;
        // onActivityResult also finishes this screen when 2015 returns.
        if (levelUp) {
            levelUp = false;
            Intent i = new Intent(Jobs.this, UpgradeSP.class);
            i.putExtra("loadFromServer", true);
            startActivityForResult(i, 2015); finish();
        }
        syncStatus = "";

    }


    /**
     * Runs the syncPlayerToServer routine on a background thread.
     */
    final void syncStats() {
        // serverConfig.isRunning is set by completeJob and recordPurchase, so a sync only runs
        // when local changes exist; otherwise navigation happens at once.
        if (GameState.serverConfig.isRunning()) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.msg_syncing_stats)
                    + "...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            // When a sync thread is already running the dialog is still shown, but a second sync
            // is not started.
            if (!syncing) {
                JobsLoadThread t = new JobsLoadThread(this);
                t.start();
            }
        } else {
            navigateByDestination();
        }

    }


    /**
     * Opens the screen selected by the destination member variable, or offers
     * a retry if the sync failed.
     */
    final void navigateByDestination() {

        // Same guarded dismiss as in refreshUi; a dialog whose window is gone throws and is
        // ignored.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
        // In debug mode syncPlayerToServer has already reset the data and restarted the game, so
        // nothing opens here.
        if (GameState.isDebugMode) {
            return;
        }
        // GameState.isRefreshing marks a sync that needs retrying; the retry dialog replaces the
        // navigation.
        if (!GameState.isRefreshing) {
            switch (destination) {

                case 1: {
                    final Intent intent = new Intent(Jobs.this,
                            Bank.class);
                    startActivity(intent); finish();
                    break;
                }
                case 2: {
                    // Godfather opens with the category from selectJobItem, or with none when
                    // pendingCategoryId is -1.
                    openGodfather(pendingCategoryId);
                    break;
                }
                case 3: {
                    final Intent intent = new Intent(Jobs.this, Doctor.class);
                    startActivity(intent); finish();
                    break;
                }
                case 4: {
                    final Intent intent = new Intent(Jobs.this,
                            Recruit.class);
                    startActivity(intent); finish();
                    break;
                }
                case 5: {
                    final Intent intent = new Intent(Jobs.this,
                            GangInfoDialog.class);
                    intent.putExtra("gang",
                            GameState.selectedProperty);

                    // Gang info opens with request code 1901 and the current player record; this
                    // screen then finishes, so the result comes to no handler here.
                    startActivityForResult(intent, 1901);
                    finish();
                    break;
                }
                // Values with no screen, such as 100 after an energy refill, only sync.
                default: {

                }
            }
        } else {
            showSyncFailureDialog();
        }
    }

    /**
     * Prompt the user to either retry syncing their stats or close the dialog.
     */
    private void showSyncFailureDialog() {
        // The dialog only appears while a refresh is still flagged.
        if (GameState.isRefreshing) {
            final AlertDialog.Builder dg = new AlertDialog.Builder(this);
            dg.setTitle(getString(R.string.dialog_title));
            dg.setMessage(getString(R.string.msg_sync_fail));
            dg.setPositiveButton("Retry", new JobsRetryListener(this));
            dg.setNegativeButton("Close", new JobsConfirmListener(this));
            dg.show();
        }

    }

    /**
     * Finish the activity off entirely.
     */
    final void closeActivity() {
        finish();
    }

    /**
     * Sync player data to the server and handle the result.
     */
    final synchronized void syncPlayerToServer() {
        // Synchronized so two sync threads on this activity cannot interleave; with no unsynced
        // changes nothing is sent.
        if (GameState.serverConfig.isRunning()) {
            syncing = true;
            // Current stats are copied in before sending: energy as is, stamina through setExp and
            // health through setTrainingsDone.
            GameState.serverConfig
                    .setEnergy(GameState.selectedProperty.getEnergy());
            GameState.serverConfig
                    .setExp(GameState.selectedProperty.getStamina());
            GameState.serverConfig
                    .setTrainingsDone(GameState.selectedProperty.getHealth());
            GameState.serverConfig
                    .setUpkeep(GameState.selectedProperty.getUpkeep());
            GameState.serverConfig
                    .setIncome(GameState.selectedProperty.getIncome());

            // SyncManager.sync posts the data to gw_syncRequest.aspx with the app preferences key
            // and reports success as a boolean.
            boolean synced = SyncManager.sync("gw_syncRequest.aspx",
                    GameConstants.appPrefsKey);
            if (synced) {
                syncStatus = "success";
                syncSucceeded = true;
                Log.d("Status", syncStatus);
                // After a good sync serverConfig starts over as a new PlayerProgress, so the next
                // sync starts from an empty record.
                GameState.serverConfig = new PlayerProgress();
            }
            // In debug mode all progress is reset and saved, the dashboard is closed and the game
            // restarts from StartGame.
            if (GameState.isDebugMode) {
                GameState.serverConfig = new PlayerProgress();
                UserDataStore.savePlayerProgress(this,
                        GameState.serverConfig);
                GameConstants.dashBoard.finish();
                GameConstants.dashBoard = null;
                startActivity(new Intent(getApplicationContext(),
                        StartGame.class));
                finish();
            } else {

                // syncing is cleared whether or not the send succeeded, so later taps and syncs
                // are accepted again.
                syncing = false;
            }

        }


    }

    final void startDataLoad() {
        try {
            // The ad thread is started with this activity; any failure to start it is ignored.
            AdLaunchThread t = new AdLaunchThread(this);
            t.start();
        } catch (Exception e) {
        }
    }

    /**
     * Handles the PlayHaven result that comes back with request code 9898; only a dismissal of
     * type Purchase is acted on, and any exception ends processing without a message.
     */
    private void handlePurchaseResult(Intent i) {

        try {
            PlayHavenView.DismissType type = (PlayHavenView.DismissType) i
                    .getSerializableExtra("dismissType");

            if (type == PlayHavenView.DismissType.Purchase) {
                Bundle transactionData = i
                        .getBundleExtra("data");
                if (transactionData != null) {
                    // Purchases sit in the "data" bundle under "data.purchase" as a parcelable
                    // list.
                    List<Purchase> purchases = transactionData.getParcelableArrayList(
                            "data.purchase");

                    for (Purchase purchase : purchases) {


                        // Purchases are ignored in tutorial mode.
                        if (!GameConstants.tutorialMode && purchase != null) {
                            String sku = purchase.getSKU();


                            // SKUs containing "2co" in any case open the gang war web page instead
                            // of rewarding in game.
                            if (sku.toLowerCase().contains("2co".toLowerCase())) {
                                if (!GameState.gangWarPageUrl.equals("")) {
                                    String gangWarUrl;
                                    // open the web page
                                    String tmpCode = GameUtils
                                            .stripPrefix(sku);

                                    // A code taken from the SKU by GameUtils.stripPrefix is added
                                    // when non-empty, giving for gang 42 and code ABC the page URL
                                    // plus "?id=42&code=ABC"; otherwise only the id is sent.
                                    if (tmpCode != null && !tmpCode.equals("")) {
                                        gangWarUrl = GameState.gangWarPageUrl + "?id="
                                                + GameState.selectedProperty
                                                .getGangId() + "&code=" + tmpCode;
                                    } else {
                                        gangWarUrl = GameState.gangWarPageUrl + "?id="
                                                + GameState.selectedProperty
                                                .getGangId();
                                    }

                                    Intent intent = new android.content.Intent(
                                            Intent.ACTION_VIEW, Uri.parse(gangWarUrl));

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    // With no gang war page configured, the share message is
                                    // cleared and nothing opens.
                                    GameConstants.shareMessage = "";
                                }
                            } else {
                                // Other SKUs are left in GameConstants for the next screen to
                                // handle, and this screen closes.
                                GameConstants.shareMessage = sku;
                                GameConstants.playHavenPurchase = purchase;
                                finish();
                            }
                        }

                        Log.d("PH-UPSight",
                                "Purchase: (" + purchase.getSKU() + ") "
                                        + purchase.getTitle());
                    }


                }
            }
        } catch (Exception e) {
        }
    }


    private void handleJobTap(View v) {
        try {
            if (!jobRunning) {
                // Job rows use the id 1000 + job id, so a view id of 1005 is job 5.
                int jobId = v.getId() - 1000;
                // If no cached job has that id, an empty Encounter is checked instead.
                Encounter job = new Encounter();
                if (GameState.messageList != null) {
                    for (int u = 0; u < GameState.messageList.size(); u++) {
                        if (GameState.messageList.get(u).getId() == jobId) {
                            job = GameState.messageList.get(u);
                            break;
                        }
                    }
                }
                // GameConstants.maxEnergy counts jobs done and is raised by performJob. Below the
                // cap from GameUtils.levelCap for the level, the tap is checked normally; once
                // reached, AddsDialog opens and the count starts again at 0. With a cap of 5, the
                // sixth tap opens the dialog.
                if (GameConstants.maxEnergy < GameUtils.levelCap(GameState.selectedProperty.getLevel())) {

                    checkJobRequirements(job);
                } else {
                    final Intent refillscreen = new Intent(Jobs.this, AddsDialog.class);
                    startActivity(refillscreen);
                    GameConstants.maxEnergy = 0;
                }


            }
        } catch (Exception e) {

        }
    }

    /**
     * Redraws after a purchase; on "success" every requirement of the bought item whose required
     * count is at most item.getCount() loses its red badge, and the cash text is refreshed.
     */
    void applyPurchaseResult(Item2 item) {
        updateStatusBar();

        if (purchaseResult.equals("success")) {
            // Mark the bought item as available in every job that needs it.

            for (Encounter e : GameState.messageList) {
                for (int u = 0; u < e.getEnemies().size(); u++) {
                    Item2 i = (Item2) e.getEnemies().get(u);
                    if (i.getId() == item.getId()
                            && i.getCount() <= item.getCount()) {
                        RelativeLayout rl = (RelativeLayout) this.findViewById((int) (100000l + i
                                .getId() + e.getId() + e.getChance()));

                        TextView count = (TextView) rl.getChildAt(1);
                        count.setBackgroundResource(R.drawable.weapon_count_bg);
                        count.refreshDrawableState();
                    }
                }

            }
            String cash = GameUtils
                    .formatCurrency(GameState.selectedProperty.getCash());

            TextView txtCash = (TextView) findViewById(R.id.txtCash);

            txtCash.setText(cash);
        } else {
            AlertDialog.Builder dg = new AlertDialog.Builder(this);
            dg.setTitle(getString(R.string.dialog_title));
            dg.setMessage("Unable to Buy item. Please try again!");
            dg.setPositiveButton("OK", null);
            dg.show();

        }

    }


    private void purchaseItems(Item2 item, int quantity) {
        buying = true;
        boolean proceed;
        String msg = "";
        String income = "";
        // Total price and the upkeep after the purchase: 3 items at 200 each cost 600, and with
        // upkeep 900 and item upkeep 50 the new upkeep is 1050.
        double cost = item.getPrice() * quantity;
        double currentIncome = (GameState.selectedProperty
                .getUpkeep() + item.getUpkeep()
                * quantity);

        // Checks in order: cash first, then whether income still covers the new upkeep. With cash
        // 500 the 600 purchase fails on cash; with income 1000 the 1050 upkeep fails on income.
        if (GameState.selectedProperty.getCash() < cost) {
            income = getString(R.string.msg_insufficient_cash_weapons_goto_godfather);

        } else if (GameState.selectedProperty
                .getIncome() - currentIncome < 0) {
            income = (getString(
                    R.string.msg_insufficient_income,
                    GameUtils.formatCurrency(item.getUpkeep()
                            * quantity)));
            msg = income;
        }
        // An empty message means both checks passed.
        proceed = income.equals("");

        if (!proceed) {
            buying = false;
            if (income
                    .equalsIgnoreCase(getString(R.string.msg_insufficient_cash_weapons_goto_godfather))) {
                // Not enough cash opens the cash refill dialog; not enough income opens the income
                // refill dialog.
                showStatusDialog(StatKeys.cashKey);
            } else if (income.equalsIgnoreCase(msg)) {
                showStatusDialog(StatKeys.incomeKey);
            } else {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        this);
                alertDialog.setTitle(getString(R.string.dialog_title));
                alertDialog.setMessage(income);
                alertDialog.setPositiveButton(
                        getString(R.string.txt_ok), null);
                alertDialog.show();
            }

        }

        if (proceed) {
            startItemPurchase(item, quantity);
        }
    }



    private void selectJobItem(Encounter job, int itemId) {

        // The requirement is found by id; if none matches, selectedItem keeps its earlier value.
        for (int i = 0; i < job.getEnemies().size(); i++) {
            if (((Item2) job.getEnemies().get(i)).getId() == itemId) {
                selectedItem = (Item2) job.getEnemies().get(i);
                break;
            }
        }
        if (selectedItem != null) {
            // Only a requirement still short (held below required) can be bought.
            if (selectedItem.getQuantity() < selectedItem
                    .getCount()) {
                // Type 3 items can never be bought here.
                if (selectedItem.getTypeId() == 3) {
                    Toast toast = Toast.makeText(this, "Special Items cannot be purchased", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();

                } else if (selectedItem.isRestricted()) {
                    // Restricted items with source 0 come only from job drops; source 1 items are
                    // sold in Godfather, so the screen syncs and opens Godfather at the item's
                    // category.
                    if (selectedItem.getSource() == 0) {
                        Toast toast = Toast.makeText(this, "You can only recieve this item by performing Jobs", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    } else if (selectedItem.getSource() == 1) {
                        pendingCategoryId = selectedItem
                                .getCategory();
                        destination = 2;
                        syncStats();
                    }
                } else {
                    // Below the item's required level only a toast appears; otherwise the item
                    // dialog opens to buy it.
                    if (GameState.selectedProperty.getLevel() < selectedItem.getRequiredLevel()) {
                        Toast toast = Toast.makeText(this, "Required Level for this item is " + selectedItem.getRequiredLevel(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    } else {
                        showItemDialog();
                    }

                }

            } else {
                Toast toast = Toast.makeText(this, "You already have the required items, and can perform the job", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        }
    }


    /**
     * Uses up the consumable items (types 10 and 11) that the job requires.
     *
     * @param job The job that was performed.
     */
    private void consumeJobItems(Encounter job) {
        // Only types 10 and 11 are used up by a job; for each, the required count is taken from
        // the player's stock, from every job row that needs the item, and is logged in
        // serverConfig.
        List<Item2> jobItems = job.getEnemies();
        consumableItems = new ArrayList<>();
        boolean found = false;
        for (int i = 0; i < jobItems.size(); i++) {
            Item2 item = jobItems.get(i);
            if (item.getTypeId() == 10 || item.getTypeId() == 11) {
                found = false;
                int count = item.getCount();
                int remaining = item.getQuantity() - count;
                Log.i("consume", "" + count);
                List<TrainingEntry> entries = GameState.serverConfig.getTrainingEntries();
                // The first owned copy with a non-negative quantity loses the required count; with
                // 5 owned and 2 required, 3 remain.
                List<Item2> ownedItems = GameState.selectedProperty.getItems();
                if (ownedItems != null && ownedItems.size() != 0) {
                    for (int j = 0; j < ownedItems.size(); j++) {
                        if (ownedItems.get(j).getId() == item.getId() && ownedItems.get(j).getQuantity() >= 0) {
                            ownedItems.get(j).addQuantity(-count);
                            break;
                        }
                    }
                }
                // serverConfig keeps one entry per item, its item id stored through setTimestamp;
                // the used count is added to an existing entry's progress, or a new entry starts
                // with it.
                for (int j = 0; j < entries.size(); j++) {
                    if (entries.get(j).getTimestamp() == item.getId()) {
                        entries.get(j).addProgress(count);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    TrainingEntry newTrainingEntry = new TrainingEntry();
                    newTrainingEntry.setProgress(count);
                    newTrainingEntry.setTimestamp(item.getId());
                    GameState.serverConfig.addTrainingEntry(newTrainingEntry);
                }
                // The job just done is marked unfinished because its consumables are gone.
                job.setFinished(false);
                if (GameState.messageList != null
                        && GameState.messageList.size() != 0) {
                    for (int j = 0; j < GameState.messageList.size(); j++) {
                        Encounter other = GameState.messageList.get(j);
                        for (int k = 0; k < other.getEnemies().size(); k++) {
                            Item2 jobItem = (Item2) other.getEnemies().get(k);
                            // Every job's copy of the item drops by the same count, and any job
                            // left with a requirement above its held quantity is marked
                            // unfinished; with 3 left, a job needing 4 becomes unfinished.
                            if (jobItem.getId() == item.getId()
                                    && jobItem.getQuantity() >= 0) {
                                jobItem.addQuantity(-count);
                            }
                            if (jobItem.getCount() > jobItem.getQuantity()) {
                                other.setFinished(false);
                                Log.i("job name", other.getText());
                            }
                        }
                    }
                }
            }
            // Runs once for every requirement of the job, consumable or not.
            GameUtils.clampStatsNonNegativeLegacy();
        }
    }


    private void completeJob(Encounter job, boolean weaponDropped) {
        // experienceGained is the lifetime experience total after this job; the level-up step
        // below measures from it.
        long experienceGained = GameState.selectedProperty.getTotalExperience()
                + job.getSkillCount();
        // The level is reached when the current experience plus the job's experience hits the
        // maximum; 90 + 15 against a maximum of 100 is a level-up.
        if (((long) (GameState.selectedProperty
                .getExperience() + job.getSkillCount())) >= GameState.selectedProperty
                .getMaxExperience()) {
            levelUp = true;
        }
        // Marks serverConfig as holding unsynced changes, which syncStats checks.
        GameState.serverConfig.setRunning(true);
        // getChance is the job's cash reward and getTurn its energy cost; both go into the totals
        // and the per-sync deltas.
        GameState.serverConfig.setCash(GameState.serverConfig
                .getCash() + job.getChance());
        GameState.serverConfig.setJobCashDelta(GameState.serverConfig.getJobCashDelta() + job.getChance());
        GameState.serverConfig.setExperience(GameState.serverConfig
                .getExperience() + job.getSkillCount());
        GameState.serverConfig
                .setJobCount(GameState.selectedProperty.getJobCount() + 1);
        // Energy and job count are computed from selectedProperty before it is changed below, so
        // the cost is applied once to each record.
        GameState.serverConfig.setEnergy(GameState.selectedProperty
                .getEnergy() - job.getTurn());
        GameState.serverConfig.setEnergyDelta(GameState.serverConfig.getEnergyDelta() - job.getTurn());
        GameState.serverConfig
                .setIncome(GameState.selectedProperty.getIncome());
        GameState.serverConfig
                .setUpkeep(GameState.selectedProperty.getUpkeep());
        GameState.serverConfig
                .setExp(GameState.selectedProperty.getStamina());
        GameState.serverConfig
                .setTrainingsDone(GameState.selectedProperty.getHealth());
        consumeJobItems(job);

        recordJobStats(job);


        // A level-up adds GameConstants.retryCount skill points, and a bonus point when the new
        // level is even; going from 3 to 4 adds one.
        if (levelUp) {
            GameState.serverConfig.setSkillPoints(GameState.serverConfig.getSkillPoints()
                    + GameConstants.retryCount);
            int levelEquivalent = GameState.selectedProperty
                    .getLevel() + 1;
            if (levelEquivalent % 2 == 0) {
                GameState.serverConfig
                        .setBonusPoints(GameState.serverConfig.getBonusPoints() + 1);
            }

        }

        // A dropped leader item is logged as an entry keyed by its id with a count of 1.
        if (weaponDropped) {
            TrainingEntry newTrainingEntry = new TrainingEntry();
            newTrainingEntry
                    .setTimestamp(job.getLeader()
                            .getId());
            newTrainingEntry.setTrainingId(1);
            GameState.serverConfig
                    .addTrainingEntry(newTrainingEntry);
        }
        GameState.selectedProperty.setCash(GameState.selectedProperty
                .getCash() + job.getChance());
        GameState.selectedProperty.setTotalExperience(GameState.selectedProperty
                .getTotalExperience() + job.getSkillCount());
        GameState.selectedProperty.setExperience(GameState.selectedProperty
                .getExperience() + job.getSkillCount());
        GameState.selectedProperty.setJobCount(GameState.selectedProperty
                .getJobCount() + 1);
        GameState.selectedProperty.setEnergy(GameState.selectedProperty
                .getEnergy() - job.getTurn());
        if (weaponDropped) {
            // GameUtils.takeOneItem gives the item that refreshUi then adds to the job rows.
            rewardItem = GameUtils.takeOneItem(job
                    .getLeader());
        }
        // Both flags are set last, so refreshUi takes the success path only when all the updates
        // above have run.
        pendingUiUpdate = true;
        jobCompleted = true;
        GameConstants.statsChanged = true;
        // The new maximum is totalCost(level+1) - totalCost(level) and the new experience is the
        // total minus totalCost(level), both using the level before the increment. With totalCost
        // values 100 and 250 and a total of 120, experience becomes 20 and the maximum 150.
        if (levelUp) {
            int lastCumulative = (int) (GameUtils.totalCost(GameState.selectedProperty.getLevel() + 1)
                    - GameUtils.totalCost(GameState.selectedProperty.getLevel()));

            int newExp = (int) (experienceGained - GameUtils
                    .totalCost(GameState.selectedProperty.getLevel()));
            GameState.selectedProperty.setLevel(GameState.selectedProperty.getLevel() + 1);
            GameState.selectedProperty.setExperience(newExp);
            GameState.selectedProperty.setMaxExperience(lastCumulative);

        }

    }



    private void openGodfather(int categoryId) {
        final Intent intent = new Intent(Jobs.this, GodfatherNew.class);
        // -1 means no category, so Godfather opens without the extra.
        if (categoryId != -1) {
            intent.putExtra("categoryId", categoryId);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Given an item and quantity, start a purchase thread.
     *
     * @param item     The item to purchase.
     * @param quantity The number of items to purchase.
     */
    private void startItemPurchase(Item2 item, int quantity) {

        // The item is kept so the result handling after the thread can find it.
        pendingPurchase = item;
        Thread applyThread = new JobsApplyThread(this, item, quantity);
        applyThread.start();
    }

    /**
     * Iterates through the items required by a given job and determines if you
     * have them to proceed with the job.
     *
     * @param job The job in question
     * @return Whether or not you have the items required to perform the job.
     */
    private boolean hasRequiredItems(Encounter job) {
        List<Item2> enemies = job.getEnemies();
        List<Item2> items = GameState.selectedProperty.getItems();
        boolean proceed = false;
        // A job already marked finished passes without checking items.
        if (job.isFinished()) {
            proceed = job.isFinished();
        } else {
            // A player with no items passes only if the job is already finished, which this branch
            // has ruled out.
            if (items == null || items.size() == 0) {
                proceed = job.isFinished();
            } else {
                // Counts requirements covered by an owned item with enough quantity. A job with no
                // requirements passes here, because 0 equals its size.
                int itemsComboFound = 0;
                if (enemies != null && enemies.size() != 0) {
                    for (int i = 0; i < enemies.size(); i++) {
                        Item2 item = enemies.get(i);
                        for (int j = 0; j < items.size(); j++) {
                            if (item.getId() == items.get(j).getId()
                                    && item.getCount() <= items.get(j).getQuantity()) {
                                itemsComboFound++;
                            } else {
                                // At the first owned item that matches but is short, its image is
                                // loaded for the purchase view, a toast appears and the item is
                                // offered through selectJobItem.
                                if (item.getId() == items.get(j).getId()
                                        && items.get(j).getQuantity() < item.getCount()) {
                                    int id = (int) item.getId();
                                    GameConstants.drawableBackground = ImageLoader
                                            .loadDrawable(item.getImageUrl());

                                    Toast.makeText(this, "You dont have required item.", Toast.LENGTH_SHORT).show();
                                    selectJobItem(job, id);
                                    break;
                                }
                            }
                        }

                        // Stop checking as soon as nothing has matched so far.
                        if (itemsComboFound == 0) {
                            break;
                        }
                    }
                }

                // All requirements must be covered; with 2 requirements, 2 matches are needed.
                if (itemsComboFound == enemies.size()) {
                    proceed = true;
                }


            }
        }
        return proceed;
    }

    /**
     * Checks whether the job can be performed and either starts it or tells
     * the user what is missing.
     *
     * @param job The job that the user has selected.
     */
    private void checkJobRequirements(Encounter job) {
        // Requirements are checked in order (items, crew size against getRound, energy against
        // getTurn, level), and the first failure decides the message.
        String msg = "";
        boolean showToast = false;

        if (!hasRequiredItems(job)) {
            msg = getString(R.string.msg_insufficient_weapon);
            showToast = true;

        } else if (GameState.selectedProperty
                .getGangSize() < job.getRound()) {
            msg = getString(R.string.msg_insufficient_gangmembers);
        } else if ((GameState.selectedProperty.getEnergy() < job
                .getTurn())) {
            msg = getString(R.string.msg_insufficient_energy);
        } else if (GameState.selectedProperty.getLevel() < job
                .getLevel()) {
            msg = (getString(
                    R.string.msg_required_level, job.getLevel()));
        }
        boolean proceed = msg.equals("");

        if (!proceed) {

            // The failure is told apart by comparing against the localized strings: energy and
            // crew open refill dialogs, missing items a toast, and level an alert.
            if (msg.equals(getString(R.string.msg_insufficient_energy))) {
                showStatusDialog(StatKeys.fuelKey);
            } else if (msg.equals(getString(R.string.msg_insufficient_gangmembers))) {
                showStatusDialog(StatKeys.crewMembersKey);
            } else {
                try {

                    if (showToast) {
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    } else {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                this);
                        alertDialog.setTitle(getString(R.string.dialog_title));
                        alertDialog.setMessage(msg);
                        alertDialog.setPositiveButton(
                                getString(R.string.txt_ok), null);
                        alertDialog.show();
                    }

                } catch (Exception ex) {
                }
            }
        } else {
            // Every check passed, so the job starts with a progress dialog on a background thread.
            startJob(job);
        }

    }

    private void openErrorReport(String packageName) {

        // The report screen gets the package name and this screen closes.
        final Intent intent = new Intent(Jobs.this, ReportErr.class);
        intent.putExtra("packageName", packageName);
        startActivity(intent);
        finish();
    }

    /**
     * Store a newly purchased item in the player's sync data.
     *
     * @param item     The item to store.
     * @param quantity The number of items purchased.
     */
    final void recordPurchase(Item2 item, int quantity) {
        GameState.serverConfig.setRunning(true);
        List<TrainingEntry> list = GameState.serverConfig.getTrainingEntries();
        boolean found = false;
        // Every existing entry for the item grows by the bought quantity; 2 already logged plus 3
        // bought gives 5. With no entry, a new one starts at the quantity.
        if (list != null) {
            for (int u = 0; u < list.size(); u++) {
                if (list.get(u).getTimestamp() == item.getId()) {
                    // An existing entry for the item grows by this quantity.
                    list.get(u).setTrainingId(list.get(u).getTrainingId() + quantity);
                    found = true;
                }
            }
        }
        if (!found) {
            TrainingEntry newTrainingEntry = new TrainingEntry();
            newTrainingEntry.setTimestamp(item.getId());
            newTrainingEntry.setTrainingId(quantity);
            GameState.serverConfig.addTrainingEntry(newTrainingEntry);
        }
        // Cost and upkeep follow the same rules as purchaseItems; cash and the weapon cash delta
        // fall by the cost, and the new upkeep is stored in both records.
        double cost = item.getPrice() * quantity;
        double oldIncome = GameState.selectedProperty
                .getUpkeep();
        double currentIncome = GameState.selectedProperty
                .getUpkeep() + item.getUpkeep() * quantity;
        GameState.serverConfig.setCash(GameState.serverConfig.getCash()
                - cost);
        GameState.serverConfig.setWeaponCashDelta(GameState.serverConfig.getWeaponCashDelta()
                - cost);
        GameState.serverConfig.setUpkeep(currentIncome);
        GameState.serverConfig
                .setIncome(GameState.selectedProperty.getIncome());
        GameState.serverConfig
                .setEnergy(GameState.selectedProperty.getEnergy());
        GameState.serverConfig
                .setExp(GameState.selectedProperty.getStamina());
        GameState.serverConfig
                .setTrainingsDone(GameState.selectedProperty.getHealth());
        GameState.selectedProperty.setCash(GameState.selectedProperty
                .getCash() - cost);

        // Read afterwards by applyPurchaseResult.
        purchaseResult = "success";
        GameState.selectedProperty.setUpkeep(currentIncome);
        updateOwnedItem(item, quantity);
        buying = false;
    }

    /**
     * Show the refill dialog for the given stat.
     *
     * @param statKey The key of the stat that is missing.
     */
    private void showStatusDialog(String statKey) {
        // Only one refill dialog at a time; handleOfferResult clears the flag when request 1902
        // comes back.
        if (!dialogShowing) {
            dialogShowing = true;
            RefillDialog refill = new RefillDialog(this, 1902, statKey);
            refill.show();
        }

    }

    /**
     * Adds the purchased quantity to the player's copy of the item.
     *
     * @param item     The item that was bought.
     * @param quantity The number of items bought.
     */
    private void updateOwnedItem(Item2 item, int quantity) {
        List<Item2> items = GameState.selectedProperty.getItems();
        if (items != null && items.size() != 0) {

            // Only the first owned copy with the same id grows; if the player has none, only
            // GameUtils.updateItemQuantity is told.
            for (int u = 0; u < items.size(); u++) {
                if (items.get(u).getId() == item.getId()) {
                    items.get(u).addQuantity(quantity);
                    break;
                }
            }

        }
        GameUtils.updateItemQuantity(item.getId(), quantity);
        GameUtils.clampStatsNonNegativeLegacy();
    }

    /**
     * Show a progress dialog and perform the given job on a background thread.
     *
     * @param job The job to perform.
     */
    private void startJob(Encounter job) {
        // Set before the dialog and thread so that back and other job taps are ignored at once.
        jobRunning = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_performing_actiom)
                + "...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        JobLoadThread t = new JobLoadThread(this, job);
        t.start();
    }

    /**
     * Executes the given job and applies its rewards and costs to the player.
     *
     * @param job - The job to complete.
     */
    final void performJob(Encounter job) {
        updating = true;
        Random r = new Random();
        // nextInt(100) gives 0 to 99, and the leader drops when the roll is at most its count; a
        // count of 30 drops on 31 of the 100 rolls.
        int dropChance = r.nextInt(100);

        if ((job.getLeader() != null)
                && dropChance <= job.getLeader().getCount()) {
            weaponDropped = true;
            pendingWeaponName = job.getLeader().getName();
        }

        try {
            // Runs on the job thread, so the 750 ms pause holds the progress dialog without
            // blocking the screen; an interrupt only shortens it.
            Thread.sleep(750);
        } catch (InterruptedException e) {
        }

        // Counts jobs toward the cap that handleJobTap checks.
        GameConstants.maxEnergy++;

        completeJob(job, weaponDropped);

    }

    /**
     * Go back to the start screen and close the dashboard.
     */
    private void refreshOfferTimer() {
        // Used when the player record is missing or job rows cannot be built; if the dashboard is
        // null, the resulting exception is ignored.
        final Intent intent = new Intent(Jobs.this, StartGame.class);
        startActivity(intent); finish();
        try {
            GameConstants.dashBoard.finish();
        } catch (Exception e) {

        }
    }

    /**
     * Store the provided job's completion in the player's job summary.
     *
     * @param job The job to record.
     */
    private void recordJobStats(Encounter job) {
        // Update the job's entry in the "jobs" list and the totals of the
        // summary.
        JobsSummary summary = GameState.serverConfig
                .getJobsSummary();
        // If the job already has a record, its run count, cash, energy and experience grow; a
        // second run of a job paying 100 leaves count 2 and cash 200.
        List<JobRecord> jobs = summary.getJobs();
        boolean found = false;
        if (jobs != null) {
            for (int u = 0; u < jobs.size(); u++) {
                if ((int) job.getId() == jobs.get(u).getJobId()) {
                    jobs.get(u).setPerformedCount(jobs.get(u).getPerformedCount() + 1);
                    jobs.get(u).setCashDelta(
                            jobs.get(u).getCashDelta()
                                    + job.getChance());
                    jobs.get(u).setEnergyConsumed(
                            jobs.get(u).getEnergyConsumed() + job.getTurn());
                    jobs.get(u).setExperienceGain(
                            jobs.get(u).getExperienceGain() + job.getSkillCount());
                    found = true;
                    break;
                }
            }
        } else {
            // With no job list a new summary replaces the old one and its list is used.
            JobsSummary newJobSummary = new JobsSummary();
            GameState.serverConfig.setJobsSummary(newJobSummary);
            summary = GameState.serverConfig
                    .getJobsSummary();
            jobs = summary.getJobs();
        }
        // A first run adds a record holding this run's values.
        if (!found) {
            JobRecord newJob = new JobRecord();
            newJob.setJobId((int) job.getId());
            newJob.setPerformedCount(1);
            newJob.setCashDelta(job.getChance());
            newJob.setEnergyConsumed(job.getTurn());
            newJob.setExperienceGain(job.getSkillCount());
            jobs.add(newJob);
        }
        // The summary totals grow on every run, whatever record was updated.
        summary.setTotalCash(summary.getTotalCash() + job.getChance());
        summary.setTotalJobs(summary.getTotalJobs() + 1);
        summary.setTotalEnergy(summary.getTotalEnergy() + job.getTurn());
        summary.setTotalExp(summary.getTotalExp() + job.getSkillCount());
    }

    /**
     * Close the screen if no job is running and the player is logged in.
     */
    final void hideOfferBanner() {
        // The screen closes only when no job is in progress and the player is logged in, after the
        // session is reset.
        if (!jobRunning && GameState.isLoggedIn) {
            UiUtils.resetSession();
            finish();
        }
    }

    /**
     * Labels and timers use the title typeface, values the body typeface; the level bar takes its
     * drawable from GameConstants.drawableForeground.
     */
    private void applyTypefaces() {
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
        ((TextView) findViewById(R.id.labelJobs))
                .setTypeface(Typefaces.bodyTypeface);


        ((ProgressBar) findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);

    }

    private void updatePlayerStats() {
        try {
            // Without a player record the screen cannot be shown, so the game goes back to the
            // start screen.
            if (GameState.selectedProperty == null) {
                refreshOfferTimer();
            } else {
                String cash = GameUtils
                        .formatCurrency(GameState.selectedProperty.getCash());

                ((TextView) findViewById(R.id.txtCash)).setText(cash);
                ((TextView) findViewById(R.id.txtLevel)).setText("0");
                ((TextView) findViewById(R.id.txtCurrentEnergy))
                        .setText(""
                                + GameState.selectedProperty
                                .getEnergy());
                ((TextView) findViewById(R.id.txtMaxEnergy))
                        .setText("/"
                                + GameState.selectedProperty
                                .getMaxEnergy());
                ((TextView) findViewById(R.id.txtCurrentHealth))
                        .setText(""
                                + GameState.selectedProperty
                                .getHealth());
                ((TextView) findViewById(R.id.txtMaxHealth))
                        .setText("/"
                                + GameState.selectedProperty
                                .getMaxHealth());

                ((TextView) findViewById(R.id.txtCurrentStamina))
                        .setText(""
                                + GameState.selectedProperty
                                .getStamina());
                ((TextView) findViewById(R.id.txtMaxStamina))
                        .setText("/"
                                + GameState.selectedProperty
                                .getMaxStamina());
                ((TextView) findViewById(R.id.txtGangSize))
                        .setText(""
                                + GameState.selectedProperty
                                .getGangSize());

                ((TextView) findViewById(R.id.txtLevel))
                        .setText(""
                                + GameState.selectedProperty
                                .getLevel());


                // Caches the level bar that refreshUi later updates.
                levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
                levelProgressBar
                        .setMax(GameState.selectedProperty
                                .getMaxExperience());
                levelProgressBar
                        .setProgress(GameState.selectedProperty
                                .getExperience());
                ((TextView) findViewById(R.id.txtExpPoints))
                        .setText("("
                                + GameState.selectedProperty
                                .getExperience()
                                + "/"
                                + GameState.selectedProperty
                                .getMaxExperience() + ")");

            }
        } catch (Exception e) {
            // Any failure while filling the views shows the load failure alert.
            UiUtils
                    .showAlert(this,
                            getString(R.string.msg_load_failure));
        }
    }

    final void updateTimers() {
        try {
            // GameUtils.clampStatsNonNegative returns the countdown texts in the order cash,
            // energy, health, stamina; failures such as missing views are ignored.
            String[] timerText = GameUtils
                    .clampStatsNonNegative();
            cashTimeText.setText(timerText[0]);
            energyTimeText.setText(timerText[1]);
            healthTimeText.setText(timerText[2]);
            staminaTimeText.setText(timerText[3]);
        } catch (Exception ex) {

        }
    }

    final void updateEnergyStats() {
        try {
            // Energy, health and stamina in that order, taken from GameUtils.getStatLabels.
            int[] stats = GameUtils
                    .getStatLabels();

            ((TextView) findViewById(R.id.txtCurrentEnergy))
                    .setText("" + stats[0]);
            ((TextView) findViewById(R.id.txtCurrentHealth))
                    .setText("" + stats[1]);
            ((TextView) findViewById(R.id.txtCurrentStamina))
                    .setText("" + stats[2]);
        } catch (Exception e) {

        }
    }

    private void loadJobsIfNeeded() {
        // An empty or missing cache triggers a server fetch; otherwise the cached jobs are shown
        // at once.
        if (GameState.messageList == null
                || GameState.messageList.size() == 0) {
            fetchJobs();
        } else {
            jobsResult = "success";
            populateJobList();
        }
    }

    /**
     * Show a progress dialog and fetch the current jobs from the server on a
     * background thread.
     */
    private void fetchJobs() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_load_jobs) + "...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // JobsCheckThread receives this activity for the fetch.
        JobsCheckThread thread = new JobsCheckThread(this);
        thread.start();
    }

    /**
     * Request the list of jobs from the server and store the result with the
     * jobsResult variable.
     */
    final void requestJobsFromServer() {
        String result = "";

        try {
            HashMap<String, String> inputParams = new HashMap<String, String>();
            inputParams
                    .put("gangId", ""
                            + GameState.selectedProperty.getGangId());
            // The gang id is posted to getJobs.aspx; on a request error the result stays "" and
            // jobsResult keeps its earlier value.
            result = RequestClient.postRequest("getJobs.aspx", inputParams);
        } catch (GameException ex) {
        }
        if (!result.equals("")) {
            try {
                // Parse errors are ignored, leaving jobsResult as it was.
                jobsResult = ResponseParser.parseJobs(result);

            } catch (GameException e) {

            }
        }
    }

    /**
     * Display the list of jobs retrieved from the server. If there was an
     * issue, go back to the start screen.
     */
    final void populateJobList() {

        try {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
        // Refreshed before the list, so the status bar is current even when loading fails.
        updateStatusBar();

        if (jobsResult.equals("success")) {
            try {
                for (int u = 0; u < GameState.messageList
                        .size(); u++) {


                    // One row per cached job, full width with 4 pixels of margin above and below,
                    // added in list order.
                    jobRowView = new JobRowView(
                            this, GameState.messageList.get(u));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 4, 0, 4);
                    ((LinearLayout) this.findViewById(R.id.Jobs_List))
                            .addView(jobRowView, params);
                }
                stopOfferSession();

            } catch (Resources.NotFoundException nfe) {
                // A missing resource while building rows sends the game back to the start screen.
                refreshOfferTimer();
            }

        } else {

            AlertDialog.Builder dg = new AlertDialog.Builder(this);
            dg.setTitle(getString(R.string.dialog_title));
            dg.setMessage(getString(R.string.msg_load_jobs_failed));

            // On a failed load the OK button goes to JobsExitListener.
            dg.setPositiveButton(getString(R.string.txt_ok),
                    new JobsExitListener(this));
            dg.show();

        }
    }

    private void updateStatusBar() {
        // Only cash and the three stat values are redrawn; level and experience are refreshed
        // elsewhere.
        String cash = GameUtils.formatCurrency(GameState.selectedProperty
                .getCash());
        ((TextView) findViewById(R.id.txtCash)).setText(cash);
        ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""
                + GameState.selectedProperty.getEnergy());
        ((TextView) findViewById(R.id.txtCurrentHealth)).setText(""
                + GameState.selectedProperty.getHealth());
        ((TextView) findViewById(R.id.txtCurrentStamina)).setText(""
                + GameState.selectedProperty.getStamina());
    }

    private void showItemDialog() {
        try {
            HashMap<String, String> itemDetails = new HashMap<String, String>();
            itemDetails.put("itemId", "" + selectedItem.getId());
            itemDetails.put("itemName", selectedItem.getName());
            itemDetails.put("typeId", "" + selectedItem.getTypeId());
            itemDetails.put("builtOn", "");
            itemDetails.put("upkeep", GameUtils.formatCurrency(selectedItem.getUpkeep()));
            itemDetails.put("page", "jobs");
            // reqCount is the missing amount (required minus held): needing 3 and holding 1 gives
            // 2. BuyingAmount carries the unit price.
            int cost = selectedItem.getCount() - selectedItem.getQuantity();
            itemDetails.put("reqCount", "" + cost);
            itemDetails.put("BuyingAmount", "" + selectedItem.getPrice());

            // The dialog returns with request code 1810, handled in handleOfferResult.
            ItemDialog itemDialog = new ItemDialog(this, null,
                    itemDetails, 1810);
            itemDialog.show();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }


    private void openProperties() {
        try {
            final Intent propertiesScreen = new Intent(this, Properties.class);
            startActivity(propertiesScreen); finish();
        } catch (Exception ex) {
        }
    }

    @Override
    public void handleOfferResult(int requestCode, int resultCode, Intent data) {

        // Item dialog result: action 0 does nothing, the returned item id must match selectedItem,
        // and action 1 buys the chosen count.
        if (requestCode == 1810 && data != null) {
            try {

                // The item dialog's static flag is cleared so it can open again.
                ItemDialog.dialogShowing = false;

                if (resultCode == RESULT_OK) {

                    Bundle response = data.getExtras();
                    int action = response.getInt("action");
                    if (action == 0) {
                        return;
                    }
                    int quantity = response.getInt("count");
                    long itemId = response.getLong("itemId");

                    if (selectedItem
                            .getId() != itemId) {
                        return;
                    }
                    if (action == 1) {


                        purchaseItems(selectedItem,
                                quantity);
                    }


                }
            } catch (Exception e) {
            }

        } else if (requestCode == 1902 && resultCode == RESULT_OK) {

            // Refill dialog result: its action string names the button pressed, and the stat key
            // is only read for the energy refill pack.
            try {
                dialogShowing = false;
                Bundle response = data.getExtras();
                String statKey = response.getString("status");
                String action = response.getString("action");
                if (action
                        .equalsIgnoreCase("btnRefillGodfather")) {
                    // Both Godfather buttons sync and then open Godfather without a category
                    // unless one was set earlier.
                    destination = 2;
                    syncStats();
                } else if (action
                        .equalsIgnoreCase("btnGOTOGF")) {
                    destination = 2;
                    syncStats();
                } else if (action
                        .equalsIgnoreCase("btnGOTOSOCIAL")) {
                    destination = 4;
                    syncStats();
                } else if (action
                        .equalsIgnoreCase("btnRefillOnlineWar")
                        || action.equalsIgnoreCase("btnRefillBusiness")
                        || action.equalsIgnoreCase("btnRefillRP")) {
                    // These refills are not handled on this screen.
                } else if (action
                        .equalsIgnoreCase("btnRefillProperties")) {
                    openProperties();
                } else if (statKey
                        .equalsIgnoreCase(StatKeys.fuelKey)) {
                    if (action
                            .equalsIgnoreCase("btnRefillPack")) {
                        // The energy refill pack is keyed "15". Destination 100 has no screen,
                        // so only the sync runs.
                        GameUtils.refillStatOne(GameState.selectedStats.get("15"));   // energy pack
                        destination = 100;
                        syncStats();
                    }

                }

            } catch (Exception e) {
            }

        }


        // Every result is also passed to the parent handler, including ones handled above.
        super.handleOfferResult(requestCode, resultCode, data);
    }

    /**
     * Start the background timer thread if it is not running yet.
     */
    public void startOfferSession() {
        // At most one ticker thread runs; a stopped one must be set back to null first.
        if (workerThread == null) {
            workerThread = new Thread(new JobsTickTask(this));
            workerThread.start();
        }
    }

    @Override
    public void contentDismissed(Placement placement, PlayHavenView.DismissType type,
                                 Bundle bundle) {
    }

    @Override
    public void contentFailed(Placement placement, PlayHavenException e) {
    }

    @Override
    public void contentLoaded(Placement placement) {


        try {
            if (!GameConstants.tutorialMode) {
                // Outside the tutorial, contentTask is posted to the thread that owns
                // timerHandler, not run on the PlayHaven callback thread.
                timerHandler.post(contentTask);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Stop the background timer thread.
     */
    public void showTimedOfferDialog() {
        if (workerThread != null) {
            // Clearing the reference lets startOfferSession start a fresh thread on resume.
            workerThread.interrupt();
            workerThread = null;
        }
    }

    void finishIfDone() {
        try {

            // Reaching level 1 closes the screen, but not during a level-up, which refreshUi
            // handles by opening the upgrade screen.
            if (RewardUtils.checkLevelReached(1)) {
                if (!levelUp) {
                    finish();
                }
            }
        } catch (Exception e) {

        }
        syncStatus = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2015 is the upgrade screen, and this screen closes when it returns; 9898 carries a
        // PlayHaven purchase.
        if (requestCode == 2015) {
            finish();
        }


        if (requestCode == 9898) {
            handlePurchaseResult(data);

        }
    }

    /**
     * Id of the last job row tapped; refreshUi stops its animation in the tutorial.
     */
    int lastClickedId;

    @Override
    public void onClick(View v) {


        // Taps within 600 ms of the last accepted one are dropped, which also stops a double tap
        // from starting a job twice.
        if (System.currentTimeMillis() < lastClickTime + 600) {
            return;
        }

        lastClickTime = System.currentTimeMillis();


        super.onClick(v);

        if (GameConstants.tutorialMode) {
            // In the tutorial only the first job's row and the back button react; tapping that row
            // turns on the back button and makes the row unclickable.
            if (v.getId() - 1000 == GameState.messageList.get(0).getId()) {
                findViewById(R.id.btnBack).setOnClickListener(this);
                try {
                    v.setClickable(false);
                } catch (Exception e) {
                }
            } else {
                if (v.getId() != R.id.btnBack) {
                    return;
                } else {
                    this.findViewById(R.id.ArrowBack).clearAnimation();
                    this.findViewById(R.id.ArrowBack).setVisibility(View.GONE);
                }
            }
        }

        if (v.getId() == R.id.btnBack) {
            // Back closes the screen unless a job is running, or the tutorial player has not yet
            // done a job.
            if (!GameConstants.tutorialMode
                    || GameState.selectedProperty.getJobCount() != 0) {
                if (!jobRunning) {
                    finish();
                }
            }


        } else {
            // Resource ids are large values, so the status views also pass this test and must be
            // matched before the badge check below.
            if (v.getId() >= 1000) {

                if (v.getId() == R.id.txtCash) {
                    destination = 1;
                    syncStats();
                } else if (v.getId() == R.id.EnergyBox) {

                    destination = 2;
                    syncStats();

                } else if (v.getId() == R.id.StaminaBox) {
                    destination = 2;
                    syncStats();
                } else if (v.getId() == R.id.HealthBox) {
                    destination = 3;
                    syncStats();
                } else if (v.getId() == R.id.GangBox) {
                    destination = 4;
                    syncStats();
                } else if (v.getId() == R.id.ExperienceBox) {
                    destination = 5;
                    syncStats();
                } else if (v.getId() > 100000) {

                    // Requirement badges have ids above 100000; their first child's tagged
                    // drawable is copied for the purchase view.
                    selectedJobLayout = (RelativeLayout) v;
                    try {
                        GameConstants.drawableBackground = ((Drawable) selectedJobLayout
                                .getChildAt(0).getTag()).getConstantState().newDrawable();

                    } catch (Exception ex) {

                    }

                    Encounter job = (Encounter) v.getTag();

                    try {
                        // The item id is recovered from the badge id; 100510 - 100000 - job 3 -
                        // cash 500 gives item 7.
                        int val = (int) (v.getId() - 100000 - job.getId() - job.getChance());
                        selectJobItem(job, val);
                    } catch (Exception ex) {
                    }

                } else {
                    // Job rows remain; taps during a sync are ignored, but the row id is still
                    // recorded.
                    if (!syncing) {
                        handleJobTap(v);
                    }
                    lastClickedId = v.getId();

                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // The layout comes from LayoutProviderFactory and is set before the parent's onCreate
            // runs.
            setContentView(LayoutProviderFactory.getInstance()
                    .getJobsLayout());
            super.onCreate(savedInstanceState);


            findViewById(R.id.BG_Screen_Jobs)
                    .setLayoutParams(UiUtils.cachedLayoutParams);

            applyTypefaces();


            // In the tutorial the status boxes and back button get no listener; back is turned on
            // in onClick after the first job.
            if (!GameConstants.tutorialMode) {
                findViewById(R.id.btnBack).setOnClickListener(this);
                findViewById(R.id.txtCash).setOnClickListener(this);
                findViewById(R.id.EnergyBox)
                        .setOnClickListener(this);
                findViewById(R.id.StaminaBox)
                        .setOnClickListener(this);
                findViewById(R.id.HealthBox).setOnClickListener(this);
                findViewById(R.id.GangBox).setOnClickListener(this);
                findViewById(R.id.ExperienceBox).setOnClickListener(this);
            }
            cashTimeText = (TextView) findViewById(R.id.txtCashTime);
            energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
            healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
            staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);


            // Shares this activity through GameConstants.jobs.
            GameConstants.jobs = this;
            if (GameState.selectedProperty == null) {
                refreshOfferTimer();
            } else {
                // updatePlayerStats runs before the job list loads, so the level bar is cached
                // before any job result arrives.
                setOfferTimer(12);
                startOfferSession();

                updatePlayerStats();
                loadJobsIfNeeded();

            }
        } catch (Exception e) {
            // Any failure while building the screen is logged and shows the jobs load failure
            // alert.
            Log.e(getString(R.string.tag_exception_oncreate),
                    "ERROR IN Jobs: " + e.toString());
            UiUtils
                    .showAlert(this,
                            getString(R.string.msg_load_jobs_failed));
        }
    }

    @Override
    public void onDestroy() {
        // Views are recycled and only the last built row is released before the parent cleans up.
        UiUtils.recycleView(findViewById(R.id.Root_Jobs));
        System.gc();
        if (jobRowView != null)
            jobRowView.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In the tutorial back opens an exit dialog, and during a job it is swallowed; both
            // return true so the parent never sees the key.
            if (GameConstants.tutorialMode) {
                new ExitDialog(Jobs.this, 1).show();
                return true;
            } else if (jobRunning) {
                return true;

            }
            try {
                // A null or already cancelled timer throws and is ignored.
                refreshTimer.cancel();
            } catch (Exception ex) {
            }
            refreshTimer = null;


            stopped = true;
            exitRequested = true;

            finish();
        }
        // Other keys, and back after finish, still go to the parent.
        b = super.onKeyDown(keyCode, event);

        return b;
    }

    @Override
    public void onPause() {
        // Stops the ticker thread before pausing; onResume starts it again.
        showTimedOfferDialog();
        paused = true;

        super.onPause();
    }

    @Override
    public void onRestart() {
        // Only after onStop: stats are redrawn, an empty job cache is fetched again and the job
        // lock is released.
        if (stopped) {
            updatePlayerStats();

            if (GameState.messageList == null
                    || GameState.messageList.size() == 0) {
                fetchJobs();
            }
            jobRunning = false;
            stopped = false;
        }

        super.onRestart();
    }

    @Override
    public void onResume() {
        // A non-empty launcher package from UiUtils opens the error report screen instead of
        // resuming normally.
        if (paused) {
            String launcherPackage = UiUtils
                    .getLauncherPackage(this);
            if (launcherPackage != null && !launcherPackage.equals("")) {
                openErrorReport(launcherPackage);
                stopped = false;
            } else {
                // Restarts the ticker stopped in onPause and redraws the stats.
                startOfferSession();

                updatePlayerStats();


            }

            paused = false;
        }
        super.onResume();
    }

    @Override
    protected void onStart()

    {
        try {

            // Preloading is started here, and contentLoaded is called back when it ends; failures
            // are ignored.
            placement.setListener(this);
            placement.preload(this);
        } catch (Exception e) {

        }
        super.onStart();


    }

    @Override
    public void onStop() {
        // Marks the stop so that onRestart reloads stats and jobs.
        stopped = true;

        super.onStop();
    }
}
