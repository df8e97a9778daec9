/*
 * Shows the player's stats from GameState.selectedProperty and lets the user spend available
 * points on attack, defense, max energy, max health and max stamina, first only in local counters
 * and then on the server. onCreate applies fonts and box sizes, fills the stat views, copies the
 * stored values into the local counters and, if asked, starts a loader thread behind a progress
 * dialog. Taps reach onClick, which either leaves for another screen or calls addSkillPoint to
 * change the counters. submitUpgrade turns the counters into differences for
 * UpgradeSpUpdateThread, consumeSkillPoints posts them and on success writes the totals back, and
 * showUpgradeResult reports the outcome. resultMessage carries that outcome between the
 * worker-side methods and the dialog methods, and the lifecycle callbacks stop and restart the
 * worker thread.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.Timer;

/**
 * Points are added one tap at a time and are only written to selectedProperty after the server
 * answers "success", so leaving the screen before submitting drops them.
 */
public class UpgradeSP extends RPGParentActivity implements View.OnClickListener {

    /**
     * Holds the raw marker "success", a text from ResponseParser, or empty. consumeSkillPoints and
     * syncWithServer set it; showUpgradeResult and onSkillsLoaded show it and then reset it to
     * empty.
     */
    private String resultMessage = "";
    private String statusMessage = "";
    private String pendingMessage = "";
    /**
     * Points not yet spent on screen. hideOfferBanner loads it, addSkillPoint lowers it by one or
     * by two for stamina, and saveSkillPoints stores it back.
     */
    private int availableSkillPoints;
    /**
     * The five counters hold totals, not increments, and start from the stored attack, defense and
     * max values. The health counter moves in steps of 10 per point.
     */
    private int attackPoints;
    private int defensePoints;
    private int energyPoints;
    private int healthPoints;
    private int staminaPoints;
    /**
     * Set by every accepted addSkillPoint and cleared only after a successful upgrade. It picks
     * the empty-points message, blocks submitting when nothing changed, and makes the back button
     * ask before discarding.
     */
    private boolean hasChanges;
    /**
     * One dialog slot shared by the upgrade path and the load path; showUpgradeResult and
     * onSkillsLoaded dismiss whatever it holds.
     */
    private ProgressDialog progressDialog;

    /**
     * Cached in onCreate for updateTimeLabels; before that they are null, and the resulting
     * exception in updateTimeLabels is caught so nothing is shown.
     */
    private TextView cashTimeText;
    private TextView energyTimeText;
    private TextView healthTimeText;
    private TextView staminaTimeText;
    private ProgressBar levelProgressBar;
    private Timer timer;

    /**
     * Read from the launching intent; when true, onCreate starts UpgradeSpThread behind a loading
     * dialog.
     */
    private boolean loadFromServer = false;
    /**
     * Compared case-insensitively with the lbl_war string to decide whether the war button is
     * shown.
     */
    private String fromScreen = "";
    /**
     * At most one poll thread exists at a time: startOfferSession only starts one while this is
     * null, and showTimedOfferDialog interrupts it and nulls it again.
     */
    private Thread workerThread = null;
    final Handler handler = new Handler();
    final Handler uiHandler = new Handler();
    private WebView webView = null;
    private String pendingUrl = "";
    private String pendingTag = "";
    private String pendingExtra = "";
    /**
     * paused and stopped record which lifecycle callback ran last, so that onResume and onRestart
     * only reload after a real pause or stop.
     */
    boolean paused = false;
    boolean stopped = false;
    boolean exitRequested = false;
    /**
     * True while syncWithServer runs; onKeyDown swallows the back key while it is set.
     */
    private boolean syncing = false;

    final Runnable skillsRunnable = new UpgradeSpTaskRunnable(this);

    final Runnable reloadRunnable = new UpgradeSpSetupRunnable(this);

    final Runnable exitRunnable = new UpgradeSpRefreshRunnable(this);

