/*
 * Runs the gang groups screen: a header of player stats and timers, four tabs of gang group lists,
 * and entry points to visit a gang (by typed code, by the player's own group id, or by tapping a
 * row), to create a group, or to open the current war. Loading starts in onCreate:
 * showTimedOfferDialog shows a progress dialog and starts a worker thread object. The
 * requestGangGroups, requestCreateGang and requestGangGroup methods make blocking posts and store
 * their results in the shared gangGroupsData and serverResponse fields. The notifier methods
 * onGangGroupsLoaded, onCreateGangResult and hideOfferBanner dismiss the progress dialog, then
 * read those fields, so a request must finish before its result is read. Player figures come from
 * the static GameState.selectedProperty, and a separate poll thread is started and stopped with
 * the activity lifecycle.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.GangGroup;
import com.melviren.roleplayinggame.model.Inventory;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.GangGroupAdapter;
import com.zenlenix.streetracing.UI.Views.HelpDialog;
import com.zenlenix.streetracing.UI.Views.RefillDialog;
import com.zenlenix.streetracing.UI.Views.TutorialDialogFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.StatKeys;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Handles every click itself through onClick and registers itself as the listener in
 * bindClickListeners; the base activity also receives each click first.
 */
public class GangGroupsActivity extends RPGParentActivity implements View.OnClickListener {
    /**
     * Request code passed to RefillDialog when the player is below level 25; handleOfferResult
     * acts on results carrying this code.
     */
    private final int gangRequestCode = 2201;
    private Timer countdownTimer;
    /**
     * Tab ids 1 to 4 passed to showGangList; getGangListForTab maps each id to one list of
     * gangGroupsData and highlights the matching tab button.
     */
    private int newTab = 1;
    private ProgressBar levelProgressBar;
    private int randomTab = 2;
    private int warsWonTab = 3;
    private int respectedTab = 4;
    /**
     * Set in onPause and read in onResume, so the resume work runs only after a real pause and not
     * on the first resume after onCreate.
     */
    private boolean paused = false;
    /**
     * Set in onStop and on the back key, and read in onRestart to decide whether the stats header
     * needs refreshing.
     */
    private boolean stopped = false;
    private TextView cashTimeView;
    private TextView energyTimeView;
    private TextView healthTimeView;
    private TextView staminaTimeView;
    private boolean exitRequested = false;
    /**
     * Two slots filled by the request methods: slot 0 holds the status, where only "success"
     * counts as success, and slot 1 holds a message to show. Each request replaces the whole array
     * first, so a failed call leaves both slots null instead of old values.
     */
    private String[] serverResponse;
    /**
     * Stays null until a load parses, and requestGangGroups clears it before each reload, so null
     * always means the last load failed and onGangGroupsLoaded shows the error dialog.
     */
    Inventory gangGroupsData;
    /**
     * Guards showCreateGangDialog against opening a second dialog; the shown code resets it only
     * when building the dialog throws.
     */
    boolean dialogShowing;
    String pendingGangName;
    /**
     * True when GameState.isSearching was false at creation; it makes the help dialog show after
     * each load, allows the tutorial overlay in handleOfferResult, and is passed on to the visit
     * screen.
     */
    boolean tutorialMode = false;
    /**
     * Null means no poll thread is running, which keeps startRefreshing from starting a second
     * one.
     */
    private Thread refreshThread = null;
    /**
     * Created once by showProgress and then reused; startOfferSession only dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so work posted to it runs on that thread.
     */
    final Handler uiHandler = new Handler();
    final Runnable loadGangsRunnable = new GangGroupsRefreshRunnable(this);
    final Runnable showDialogRunnable = new GangGroupsLoadRunnable(this);
    /**
     * postMessage posts its toast through this handler, so request methods can ask for a message
     * from another thread.
     */
    final Handler messageHandler = new Handler();
    final Runnable errorRunnable = new GangGroupsReloadRunnable(this);
    final Runnable refreshRunnable = new GangGroupsUpdateRunnable(this);
    /**
     * Holds the placement for the tutorial overlay: centered when tutorial mode starts, then
     * replaced with fixed-size left-aligned params in handleOfferResult.
     */
    RelativeLayout.LayoutParams layoutParams;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 2001 are acted on here; any other code, including the
        // 1901 used for GangInfoDialog, falls through unhandled.
        if (requestCode == 2001) {
        GameConstants.flagM=false;
        }
    }


    /* CLICK EVENTS */

    @Override
    public void onClick(View paramView) {
        // The base class handles the click before the id checks below, so its shared header
        // behaviour runs for every view.
        super.onClick(paramView);
        if (paramView.getId() == R.id.btnBack) {
        // close this screen
        this.finish();
        }
        else if (paramView.getId() == R.id.help) {
                // show tutorial help dialog
                this.showTutorialDialog();
        } else if (paramView.getId() == R.id.txtCash) {
                // go to bank
                Intent intent = new Intent(this, Bank.class);
                // Each navigation starts the target screen and then finishes this one, so Back
                // from the target does not return to the gang list.
                this.startActivity(intent);
                this.finish();
        } else if (paramView.getId() == R.id.EnergyBox) {
                // go to godfather
                Intent intent = new Intent(this, GodfatherNew.class);
                this.startActivity(intent);
                this.finish();
        } else if (paramView.getId() == R.id.StaminaBox) {
                // go to godfather
                Intent intent = new Intent(this, GodfatherNew.class);
                this.startActivity(intent);
                this.finish();
        } else if (paramView.getId() == R.id.HealthBox) {
                // go to doctor
                Intent intent = new Intent(this, Doctor.class);
                this.startActivity(intent);
                this.finish();
        } else if (paramView.getId() == R.id.GangBox) {
                // go to recruit
                Intent intent = new Intent(this, Recruit.class);
                this.startActivity(intent);
                this.finish();
        } else if (paramView.getId() == R.id.ExperienceBox) {
                // show gang info
                Intent intent = new Intent(this, GangInfoDialog.class);
           // The currently selected property goes along as the "gang" extra.
           intent.putExtra("gang",GameState.selectedProperty);
          startActivityForResult(intent, 1901);
                this.finish();
          } else if (paramView.getId() == R.id.btn_new) {
                this.showGangList(newTab);
        } else if (paramView.getId() == R.id.btn_random) {
                this.showGangList(randomTab);
        } else if (paramView.getId() == R.id.btn_warswon) {
                        this.showGangList(warsWonTab);
        } else if (paramView.getId() == R.id.btn_respected) {
                        this.showGangList(respectedTab);
        } else if (paramView.getId() == R.id.btn_creategang) {
                // Creating a group needs level 25 or higher. At level 24 the refill dialog opens
                // instead, and its result returns with gangRequestCode to handleOfferResult.
                if (GameState.selectedProperty.getLevel() >= 25) {
                        this.showCreateGangDialog();
                } else {
                        new RefillDialog(this, gangRequestCode, StatKeys.levelKey, -1, 2).show();
                }
        } else if (paramView.getId() == R.id.ll_mywar || paramView.getId() == R.id.btn_mywar) {
                this.openWar();
        } else if (paramView.getId() == R.id.btn_visit) {
                // visit another player's gangGroup

                String gangGroupCode = (((EditText) findViewById(R.id.et_gangcode)).getText()).toString();
                // The code is trimmed before the empty check, so a code of only spaces counts as
                // empty and shows the toast instead of a request.
                if (!gangGroupCode.trim().equalsIgnoreCase("") && gangGroupCode != null) {
                        
                        // The rank is cleared on each visit path before the next screen opens.
                        GameState.rank=null;
                        // A typed code is sent with group id 0; requestGangGroup posts both
                        // values.
                        this.visitGangAsync(gangGroupCode, 0);
                        // Analytics logging is wrapped so that a logging failure cannot break the
                        // visit, which has already started.
                        try {
                UiUtils.logEventValue("OW: Gangs: visit", 0.0F);
                }catch (Exception e) {
                        // ignore errors
                }
                } else {
                        Toast.makeText(this, this.getString(R.string.msg_enter_gangs_group_code), Toast.LENGTH_SHORT).show();
                }
        } else if (paramView.getId() == R.id.btn_mygang) {
                // visit our gangGroup
           GameState.rank=null;
                // Opens the visit screen directly with the player's own group id, without a server
                // lookup here.
                this.openVisitGang("myGang", GameState.selectedProperty.getGangGroupId());
        } else {
                try {
                        // Any other clicked view is treated as a list row whose tag is a
                        // GangGroup. A missing tag or a tag of another type throws and is
                        // swallowed, and an id of 0 or less is ignored.
                        GangGroup currentGang = ((GangGroup)paramView.getTag());
                        if (currentGang != null && currentGang.getId() > 0) {
                                // visit gang
                GameState.rank=null;
                                // The int id is widened to long to match openVisitGang.
                                this.openVisitGang("visitGang", (long)currentGang.getId());
                        }
                } catch (Exception e) {
                        // ignore errors
                }
        }
        }

    /**
     * Sets up the screen: the layout is set before super.onCreate, so the layout is already in
     * place when the base setup runs. Tutorial state, typefaces, listeners and the static screen
     * reference follow. With no selected property the player goes back to the start screen;
     * otherwise the poll thread starts, the header fills in and the list loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      Log.i("dalvikvm", getClass().getName());
      System.gc();

        try {

                // set the interface layout
                setContentView(LayoutProviderFactory.getInstance().getGanggroupsLayout());
                // call base controller
                super.onCreate(savedInstanceState);

                // enable tutorial mode
                if (!GameState.isSearching) {
                        // Tutorial mode depends only on the search flag as it stands when the
                        // screen is created.
                        this.tutorialMode = true;
                        this.layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The first tutorial placement centers the overlay in its parent.
                        this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                }

                this.setOfferTimer(14);

                // set the layout params
                (findViewById(R.id.BG_Screen_GangGroups)).setLayoutParams(UiUtils.cachedLayoutParams);

                // set typefaces
                this.bindTypefaces();

                // set click events
                this.bindClickListeners();

                // init the server response variables
                this.serverResponse = new String[2];

                // keep a reference to this screen
                GameConstants.gangGroups = this;

                // without a gang go back to the start screen
                if (GameState.selectedProperty == null) {
                        // Without a selected property none of the header or list code can run, so
                        // the player is sent back to the start screen.
                        this.refreshOfferTimer();
                } else {
                        // start the thread to refresh player stats
                        this.startRefreshing();

                        // refresh initial player stats
                        this.refreshPlayerStats();

                        // load the gangGroup list on UI
                        this.showTimedOfferDialog();
                }
        } catch (Exception ex) {
                // Any failure during setup is logged and shown as an alert instead of crashing the
                // activity.
                Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN GangGroups: " + ex.toString());
                UiUtils.showAlert(this, getString(R.string.msg_load_ganggroups_failed));
        }
        }

    /**
     * Recycles the root views and removes the static reference to this screen before the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        UiUtils.recycleView(this.findViewById(R.id.Root_GangGroups));

        // Clears the static reference only if it still points here, so destroying an older
        // instance does not clear a newer one.
        if (GameConstants.gangGroups == this) {
            GameConstants.gangGroups = null;
        }

        System.gc();
        super.onDestroy();
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the countdown timer and marks the screen stopped and exiting before
        // finishing; errors from the cancel, including those from a timer that was never set, are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                        this.countdownTimer.cancel();
                } catch (Exception ex) {
                        // ignore error
                }

                // mark exit requested
                this.countdownTimer = null;
                this.stopped = true;
                this.exitRequested = true;

                // finish activity
                this.finish();
        }

        // The base handler still receives the back key after finish has been called.
        return super.onKeyDown(keyCode, event);
        }

    /**
     * Stops the poll thread while the screen is not in front and records the pause for onResume.
     */
    @Override
    public void onPause() {
        // stop the refresh job
        this.stopRefreshing();

        this.paused = true;
        super.onPause();
        }

    /**
     * The header is refreshed only when onStop or the back key set stopped, and the flag is
     * cleared afterwards.
     */
    @Override
    public void onRestart() {
        if (this.stopped) {
                // refresh player's current stats
                this.refreshPlayerStats();

                // change stopped status
                this.stopped = false;
        }

        super.onRestart();
        }

    @Override
    public void onResume() {
        // Runs only after a pause. If UiUtils.getLauncherPackage returns a non-empty name, the
        // error report screen opens and this one finishes; otherwise polling restarts and the
        // header is refreshed.
        if (this.paused) {
                // report an error
                String packageName = UiUtils.getLauncherPackage(this);
                if (packageName != null && !packageName.equals("")) {
                        this.openReportError(packageName);
                        this.stopped = false;
                } else {
                      
                        // start the thread to refresh player stats
                        this.startRefreshing();

                        // refresh initial player stats
                        this.refreshPlayerStats();

                }

                // update status
                this.paused = false;
        }

        super.onResume();
        }

    @Override
    public void onStart() {
        super.onStart();
        }

    /**
     * Marks the screen stopped after the base onStop, so the next onRestart refreshes the header.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.stopped = true;
        }

    /* UI HANDLING METHODS */

    @Override
    public void handleOfferResult(int requestCode, int resultCode, Intent data) {
        // Request code 2000 comes from the help dialog opened in showTutorialDialog. An OK result
        // in tutorial mode places a 300 by 110 dp overlay, 40 dp from the left and 30 dp from the
        // top.
        if (this.tutorialMode && requestCode == 2000 && resultCode == RESULT_OK) {

                // build tutorial layout params
                this.layoutParams = null;
                this.layoutParams = new RelativeLayout.LayoutParams(UiUtils.dpToPx(300, this),
                                UiUtils.dpToPx(110, this));
                this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                this.layoutParams.leftMargin = UiUtils.dpToPx(40, this);
                this.layoutParams.topMargin = UiUtils.dpToPx(30, this);

                // Existing children are removed first, so repeated help results replace the
                // overlay instead of stacking copies.
                try {
                        // set tutorial in our layout
                        if (((RelativeLayout) this.findViewById(R.id.tutorialLayout)).getChildCount() > 0) {
                                ((RelativeLayout) this.findViewById(R.id.tutorialLayout)).removeAllViews();
                        }

                        // display the tutorial layout
                        ((RelativeLayout) this.findViewById(R.id.tutorialLayout)).addView(
                                        TutorialDialogFactory.createTutorialDialog(
                                                        this.getString(R.string.msg_tab__visit_gangs_group_info), this,
                                                        true), this.layoutParams);
                } catch (Exception ex) {
                        // ignore errors
                }
        }
      // Results from the level refill dialog read the "status" and "action" extras. Only the jobs
      // and fight actions navigate; the listed others do nothing. Null data or a missing action
      // throws, and the exception is swallowed.
      if (requestCode == gangRequestCode && resultCode == RESULT_OK) {
         try {
            Bundle b = data.getExtras();
            String status = b.getString("status");
            String action = b.getString("action");
            if (action.equalsIgnoreCase("btnRefillGodfather") || action.equalsIgnoreCase("btnGOTOGF") || action.equalsIgnoreCase("btnGOTOSOCIAL"))
            {
               // nothing to do for these actions
            }
            else if (action.equalsIgnoreCase("btnGOTOJOBS"))
            {
               openJobs();
            }
            else if (action.equalsIgnoreCase("btnGOTOFIGHT"))
            {
               openFight();
            }
            else if (action.equalsIgnoreCase("btnRefillOnlineWar") || action.equalsIgnoreCase("btnRefillBusiness") || action.equalsIgnoreCase("btnRefillRP") || action.equalsIgnoreCase("btnRefillProperties"))
            {
               // nothing to do for these actions
            }
            else if (status.equalsIgnoreCase(StatKeys.fuelKey))
            {
               action.equalsIgnoreCase("btnRefillPack");
            }
         }
         catch (Exception ex)
         {
            // ignore errors
         }
        }

        // The base class gets every result after this screen's own checks.
        super.handleOfferResult(requestCode, resultCode, data);
        }

    final boolean isBackAllowed() {
        return true;
        }

    /**
     * Clears the selected weapon and fight state so the war screen starts without leftover fight
     * data.
     */
    private void openWar() {
        // reset the selected fight and weapon
        GameState.selectedWeapon = null;
        GameState.fightState = null;

        // go to war screen
        Intent warScreenIntent = new Intent(this, WarActivity.class);
        this.startActivity(warScreenIntent);

        // kill this activity
        this.finish();
        }

    /**
     * Request code 2000 here is the code handleOfferResult checks before it places the tutorial
     * overlay.
     */
    private void showTutorialDialog() {
        (new HelpDialog(this, 2000, 1)).show();
        }

    /**
     * Registers this activity on each header, tab and action view. The calls share one try block,
     * so the first missing view stops registration of all views after it.
     */
    private void bindClickListeners() {
        try {
                (findViewById(R.id.btnBack)).setOnClickListener(this);
                (findViewById(R.id.txtCash)).setOnClickListener(this);
                (findViewById(R.id.EnergyBox)).setOnClickListener(this);
                (findViewById(R.id.StaminaBox)).setOnClickListener(this);
                (findViewById(R.id.HealthBox)).setOnClickListener(this);
                (findViewById(R.id.GangBox)).setOnClickListener(this);
                (findViewById(R.id.ExperienceBox)).setOnClickListener(this);
                ((Button) findViewById(R.id.btn_visit)).setOnClickListener(this);
                ((Button) findViewById(R.id.btn_creategang)).setOnClickListener(this);
                ((Button) findViewById(R.id.btn_mygang)).setOnClickListener(this);
                ((RelativeLayout) findViewById(R.id.ll_mywar)).setOnClickListener(this);
                ((Button) findViewById(R.id.btn_mywar)).setOnClickListener(this);
                ((RelativeLayout) findViewById(R.id.btn_new)).setOnClickListener(this);
                ((RelativeLayout) findViewById(R.id.btn_random)).setOnClickListener(this);
                ((RelativeLayout) findViewById(R.id.btn_warswon)).setOnClickListener(this);
                ((RelativeLayout) findViewById(R.id.btn_respected)).setOnClickListener(this);
                (findViewById(R.id.help)).setOnClickListener(this);
        } catch (Exception ex) {
                // ignore errors
        }
        }

    /**
     * Sets all four tabs to the lighter translucent black first, then gives the tapped tab the
     * darker shade, so exactly one tab looks selected.
     */
    private void highlightTab(View paramView) {
        try {
                ((RelativeLayout)findViewById(R.id.btn_new)).setBackgroundColor(Color.parseColor("#50000000"));
                ((RelativeLayout)findViewById(R.id.btn_random)).setBackgroundColor(Color.parseColor("#50000000"));
                ((RelativeLayout)findViewById(R.id.btn_warswon)).setBackgroundColor(Color.parseColor("#50000000"));
                ((RelativeLayout)findViewById(R.id.btn_respected)).setBackgroundColor(Color.parseColor("#50000000"));

                paramView.setBackgroundColor(Color.parseColor("#99000000"));
        } catch (Exception e) {
                // ignore errors
        }
        }

    /**
     * Shows the list when the chosen tab has at least one group. A null or empty list hides the
     * list and shows the no-items text instead.
     */
    private void showGangList(int index) {
        try {
                // get the list
                List<GangGroup> gangs = this.getGangListForTab(index);
                if (gangs != null && gangs.size() > 0) {
                        // set the adapter
                        ((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
                        ((ListView) findViewById(R.id.ll_list)).setAdapter(new GangGroupAdapter(this,
                                        R.layout.ganggroup_row, gangs, this));
                } else {
                        ((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
                }
        } catch (Exception e) {
                // ignore errors
        }
        }

    /**
     * Returns null when no data is loaded or the index matches no tab. The tab is highlighted only
     * when data exists, so a failed load leaves the tab colours unchanged.
     */
    private List<GangGroup> getGangListForTab(int index) {
        List<GangGroup> gangGroupList = null;
        if (gangGroupsData != null) {
                if (index == this.newTab) {
                        // The new tab reads getWeapons, the random tab getArmors, the wars-won tab
                        // getPotions and the respected tab getAccessories from the parsed data.
                        gangGroupList = gangGroupsData.getWeapons();
                        this.highlightTab((RelativeLayout)findViewById(R.id.btn_new));
                } else if (index == this.randomTab) {
                        gangGroupList = gangGroupsData.getArmors();
                        this.highlightTab((RelativeLayout)findViewById(R.id.btn_random));
                } else if (index == this.warsWonTab) {
                        gangGroupList = gangGroupsData.getPotions();
                        this.highlightTab((RelativeLayout)findViewById(R.id.btn_warswon));
                } else if (index == this.respectedTab) {
                        gangGroupList = gangGroupsData.getAccessories();
                        this.highlightTab((RelativeLayout)findViewById(R.id.btn_respected));
                }
        }

        return gangGroupList;
        }

    /* SHOW */

    public void startRefreshing() {
        // Starts the poll task only when none is running, so repeated calls from onCreate and
        // onResume create one thread.
        if (this.refreshThread == null) {
                this.refreshThread = new Thread(new GangGroupsPollTask(this));
                this.refreshThread.start();
        }
        }

    public void stopRefreshing() {
        if (this.refreshThread != null) {
                // Interrupt only signals the thread and does not wait for it to end; clearing the
                // field lets the next startRefreshing create a fresh thread.
                this.refreshThread.interrupt();
                this.refreshThread = null;
        }
        }

    /**
     * The message is updated only while the dialog is hidden. For example,
     * showProgress("Loading...") followed by showProgress("Creating...") while the first is still
     * visible keeps "Loading..." on screen.
     */
    public void showProgress(String progress) {
        try {
                if (this.progressDialog == null) {
                        this.progressDialog = new ProgressDialog(this);
                        this.progressDialog.setMessage(progress);
                        this.progressDialog.setIndeterminate(true);
                        if (!this.progressDialog.isShowing()) {
                                this.progressDialog.show();
                        }
                } else {
                        if (!this.progressDialog.isShowing()) {
                                this.progressDialog.setMessage(progress);
                                this.progressDialog.show();
                        }
                }
        } catch (Exception e) {
                // ignore errors
        }
        }

    /**
     * Only dismisses the shared progress dialog; each notifier calls this first to hide the
     * progress.
     */
    public void startOfferSession() {
        try {
                if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                }
        } catch (Exception e) {
                // ignore errors
        }
        }

    private void showCreateGangDialog() {
        // The flag is set before building the dialog, so a second tap during setup does not open
        // another one.
        if (!this.dialogShowing) {
                this.dialogShowing = true;
                try {
                        // A full-screen translucent dialog whose cost line shows the required RP
                        // from the loaded data. If the data is null, the cost line throws and the
                        // catch below clears the flag.
                        final Dialog builder = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                        builder.setContentView(R.layout.create_ganggroup_dialog);
                        ((TextView) builder.findViewById(R.id.tv_gangCost)).setText("Required RP : "+this.gangGroupsData.getGold());
                        ((Button) builder.findViewById(R.id.btnOk)).setText(this.getString(R.string.txt_ok));
                        ((Button) builder.findViewById(R.id.btnOk)).setOnClickListener(new GangGroupsCreateClickListener(this, builder));
                        ((Button) builder.findViewById(R.id.btnCancel)).setText(this.getString(R.string.txt_cancel));
                        ((Button) builder.findViewById(R.id.btnCancel)).setOnClickListener(new GangGroupsCancelClickListener(this, builder));
                        builder.show();
                } catch (Exception e) {
                        // the dialog did not open, so allow another attempt
                        this.dialogShowing = false;
                }
        }
        }

    /* ERROR HANDLERS */

    public void showErrorDialog(Context context, String message) {
        // Shows a dialog that cannot be cancelled, with only the "Load" and "Close" buttons, so
        // the player must choose one of the two listeners.
        try {
                new AlertDialog.Builder(this).setTitle(this.getString(R.string.dialog_title)).setMessage(message)
                                .setNegativeButton("Load", new GangGroupsDismissListener(this))
                                .setPositiveButton("Close", new GangGroupsFinishListener(this))
                                .setCancelable(false).show();
        } catch (Exception e) {
                // ignore errors here
        }
        }

    /**
     * Shows a message by posting a toast runnable to messageHandler; errors while posting are
     * ignored.
     */
    public void postMessage(String msg, Context context) {
        try {
                // post a new message
                this.messageHandler.post(new GangGroupsToastRunnable(this, context, msg));
        } catch (Exception e) {
                // ignore errors
        }
        }

    /* REFRESH METHODS */

    private void refreshPlayerStats() {
        // update player stats, if exists
        if (GameState.selectedProperty == null) {
                // With no selected property the header cannot be filled, so the player is sent
                // back to the start screen.
                this.refreshOfferTimer();
        } else {
                // Fills cash, energy, health, stamina, gang size, level and experience from the
                // selected property. Any failure shows the load-failed alert.
                try {

                        // cash
                        String playerMoney = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
                        ((TextView) findViewById(R.id.txtCash)).setText(playerMoney);

                        // level
                        ((TextView) findViewById(R.id.txtLevel)).setText("0");

                        // energy - since we also have timers for health n all, update the numbers
                        ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");
                        ((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());

                        // health
                        ((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");
                        ((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());

                        // stamina
                        ((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");
                        ((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());

                        // gang size
                        ((TextView) findViewById(R.id.txtGangSize)).setText(GameState.selectedProperty.getGangSize() + "");

                        // Level
                        ((TextView) findViewById(R.id.txtLevel)).setText(GameState.selectedProperty.getLevel() + "");

                        // ExperiencePoints Progress bars
                        this.levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
                        // The maximum is set before the progress because ProgressBar clamps
                        // progress to the current maximum. With an old maximum of 100 and new
                        // values of 150 of 300, setting progress first would store 100.
                        this.levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
                        this.levelProgressBar.setProgress(GameState.selectedProperty.getExperience());

                        // ExperiencePoints Numbers
                        ((TextView) findViewById(R.id.txtExpPoints)).setText("(" + GameState.selectedProperty.getExperience() + "/"
                                        + GameState.selectedProperty.getMaxExperience() + ")");

                } catch (Exception ex) {
                        // send alert
                        UiUtils.showAlert(this, this.getString(R.string.msg_load_ganggroups_failed));
                }
        }
        }

    /**
     * Result of a create request. On "success" it shows the server message if present and reloads
     * the list. Otherwise it shows the server message, or a generic failure text when that message
     * is null or empty.
     */
    final void onCreateGangResult() {
        // hide progress
        this.startOfferSession();

        if (this.serverResponse[0] != null && this.serverResponse[0].equals("success")) {
                if (this.serverResponse[1] != null && !this.serverResponse[1].equals("")) {
                        // display message
                        this.postMessage(this.serverResponse[1], this);
                }

                // reload the gang groups list
                this.showTimedOfferDialog();
        } else {
                // display message
                if (this.serverResponse[1] != null && !this.serverResponse[1].equals("")) {
                        this.postMessage(this.serverResponse[1], this);
                } else {
                        // Reached when the request failed before parsing: serverResponse is then
                        // the fresh {null, null} array, so the generic message is used.
                        this.postMessage(this.getString(R.string.msg_creat_gang_fail), this);
                }
        }
        }

    /**
     * Result of a visit-by-code request. On "success" it clears fight data and opens the visit
     * screen with action "visitGangByCode" and id 0. Any other status shows the server message,
     * and a null status shows the could-not-load text.
     */
    final void hideOfferBanner() {
        this.startOfferSession();

        // show error message
        if (this.serverResponse != null && this.serverResponse[0] != null) {
                if (this.serverResponse[0].equals("success")) {
                        // clear the data
                        GameState.selectedWeapon = null;
                        GameState.fightState = null;

                        // start visit
                        this.openVisitGang("visitGangByCode", 0L);
                } else if (!this.serverResponse[0].equals("success")) {
                        // display the error
                        this.postMessage(this.serverResponse[1], this);
                }
        } else {
                this.postMessage(this.getString(R.string.msg_could_not_load_gangs_group), this);
        }
        }

    /**
     * Sends the player to the start screen and finishes both this screen and, if it is still
     * referenced, the dashboard screen; errors from the dashboard call are ignored.
     */
    private void refreshOfferTimer() {
        // go back to the start screen
        Intent i = new Intent(this, StartGame.class);
        this.startActivity(i);

        // kill this
        this.finish();

        // try killing main screen
        try {
                GameConstants.dashBoard.finish();
        } catch (Exception ex) {
                // ignore for now
        }
        }

    /**
     * Shows the progress dialog and starts the loader thread; the list itself is drawn later by
     * onGangGroupsLoaded.
     */
    final void showTimedOfferDialog() {
        // show progress dialog
        this.showProgress("Loading...");

        // start the thread
        new GangGroupsLoadThread(this).start();
        }

    /**
     * Expects four strings in the order cash, energy, health, stamina. The views are cached in
     * bindTypefaces, so before onCreate has run the resulting null access is swallowed.
     */
    final void updateCashAndTimers() {
        try {
                // update timers
                String[] timers = GameUtils.clampStatsNonNegative();

                // update text views
                this.cashTimeView.setText(timers[0]);
                this.energyTimeView.setText(timers[1]);
                this.healthTimeView.setText(timers[2]);
                this.staminaTimeView.setText(timers[3]);

        } catch (Exception ex) {
                // ignore error here
        }
        }

    final void updateEnergyHealthStamina() {
        // update the current stat values
        try {
                // Expects three values in the order energy, health, stamina.
                int[] updatedStats = GameUtils.getStatLabels();

                // energy
                ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(updatedStats[0] + "");

                // health
                ((TextView) findViewById(R.id.txtCurrentHealth)).setText(updatedStats[1] + "");

                // stamina
                ((TextView) findViewById(R.id.txtCurrentStamina)).setText(updatedStats[2] + "");

        } catch (Exception ex) {
                // ignore error here
        }
        }

    /* TYPEFACE BINDING */

    private void bindTypefaces() {
        // set timer text views
        this.cashTimeView = (TextView) findViewById(R.id.txtCashTime);
        // The four timer views are cached in fields here, because updateCashAndTimers uses them on
        // each tick without looking them up again.
        this.energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
        this.healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
        this.staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);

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

        }

    /* ASYNC REQUESTS */

    private void visitGangAsync(String gangGroupCode, long gangGroupId) {
        // Shows progress and starts a thread with the typed code and id. The visit result is shown
        // later through serverResponse.
        this.showProgress("Loading...");

        // visit gang group code
        new GangGroupsJoinThread(this, gangGroupCode, gangGroupId).start();
        }

    /**
     * Shows "Creating..." and starts a thread carrying the chosen name. onCreateGangResult later
     * reports the outcome from serverResponse.
     */
    void createGangAsync(String gangGroupName) {
        // request for a creation
        this.showProgress("Creating...");

        // start thread
        new GangGroupsSearchThread(this, gangGroupName).start();
        }

    /**
     * Posts the gang id, stored key and chosen name. "" + value turns a null into the text "null",
     * so no parameter is ever null.
     */
    final void requestCreateGang(String gangGroupName) {
        // Starting with an empty string means a failed post skips parsing and leaves
        // serverResponse as {null, null}, which onCreateGangResult treats as a failure.
        String serverData = "";
        this.serverResponse = new String[2];
        try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("gangId", "" + GameState.selectedProperty.getGangId());
                params.put("imeiNumber", "" + GameConstants.appPrefsKey);
                params.put("gangGroupName", "" + gangGroupName);
                serverData = RequestClient.postRequest("createganggroup.aspx", params);
        } catch (GameException ex) {
                // ignore
        }

        // parse server data here
        if (!serverData.equals("")) {
                try {
                        this.serverResponse = ResponseParser.parseCreateGangGroup(serverData, 0);
                } catch (GameException ex) {
                        // ignore
                }
        }
        }

    /**
     * Builds the visit request. The code, id and filterType "0" are sent only when a code is
     * given; otherwise only the gang id is posted.
     */
    final void requestGangGroup(String paramString, long paramLong) {
        this.serverResponse = new String[2];
        String str = "";
        try {
                HashMap<String, String> localHashMap = new HashMap<String, String>();
                localHashMap.put("gangId", String.valueOf(GameState.selectedProperty.getGangId()));
                if (paramString != null) {
                        localHashMap.put("gangGroupCode", String.valueOf(paramString));
                        localHashMap.put("gangGroupId", String.valueOf(paramLong));
                        localHashMap.put("filterType", "0");
                }
                str = RequestClient.postRequest("getGangGroup.aspx", localHashMap);
        } catch (GameException e) {
                // ignore now
        }
        if (!str.equals("")) {
                try {
                        this.serverResponse = ResponseParser.parseGangGroup(str, 0);
                        // A non-success status posts its message straight away. A failed post or
                        // parse leaves serverResponse as {null, null} for hideOfferBanner.
                        if (!this.serverResponse[0].equalsIgnoreCase("success")) {
                                // show an alert with the proper message
                                this.postMessage(this.serverResponse[1], this);
                        }
                } catch (GameException parseException) {
                        // ignore
                }
        }
        }

    /**
     * Reloads the list data. Clearing gangGroupsData first means a failed post or parse shows the
     * error dialog instead of an old list.
     */
    final void requestGangGroups() {
        String serverData = "";
        this.serverResponse = new String[2];
        this.gangGroupsData = null;
        try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("gangId", "" + GameState.selectedProperty.getGangId());
                params.put("imeiNumber", "" + GameConstants.appPrefsKey);
                // Sends the tutorial-complete flag as text from GameConstants.training.
                params.put("isganggrouptutorialcomplete", GameConstants.training + "");

                serverData = RequestClient.postRequest("getGangGroups.aspx", params);
        } catch (GameException ex) {
                // ignore
        }

        // parse server data here
        if (!serverData.equals("")) {
                try {
                        this.gangGroupsData = ResponseParser.parseGangGroups(serverData, 0);
                } catch (GameException ex) {
                        // ignore
                }
        }
        }

    /* ASYNC NOTIFIERS */

    final void onGangGroupsLoaded() {
        // hide progress
        this.startOfferSession();

        // show the data if loaded, else an error message
        if (this.gangGroupsData != null) {
                // load generic data
                this.updateStatsText();

                // load the default tab
                this.showGangList(this.newTab);

                // update gang details
                try {
                        // Button visibility depends on group membership and war status; errors are
                        // ignored so the list stays visible.
                        this.updateGangButtons();
                } catch (Exception ex) {
                        // ignore
                }

                // show tutorial
                if (this.tutorialMode) {
                        // In tutorial mode the help dialog opens after each successful load; its
                        // OK result then places the overlay.
                        this.showTutorialDialog();
                }

                // notify the base activity
                this.onOfferUpdate();
        } else {
                // A null gangGroupsData means the load failed, so the player gets the choice
                // dialog instead of an empty list.
                this.showErrorDialog(this, this.getString(R.string.msg_could_not_load_gangs_group_net_fail));
        }
        }

    /* UPDATE DATA TEXT */

    private void updateStatsText() {
        // Fills only cash, energy, health and stamina after a load; the other header fields keep
        // the values from refreshPlayerStats.
        try {
                // cash
                String playerMoney = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
                ((TextView) findViewById(R.id.txtCash)).setText(playerMoney);

                // energy
                ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(GameState.selectedProperty.getEnergy() + "");

                // health
                ((TextView) findViewById(R.id.txtCurrentHealth)).setText(GameState.selectedProperty.getHealth() + "");

                // stamina
                ((TextView) findViewById(R.id.txtCurrentStamina)).setText(GameState.selectedProperty.getStamina() + "");

        } catch (Exception ex) {
                // ignore error here
        }
        }

    /**
     * All three buttons are hidden first and then exactly one is shown: the war button when the
     * player has a group and the war status is "1", the my-gang button for any other status, and
     * the create button when the group id is 0.
     */
    private void updateGangButtons() {
        try {
                ((RelativeLayout) findViewById(R.id.ll_mywar)).setVisibility(View.GONE);
                ((Button) findViewById(R.id.btn_mygang)).setVisibility(View.GONE);
                ((Button) findViewById(R.id.btn_creategang)).setVisibility(View.GONE);
                if (GameState.selectedProperty.getGangGroupId() != 0L) {
                        if (GameState.selectedProperty.getWarStatus() != null && GameState.selectedProperty.getWarStatus().equals("1")) {
                                ((RelativeLayout) findViewById(R.id.ll_mywar)).setVisibility(View.VISIBLE);
                        } else {
                                ((Button) findViewById(R.id.btn_mygang)).setVisibility(View.VISIBLE);
                        }
                } else {
                        ((Button) findViewById(R.id.btn_creategang)).setVisibility(View.VISIBLE);
                }
        } catch (Exception ex) {
                // ignore error here
        }
        }

    /* UI HANDLING METHODS */

    private void openVisitGang(String action, long gangId) {
        // Passes the group id, the action string and the tutorial flag, then finishes this screen.
        // The three actions used are "myGang", "visitGang" and "visitGangByCode".
        Intent vGang = new Intent(this, VisitGangGroupActivity.class);
        vGang.putExtra("gangGroupId", gangId);
        vGang.putExtra("action", action);
        vGang.putExtra("isGangTutorial", this.tutorialMode);
        this.startActivity(vGang);
        this.finish();
        }

    /**
     * Opens the error report screen with the package name and finishes this one.
     */
    private void openReportError(String packageName) {
        Intent intent = new Intent(this, ReportErr.class);
        intent.putExtra("packageName", packageName);
        this.startActivity(intent);
        this.finish();
        }

    /**
     * The only navigation that does not finish this screen, so Back from the products screen
     * returns here.
     */
    final void openInAppProducts() {
        Intent pIntent = new Intent(this, InAppProducts.class);
        pIntent.putExtra("inAppFrom", "GangGroupsActivity");
        startActivity(pIntent);
        }

private void openFight() {
      Intent jobIntent = new Intent(this, Fight.class);
      startActivity(jobIntent);
      finish();
   }


/**
 * Resets the session before opening the jobs screen, which the fight path does not do.
 */
private void openJobs() {
      UiUtils.resetSession();
      Intent jobIntent = new Intent(this, Jobs.class);
      startActivity(jobIntent);
      finish();
   }
}