    /**
     * Turns resultMessage into a dialog. "success" becomes the localized success text and
     * refreshes the max labels from selectedProperty, which saveSkillPoints has just updated. An
     * empty message becomes the failure text, and any other text, such as a server message, is
     * shown as it is.
     */
    final void showUpgradeResult() {

        // A failing dismiss is ignored so that the result dialog is still shown.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {

        }

        // hasChanges is cleared here, so a later back press leaves without the discard prompt and
        // a new submit is refused until points are added again.
        if (resultMessage.equals("success")) {
            hasChanges = false;
            resultMessage = (getString(R.string.msg_upgrad_skills_success));
            ((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
                    + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxEnergy());
            ((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
                    + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxHealth());
            ((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
                    + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxStamina());
        } else if (resultMessage.equals("")) {
            resultMessage = (getString(R.string.msg_upgrad_skills_failed));
        }

        new AlertDialog.Builder(UpgradeSP.this)
                .setTitle((getString(R.string.msg_upgrad_skillpoints_title)))
                .setMessage(resultMessage)
                .setPositiveButton((getString(R.string.txt_ok)), null).show();

        // Resetting makes an empty value mean "no answer" the next time, which is what the failure
        // branch relies on.
        resultMessage = "";
    }

    /**
     * pointType 1 to 5 stands for attack, defense, energy, health and stamina; onClick passes only
     * these values. Example: with 3 points, stamina costs 2 (3 to 1), then health adds 10 to the
     * health counter and costs 1 (1 to 0); a further tap shows the "no more points" text because
     * hasChanges is set.
     */
    private void addSkillPoint(byte pointType) {

        String message = "";

        // With no points left, the message tells apart a user who has spent them here from one who
        // had none to begin with.
        if (availableSkillPoints == 0) {
            if (hasChanges) {
                message = getString(R.string.msg_nomore_skillpoint);
            } else {
                message = (getString(R.string.msg_no_skillpoint));
            }
        } else if (availableSkillPoints == 1 && pointType == 5) {
            message = (getString(R.string.msg_two_skillpoints_required));
        }

        // An empty message means every check passed; only then are the counters changed.
        if (!message.equals("")) {
            new AlertDialog.Builder(UpgradeSP.this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(message)
                    .setPositiveButton((getString(R.string.txt_ok)), null).show();
        } else {

            switch (pointType) {

                case 1:
                    attackPoints += 1;
                    break;
                case 2:
                    defensePoints += 1;
                    break;
                case 3:
                    energyPoints += 1;
                    break;
                case 4:
                    healthPoints += 10;
                    break;
                case 5:
                    staminaPoints += 1;
                    break;

            }

            // The cost must match the checks above, otherwise availableSkillPoints could go
            // negative.
            if (pointType == 5) {
                availableSkillPoints = availableSkillPoints - 2;
            } else {
                availableSkillPoints = availableSkillPoints - 1;
            }

            hasChanges = true;
            // Only the counter views are redrawn; the current and max labels at the top change
            // only after a successful submit.
            updatePointViews();
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the request sends the five
     * differences while saveSkillPoints, which reads the fields, stores the totals. The same five
     * values in the same order are what submitUpgrade passes to its thread. No view is touched
     * here; showing the outcome is left to showUpgradeResult.
     */
    final void consumeSkillPoints(final int attackPoints, final int defencePoints, final int energyPoints,
            final int healthPoints, final int staminaPoints) {

        String params = "consumeSkillPoints.aspx" + "gangId="
                + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getGangId() + "&attack=" + attackPoints
                + "&defense=" + defencePoints + "&maxEnergy=" + energyPoints + "&maxHealth="
                + healthPoints + "&maxStamina=" + staminaPoints;
        String data = "";
        // The parameter map, not the params string, is what postRequest sends; a GameException
        // leaves data empty.
        try {

            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("gangId",
                    String.valueOf(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getGangId()));
            requestParams.put("attack", String.valueOf(attackPoints));
            requestParams.put("defense", String.valueOf(defencePoints));
            requestParams.put("maxEnergy", String.valueOf(energyPoints));
            requestParams.put("maxHealth", String.valueOf(healthPoints));
            requestParams.put("maxStamina", String.valueOf(staminaPoints));

            data = com.melviren.roleplayinggame.net.RequestClient.postRequest(
                    "consumeSkillPoints.aspx", requestParams);

        } catch (com.melviren.roleplayinggame.errors.GameException e) {

        }

        // An empty reply skips parsing and leaves resultMessage as it was, normally empty after
        // the last reset, which showUpgradeResult turns into the failure text.
        if (!data.equals("")) {
            try {
                resultMessage = com.melviren.roleplayinggame.net.ResponseParser.parseActionResult(data);
            } catch (com.melviren.roleplayinggame.errors.GameException e) {

            }
        }

        // Only an exact "success" copies the local totals into selectedProperty; any other answer
        // leaves the stored stats unchanged.
        if (resultMessage.equals("success")) {
            saveSkillPoints();
        }
    }

    /**
     * Hands the package name to ReportErr and closes this screen, so that onResume does not reach
     * its reload branch.
     */
    private void reportError(String pkgName) {
        Intent i = new Intent(UpgradeSP.this, ReportErr.class);
        i.putExtra("packageName", pkgName);
        startActivity(i);
        finish();
    }

    /**
     * Applies title or body typefaces to every label and sizes the top boxes. Energy, health and
     * stamina each get a quarter of the screen width and GangBox the remainder, so integer
     * rounding cannot leave a gap: for width 1081, each quarter is 270 and GangBox gets 1081 - 810
     * = 271. All boxes are 38 dp high.
     */
    private void refreshOfferTimer() {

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
        ((TextView) findViewById(R.id.labelUpgrade_SP)).setTypeface(Typefaces.bodyTypeface);
        ((ProgressBar) findViewById(R.id.levelProgress))
                .setProgressDrawable(GameConstants.drawableForeground);

        ((TextView) findViewById(R.id.lblAvailable_SP)).setTypeface(Typefaces.bodyTypeface);
        ((TextView) findViewById(R.id.txtAvailable_SP)).setTypeface(Typefaces.bodyTypeface);
        ((TextView) findViewById(R.id.lblAttack)).setTypeface(Typefaces.titleTypeface);

        ((TextView) findViewById(R.id.txtAttack)).setTypeface(Typefaces.bodyTypeface);
        ((TextView) findViewById(R.id.lblDefense)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.txtDefense)).setTypeface(Typefaces.bodyTypeface);
        ((TextView) findViewById(R.id.lblEnergy)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.txtEnergy)).setTypeface(Typefaces.bodyTypeface);
        ((TextView) findViewById(R.id.lblHealth)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.txtHealth)).setTypeface(Typefaces.bodyTypeface);
        ((TextView) findViewById(R.id.lblStamina)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.txtStamina)).setTypeface(Typefaces.bodyTypeface);
        ((TextView) findViewById(R.id.lbl2SPReq)).setTypeface(Typefaces.titleTypeface);

        findViewById(R.id.EnergyBox)
                .setLayoutParams(
                        new LinearLayout.LayoutParams(ScreenDimensions.width / 4, com.zenlenix.streetracing.support.UiUtils.dpToPx(
                                38, this)));
        findViewById(R.id.HealthBox)
                .setLayoutParams(
                        new LinearLayout.LayoutParams(ScreenDimensions.width / 4, com.zenlenix.streetracing.support.UiUtils.dpToPx(
                                38, this)));
        findViewById(R.id.StaminaBox)
                .setLayoutParams(
                        new LinearLayout.LayoutParams(ScreenDimensions.width / 4, com.zenlenix.streetracing.support.UiUtils.dpToPx(
                                38, this)));
        findViewById(R.id.GangBox)
                .setLayoutParams(
                        new LinearLayout.LayoutParams(ScreenDimensions.width
                                - ((ScreenDimensions.width / 4) * 3), com.zenlenix.streetracing.support.UiUtils.dpToPx(
                                38, this)));
    }

    /**
     * Fills the top views from selectedProperty and then resets the five counters and
     * availableSkillPoints to the stored values, discarding any points added but not submitted.
     * hasChanges is left untouched. onCreate, onRestart and onResume all call it.
     */
    private void hideOfferBanner() {
        try {
            String cashValue = com.melviren.roleplayinggame.utils.GameUtils
                    .formatCurrency(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getCash());

            ((TextView) findViewById(R.id.txtCash)).setText(cashValue);

            ((TextView) findViewById(R.id.txtLevel)).setText("0");
            ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(com.melviren.roleplayinggame.utils.GameState.selectedProperty
                    .getEnergy() + "");
            ((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
                    + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxEnergy());
            ((TextView) findViewById(R.id.txtCurrentHealth)).setText(com.melviren.roleplayinggame.utils.GameState.selectedProperty
                    .getHealth() + "");
            ((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
                    + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxHealth());
            ((TextView) findViewById(R.id.txtCurrentStamina)).setText(com.melviren.roleplayinggame.utils.GameState.selectedProperty
                    .getStamina() + "");
            ((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
                    + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxStamina());

            ((TextView) findViewById(R.id.txtGangSize)).setText(com.melviren.roleplayinggame.utils.GameState.selectedProperty
                    .getGangSize() + "");
            ((TextView) findViewById(R.id.txtLevel)).setText(com.melviren.roleplayinggame.utils.GameState.selectedProperty
                    .getLevel() + "");
            
            // The bar's range is the experience needed for the level, and its position is the
            // experience earned so far, matching the "(exp/max)" text.
            levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
            levelProgressBar.setMax(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxExperience());
            levelProgressBar.setProgress(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getExperience());

            ((TextView) findViewById(R.id.txtExpPoints)).setText("("
                    + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getExperience() + "/"
                    + com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxExperience() + ")");

            // submitUpgrade later subtracts these same stored values, so the counters must start
            // from them for the differences to be right.
            availableSkillPoints = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getSkillPoints();
            attackPoints = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getAttack();
            defensePoints = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getDefense();
            energyPoints = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxEnergy();
            healthPoints = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxHealth();
            staminaPoints = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getMaxStamina();

        } catch (Exception ex) {
            UiUtils.showAlert(this, getString(R.string.msg_load_failure));
        }
    }

    /**
     * Redraws only the available count and the five counters; it must run after any change to
     * them, as addSkillPoint and onCreate do.
     */
    private void updatePointViews() {

        ((TextView) findViewById(R.id.txtAvailable_SP)).setText(availableSkillPoints + "");
        ((TextView) findViewById(R.id.txtAttack)).setText(attackPoints + "");
        ((TextView) findViewById(R.id.txtDefense)).setText(defensePoints + "");
        ((TextView) findViewById(R.id.txtEnergy)).setText(energyPoints + "");
        ((TextView) findViewById(R.id.txtHealth)).setText(healthPoints + "");
        ((TextView) findViewById(R.id.txtStamina)).setText(staminaPoints + "");
    }

    /**
     * GameUtils.clampStatsNonNegative returns four strings that are shown in order as the cash,
     * energy, health and stamina timers. Any failure, including a short array, is ignored and the
     * old texts stay.
     */
    final void updateTimeLabels() {
        try {

            String[] timeValues = com.melviren.roleplayinggame.utils.GameUtils.clampStatsNonNegative();

            this.cashTimeText.setText(timeValues[0]);
            this.energyTimeText.setText(timeValues[1]);
            this.healthTimeText.setText(timeValues[2]);
            this.staminaTimeText.setText(timeValues[3]);

        } catch (Exception ex) {

        }
    }

    /**
     * Shows three ints from GameUtils.getStatLabels in order as current energy, health and
     * stamina; errors leave the old values.
     */
    final void updateCurrentValues() {
        try {

            int[] statValues = com.melviren.roleplayinggame.utils.GameUtils.getStatLabels();

            ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(statValues[0] + "");
            ((TextView) findViewById(R.id.txtCurrentHealth)).setText(statValues[1] + "");
            ((TextView) findViewById(R.id.txtCurrentStamina)).setText(statValues[2] + "");
        } catch (Exception ex) {

        }
    }

    /**
     * Every tappable view routes to onClick; the war button gets its listener separately at the
     * end of onCreate.
     */
    private void setClickListeners() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnUpgrade).setOnClickListener(this);
        findViewById(R.id.btnAddAttack).setOnClickListener(this);
        findViewById(R.id.btnAddDefense).setOnClickListener(this);
        findViewById(R.id.btnAddEnergy).setOnClickListener(this);
        findViewById(R.id.btnAddHealth).setOnClickListener(this);
        findViewById(R.id.btnAddStamina).setOnClickListener(this);
        findViewById(R.id.txtCash).setOnClickListener(this);
        findViewById(R.id.EnergyBox).setOnClickListener(this);
        findViewById(R.id.StaminaBox).setOnClickListener(this);
        findViewById(R.id.HealthBox).setOnClickListener(this);
        findViewById(R.id.GangBox).setOnClickListener(this);
        findViewById(R.id.ExperienceBox).setOnClickListener(this);
        findViewById(R.id.BtnFacebook).setOnClickListener(this);
    }

    /**
     * Synchronized on the activity, so two calls cannot interleave. It copies values from
     * selectedProperty into serverConfig, then calls SyncManager.sync. On success it replaces
     * serverConfig with a fresh PlayerProgress and saves that. In debug mode it also resets and
     * saves, closes the dashboard and restarts at StartGame; syncing then stays true until this
     * screen finishes.
     */
    final synchronized void syncWithServer() {
        syncing = true;
        com.melviren.roleplayinggame.utils.GameState.serverConfig
                .setEnergy(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getEnergy());
        com.melviren.roleplayinggame.utils.GameState.serverConfig
                .setExp(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getStamina());
        com.melviren.roleplayinggame.utils.GameState.serverConfig
                .setUpkeep(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getUpkeep());
        com.melviren.roleplayinggame.utils.GameState.serverConfig
                .setIncome(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getIncome());
        com.melviren.roleplayinggame.utils.GameState.serverConfig
                .setTrainingsDone(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getHealth());

        boolean synced = com.melviren.roleplayinggame.net.SyncManager.sync(
                "gw_syncRequest.aspx", GameConstants.appPrefsKey);
        // Only a successful sync sets resultMessage; a failure leaves it unchanged.
        if (synced) {
            resultMessage = "success";
            com.melviren.roleplayinggame.utils.GameState.serverConfig = new PlayerProgress();
            com.zenlenix.streetracing.data.UserDataStore.savePlayerProgress(this,
                    com.melviren.roleplayinggame.utils.GameState.serverConfig);
        }
        if (com.melviren.roleplayinggame.utils.GameState.isDebugMode) {
            com.melviren.roleplayinggame.utils.GameState.serverConfig = new PlayerProgress();
            com.zenlenix.streetracing.data.UserDataStore.savePlayerProgress(this,
                    com.melviren.roleplayinggame.utils.GameState.serverConfig);
            GameConstants.dashBoard.finish();
            GameConstants.dashBoard = null;
            startActivity(new Intent(getApplicationContext(), StartGame.class));
            finish();
        } else {
            syncing = false;
        }
    }

    /**
     * Clears the cached rank, fight state and selected weapon so that WarActivity starts without
     * them.
     */
    private void goToWar() {
        com.melviren.roleplayinggame.utils.GameState.rank = null;
        com.melviren.roleplayinggame.utils.GameState.fightState = null;
        com.melviren.roleplayinggame.utils.GameState.selectedWeapon = null;
        this.startActivity(new Intent(UpgradeSP.this, WarActivity.class));
        this.finish();
    }

    private void openFacebook() {
    }

    /**
     * Drops cached lists from GameState and from selectedProperty. Most of the exits in onClick
     * and onKeyDown call it before finishing.
     */
    final void clearSession() {

        com.melviren.roleplayinggame.utils.GameState.messageList = null;
        com.melviren.roleplayinggame.utils.GameState.blockedUsers = null;
        com.melviren.roleplayinggame.utils.GameState.selectedProperty.setItems(null);
        com.melviren.roleplayinggame.utils.GameState.fightersByGang = null;
        com.melviren.roleplayinggame.utils.GameState.selectedProperty.setProperties(null);
    }

    /**
     * Refuses to submit when nothing changed. Otherwise each difference is the local total minus
     * the stored value. For health, (130 - 100) / 10 = 3 points, because addSkillPoint adds 10 per
     * point.
     */
    private void submitUpgrade() {
        if (!hasChanges) {
            new AlertDialog.Builder(UpgradeSP.this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.msg_update_skillpoints))
                    .setPositiveButton((getString(R.string.txt_ok)), null).show();
        } else {

            try {
                // Difference between the new points and the stored ones;
                // health grows by 10 per skill point
                int xtraAttackPoints = (attackPoints - com.melviren.roleplayinggame.utils.GameState.selectedProperty
                        .getAttack());
                int xtraDefencePoints = (defensePoints - com.melviren.roleplayinggame.utils.GameState.selectedProperty
                        .getDefense());
                int xtraEnergyPoints = (energyPoints - com.melviren.roleplayinggame.utils.GameState.selectedProperty
                        .getMaxEnergy());
                int xtraHealthPoints = (healthPoints - com.melviren.roleplayinggame.utils.GameState.selectedProperty
                        .getMaxHealth()) / 10;
                int xtraStaminaPoints = (staminaPoints - com.melviren.roleplayinggame.utils.GameState.selectedProperty
                        .getMaxStamina());

                // The dialog is shown before the thread starts so that the dismiss in
                // showUpgradeResult finds it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage((getString(R.string.msg_upgrading_skills)) + "...");
                progressDialog.setIndeterminate(true);
                progressDialog.show();

                Thread upgradeThread = new UpgradeSpUpdateThread(this, xtraAttackPoints, xtraDefencePoints,
                        xtraEnergyPoints,
                        xtraHealthPoints, xtraStaminaPoints);
                upgradeThread.start();

            } catch (Exception ex) {

            }
        }
    }

    /**
     * After this the stored values equal the counters, so a second submit would send zeros; the
     * hasChanges reset in showUpgradeResult stops that.
     */
    private void saveSkillPoints() {
        com.melviren.roleplayinggame.utils.GameState.selectedProperty.setAttack(attackPoints);
        com.melviren.roleplayinggame.utils.GameState.selectedProperty.setDefense(defensePoints);
        com.melviren.roleplayinggame.utils.GameState.selectedProperty.setMaxEnergy(energyPoints);
        com.melviren.roleplayinggame.utils.GameState.selectedProperty.setMaxHealth(healthPoints);
        com.melviren.roleplayinggame.utils.GameState.selectedProperty.setMaxStamina(staminaPoints);
        com.melviren.roleplayinggame.utils.GameState.selectedProperty.setSkillPoints(availableSkillPoints);
    }

    /**
     * Called when the load started in onCreate ends. It dismisses the dialog and, outside debug
     * mode, claims any pending reward. It then either refreshes the point count and cash or shows
     * the load-failure alert. In debug mode neither happens and resultMessage is not reset.
     */
    final void onSkillsLoaded() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {

        }

        if (!com.melviren.roleplayinggame.utils.GameState.isDebugMode) {

            com.zenlenix.streetracing.support.RewardUtils.claimPendingReward(UpgradeSP.this, true);

            if (resultMessage.equals("success")) {
                // Only the available count is refreshed here; the five counters keep the values
                // loaded by hideOfferBanner.
                availableSkillPoints = com.melviren.roleplayinggame.utils.GameState.selectedProperty.getSkillPoints();
                ((TextView) findViewById(R.id.txtAvailable_SP)).setText(availableSkillPoints + "");
                String cashValue = com.melviren.roleplayinggame.utils.GameUtils
                        .formatCurrency(com.melviren.roleplayinggame.utils.GameState.selectedProperty.getCash());
                ((TextView) findViewById(R.id.txtCash)).setText(cashValue);
            } else {

                resultMessage = getString(R.string.msg_load_skills_failed);
                new AlertDialog.Builder(UpgradeSP.this)
                        .setTitle(getString(R.string.msg_upgrad_skillpoints_title))
                        .setMessage(resultMessage)
                        .setPositiveButton((getString(R.string.txt_ok)), null)
                        .show();
            }
            resultMessage = "";
        }
    }

    /**
     * The null check keeps this to a single poll thread when both onCreate and onResume call it.
     */
    public void startOfferSession() {

        if (workerThread == null) {
            workerThread = new Thread(new UpgradeSpPollRunnable(this));
            workerThread.start();
        }
    }

    /**
     * onPause calls this; nulling the reference lets the next startOfferSession create a new
     * thread.
     */
    public void showTimedOfferDialog() {
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

    /**
     * The parent class sees every tap first. Navigation cases start the target screen, clear the
     * session and finish. The add buttons map to pointType 1 to 5.
     */
    @Override
    public void onClick(View target) {

        super.onClick(target);

        Intent i = null;

        switch (target.getId()) {
            case R.id.txtCash:

                i = new Intent(UpgradeSP.this, Bank.class);
                UpgradeSP.this.startActivity(i);
                clearSession();
                UpgradeSP.this.finish();
                break;
            case R.id.btnBack:

                // With unsaved points the user must confirm; the yes button is handled by
                // UpgradeSpExitListener and no keeps the screen open.
                if (this.hasChanges) {
                    new AlertDialog.Builder(UpgradeSP.this)
                            .setTitle(getString(R.string.dialog_title))
                            .setMessage(
                                    (getString(R.string.msg_discared_changes)))
                            .setPositiveButton(
                                    (getString(R.string.txt_yes)),
                                    new UpgradeSpExitListener(this)).setNegativeButton(
                                    (getString(R.string.txt_no)), null)
                            .show();
                } else {
                    clearSession();
                    UpgradeSP.this.finish();
                }
                break;
            case R.id.btnUpgrade:
                submitUpgrade();
                break;
            case R.id.ExperienceBox:
                // clearSession runs before the extra is added, so the selectedProperty passed as
                // "gang" already has its items and properties set to null.
                clearSession();
                i = new Intent(this, GangInfoDialog.class);
                i.putExtra("gang",
                        com.melviren.roleplayinggame.utils.GameState.selectedProperty);
                startActivityForResult(i, 1901);
                this.finish();
                break;
            case R.id.EnergyBox:
                i = new Intent(UpgradeSP.this, GodfatherNew.class);
                startActivity(i);
                clearSession();
                this.finish();
                break;
            case R.id.HealthBox:
                i = new Intent(UpgradeSP.this, Doctor.class);
                startActivity(i);
                clearSession();
                this.finish();
                break;
            case R.id.StaminaBox:
                i = new Intent(UpgradeSP.this, GodfatherNew.class);
                startActivity(i);
                clearSession();
                this.finish();
                break;
            case R.id.GangBox:
                i = new Intent(UpgradeSP.this, Recruit.class);
                startActivity(i);
                clearSession();
                this.finish();
                break;
            case R.id.btnAddAttack:
                addSkillPoint((byte) 1);
                break;
            case R.id.btnAddDefense:
                addSkillPoint((byte) 2);
                break;
            case R.id.btnAddEnergy:
                addSkillPoint((byte) 3);
                break;
            case R.id.btnAddHealth:
                addSkillPoint((byte) 4);
                break;
            case R.id.btnAddStamina:
                addSkillPoint((byte) 5);
                break;
            case R.id.btn_goto_war:
                goToWar();
                break;
            case R.id.BtnFacebook:
                openFacebook();
                break;
        }
    }

    /**
     * The layout is set before the parent class's onCreate runs, so its views exist by then. Any
     * exception in the steps below is logged and shown as the load-failure alert, and the screen
     * stays open.
     */
    @Override
    public void onCreate(Bundle bundle) {

        try {
            
            setContentView(LayoutProviderFactory.getInstance().getUpgradeSkillPointsLayout());

            super.onCreate(bundle);

            findViewById(R.id.BG_Screen_Upgrade_SP).setLayoutParams(
                    UiUtils.cachedLayoutParams);


            // With no extras, getBoolean throws and both fields keep their defaults. With extras
            // but no "fromScreen", getString returns null, which the check below allows for.
            Bundle extras = getIntent().getExtras();
            try {
                loadFromServer = extras.getBoolean("loadFromServer");
                fromScreen = extras.getString("fromScreen");
            } catch (Exception ex) {

            }

            if (fromScreen != null && fromScreen.equalsIgnoreCase(getString(R.string.lbl_war))) {
                ((Button) this.findViewById(R.id.btn_goto_war)).setVisibility(View.VISIBLE);
            }

            // Fonts and box sizes are applied before any values are written.
            refreshOfferTimer();

            // updateTimeLabels reads these fields, so they are set before the worker thread is
            // started.
            cashTimeText = (TextView) findViewById(R.id.txtCashTime);
            energyTimeText = (TextView) findViewById(R.id.txtEnergyTime);
            healthTimeText = (TextView) findViewById(R.id.txtHealthTime);
            staminaTimeText = (TextView) findViewById(R.id.txtStaminaTime);
            startOfferSession();

            // hideOfferBanner loads the counters, so it must run before updatePointViews draws
            // them.
            hideOfferBanner();
            
            updatePointViews();

            setClickListeners();

            // The progress dialog is stored in the shared field so that onSkillsLoaded can dismiss
            // it when the load ends.
            if (loadFromServer) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage((getString(R.string.msg_load_skillpoints)) + "...");
                progressDialog.setIndeterminate(true);
                progressDialog.show();

                Thread loaderThread = new UpgradeSpThread(this);
                loaderThread.start();

            }

            findViewById(R.id.btn_goto_war).setOnClickListener(this);

        } catch (Exception ex) {

            Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN UpgradeSP: "
                    + ex.toString());
            UiUtils.showAlert(this, getString(R.string.msg_load_skills_failed));

        }
    }

    /**
     * Recycles the views under the root layout and asks for a collection before the parent tears
     * the screen down.
     */
    @Override
    public void onDestroy() {
        UiUtils.recycleView(findViewById(R.id.Root_Upgrade_SP));
        System.gc();

        super.onDestroy();
    }


    /**
     * While syncing, back is consumed and nothing happens. Otherwise the timer is cancelled (a
     * null timer throws and is caught), the flags are set, the session is cleared and the screen
     * finishes. The key is still passed to the parent afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (syncing) {
                return true;
            }
            try {
                timer.cancel();
            } catch (Exception ex) {

            }
            timer = null;
            stopped = true;
            exitRequested = true;
            clearSession();
            this.finish();
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Stops the poll thread and marks the pause so that onResume knows to reload.
     */
    @Override
    public void onPause() {
        showTimedOfferDialog();
        paused = true;
        super.onPause();
    }

    /**
     * Runs after onStop; stats are reloaded from selectedProperty because another screen may have
     * changed them meanwhile.
     */
    @Override
    public void onRestart() {
        if (stopped) {
            hideOfferBanner();
            stopped = false;
        }
        super.onRestart();
    }

    /**
     * The first resume after onCreate skips this branch, since paused is still false. After a
     * pause, a non-empty launcher package sends the user to ReportErr; otherwise the poll thread
     * is restarted and the stats are reloaded.
     */
    @Override
    public void onResume() {
        if (paused) {
            String pkgName = com.zenlenix.streetracing.support.UiUtils.getLauncherPackage(this);
            if (pkgName != null && !pkgName.equals("")) {
                reportError(pkgName);
                stopped = false;
            } else {
                startOfferSession();
                hideOfferBanner();
            }
            paused = false;
        }
        super.onResume();
    }

    /**
     * Marks the stop so that onRestart reloads the stats when the screen comes back.
     */
    @Override
    public void onStop() {
        stopped = true;

        super.onStop();
    }

}
