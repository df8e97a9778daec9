/*
 * An activity showing the selected gang's message wall under a header of its stats (cash, energy,
 * health, stamina, gang size, level and experience), all read from GameState.selectedProperty.
 * onCreate binds views and fonts, starts one background poll thread, fills the stats and shows a
 * progress dialog while a worker thread runs. loadMessages asks the server for messages newer than
 * the id saved in shared prefs, merges them into the local store and rereads the list.
 * populateList then renders them into Msg_List or shows an error text. The messages list and the
 * lifecycle flags are shared between these paths, and onPause, onResume and onActivityResult stop
 * and restart polling around other screens.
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

import com.melviren.roleplayinggame.database.NewsMessageDao;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Record;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.WallPostsView;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MyWall extends RPGParentActivity implements
        View.OnClickListener {

    /**
     * These four views are bound in onCreate and only written by updateTimeLabels, so that method
     * must not run before onCreate.
     */
    private TextView cashTimeView;
    private TextView energyTimeView;
    private TextView healthTimeView;
    private TextView staminaTimeView;
    private String[] labelStrings;
    /**
     * Counts clicks on the view whose id is 2003; each click also opens the loading dialog.
     */
    private int refreshCount = 0;
    /**
     * Created by onCreate or showLoadingDialog and dismissed at the start of populateList, so each
     * load shows the dialog once.
     */
    private ProgressDialog progressDialog;

    /**
     * Stays 0 until loadMessages gets a reply with at least one record; populateList starts
     * MyWallLoadThread only when it is nonzero.
     */
    long lastMessageId = 0;
    boolean wasPaused = false;
    boolean stopped = false;
    boolean exiting = false;
    /**
     * At most one poll thread is held: startOfferSession creates one only when this is null, and
     * showTimedOfferDialog interrupts it and clears the field.
     */
    private Thread refreshThread = null;
    /**
     * Starts as an empty list in onCreate, so loadMessages can append to it; populateList treats
     * null as a failed load.
     */
    private List<Record> messages;
    private ProgressBar levelProgressBar;
    private Timer timer;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so both
     * handlers post to the UI thread.
     */
    final Handler handler = new Handler();
    final Handler uiHandler = new Handler();

    final Runnable updateRunnable = new MyWallInitRunnable(this);

    final Runnable reloadRunnable = new MyWallEnableRunnable(this);

    final Runnable loadRunnable = new MyWallUpdateRunnable(this);

    // Delete message
    void deleteMessage(long messageId) {
        // Delete the message from server
        try {
            // The gang id and the message id go as strings; the delete-all button passes 0 here. A
            // GameException is swallowed and the reply is ignored, so a failed delete shows
            // nothing on screen.
            HashMap<String, String> reqMap = new HashMap<String, String>();
            reqMap.put("gangId", String.valueOf(GameState.selectedProperty.getGangId()));
            reqMap.put("messageId", String.valueOf(messageId));

            RequestClient.postRequest("deleteMessages.aspx", reqMap);
        } catch (GameException e) {
        }
    }

    /**
     * Picks one of three outcomes: null messages gives the load-failed text; an empty list with
     * reInit true gives the no-messages text; otherwise a WallPostsView is built. With an empty
     * list and reInit false, the empty view is shown and the result text is hidden.
     */
    void populateList(boolean reInit) {
        String errMsg = "";
        try {
            // Any exception from dismiss is ignored so that rendering still goes ahead.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception exp) {

        }
        // Reads GameState.selectedProperty without a null check.
        refreshHeader();
        if (lastMessageId != 0) {
            new MyWallLoadThread(this).start();
        }
        if (messages == null) {
            errMsg = getString(R.string.msg_load_msg_failed);
        } else if (messages.size() == 0 && reInit) {
            errMsg = getString(R.string.txt_no_msg);
        } else {
            WallPostsView recordAdapter = null;

            try {
                recordAdapter = new WallPostsView(MyWall.this, messages);
                ((LinearLayout) findViewById(R.id.Msg_List))
                        .removeAllViews();
                ((LinearLayout) findViewById(R.id.Msg_List)).addView(
                        recordAdapter, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT));
                // Only a reload (reInit false) forces a redraw; postInvalidate queues it through
                // the view's message queue.
                if (!reInit) {
                    findViewById(R.id.Msg_List).postInvalidate();
                    findViewById(R.id.Msg_List).refreshDrawableState();
                }
            } catch (Resources.NotFoundException ex) {
                // If a layout resource is missing, the game restarts at StartGame and no error
                // text is set.
                refreshOfferTimer();
                return;
            }
        }
        // An empty errMsg means the list was rendered, so the result text is hidden.
        if (!errMsg.equals("")) {
            // Show the error message
            TextView txtMain = (TextView) findViewById(R.id.txt_MessageResult);
            txtMain.setText(errMsg);
            txtMain.setVisibility(TextView.VISIBLE);
        } else {
            findViewById(R.id.txt_MessageResult).setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is sent while the list is null or empty, so delete-all on an empty wall is a no-op.
     */
    private void deleteMessageAsync(long messageId) {
        if (messages != null && messages.size() != 0) {
            new MyWallTimeThread(this, messageId).start();
        }
    }

    /**
     * Hands the package name to ReportErr and closes this screen.
     */
    private void reportError(String packageName) {
        Intent nextScreen = new Intent(this, ReportErr.class);
        nextScreen.putExtra("packageName", packageName);
        startActivity(nextScreen);
        finish();
    }

    /**
     * Removes the record with this id from the "message_new" store, then rereads the list so it
     * matches the store.
     */
    final void storeNewMessage(long messageId) {
        NewsMessageDao.deleteRecord(this, "message_new",
                messageId);
        messages = NewsMessageDao.getMessages(this);
    }

    /**
     * Restarts at StartGame and finishes both this screen and the static dashboard activity, which
     * must be non-null.
     */
    private void refreshOfferTimer() {
        startActivity(new Intent(MyWall.this, StartGame.class));
        finish();
        GameConstants.dashBoard.finish();
    }

    /**
     * Applies the body typeface to value fields and the title typeface to labels and timers, and
     * sets the level bar's drawable; the Typefaces statics must already be set.
     */
    private void hideOfferBanner() {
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
        ((TextView) findViewById(R.id.labelMyWall)).setTypeface(Typefaces.bodyTypeface);

        ((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
        ((ProgressBar) findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);

    }

    /**
     * With no selected gang this leaves for StartGame; any other failure only shows an alert.
     * txtLevel is first set to "0" and later overwritten with the real level.
     */
    private void updateStats() {
        try {
            if (GameState.selectedProperty == null) {
                refreshOfferTimer();
            } else {
                String cashStr = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
                ((TextView) findViewById(R.id.txtCash)).setText(cashStr);
                ((TextView) findViewById(R.id.txtLevel)).setText("0");
                ((TextView) findViewById(R.id.txtCurrentEnergy))
                        .setText(String.valueOf(GameState.selectedProperty.getEnergy()));
                ((TextView) findViewById(R.id.txtMaxEnergy))
                        .setText("/" + GameState.selectedProperty.getMaxEnergy());
                ((TextView) findViewById(R.id.txtCurrentHealth))
                        .setText(String.valueOf(GameState.selectedProperty.getHealth()));
                ((TextView) findViewById(R.id.txtMaxHealth))
                        .setText("/" + GameState.selectedProperty.getMaxHealth());
                ((TextView) findViewById(R.id.txtCurrentStamina))
                        .setText(String.valueOf(GameState.selectedProperty.getStamina()));
                ((TextView) findViewById(R.id.txtMaxStamina))
                        .setText("/" + GameState.selectedProperty.getMaxStamina());
                ((TextView) findViewById(R.id.txtGangSize))
                        .setText(String.valueOf(GameState.selectedProperty.getGangSize()));
                ((TextView) findViewById(R.id.txtLevel))
                        .setText(String.valueOf(GameState.selectedProperty.getLevel()));

                // The bar's range is the level's experience span; for example, 40 of 100 fills it
                // to 40% and the label reads "(40/100)".
                levelProgressBar = ((ProgressBar) findViewById(R.id.levelProgress));
                levelProgressBar
                        .setMax(GameState.selectedProperty.getMaxExperience());
                levelProgressBar
                        .setProgress(GameState.selectedProperty.getExperience());
                ((TextView) findViewById(R.id.txtExpPoints))
                        .setText("("
                                + GameState.selectedProperty.getExperience()
                                + "/"
                                + GameState.selectedProperty.getMaxExperience() + ")");
            }
        } catch (Exception exp) {
            UiUtils.showAlert(MyWall.this,
                    getString(R.string.msg_load_failure));
        }
    }

    /**
     * Expects at least four strings in the order cash, energy, health, stamina; a shorter array
     * throws, and that exception is swallowed after the earlier labels are set.
     */
    final void updateTimeLabels() {
        try {
            String[] statLabels = GameUtils.clampStatsNonNegative();
            cashTimeView.setText(statLabels[0]);
            energyTimeView.setText(statLabels[1]);
            healthTimeView.setText(statLabels[2]);
            staminaTimeView.setText(statLabels[3]);
        } catch (Exception exp) {
        }
    }

    final void updateVitals() {
        try {
            // The first three values are written as current energy, health and stamina.
            int[] gangValues = GameUtils.getStatLabels();
            ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String
                    .valueOf(gangValues[0]));
            ((TextView) findViewById(R.id.txtCurrentHealth)).setText(String
                    .valueOf(gangValues[1]));
            ((TextView) findViewById(R.id.txtCurrentStamina)).setText(String
                    .valueOf(gangValues[2]));
        } catch (Exception exp) {
        }
    }

    final void loadMessages() {
        HashMap<String, String> reqMap;
        String resultData = "";
        try {
            // Sends the last message id stored in "md_userdata", so the server can reply with only
            // newer messages.
            long messageId = SharedPrefs.getLastMessageId(this,
                    "md_userdata");
            reqMap = new HashMap<String, String>();
            reqMap.put("gangId", String.valueOf(GameState.selectedProperty.getGangId()));
            reqMap.put("messageId", String.valueOf(messageId));
            resultData = RequestClient.postRequest("getMessages.aspx", reqMap);

        } catch (GameException exp) {
        }
        // An empty result, from a GameException or an empty reply, falls back to the messages
        // already in the local store.
        if (!resultData.equals("")) {
            // If a response was received
            try {
                List<Record> records = new ArrayList<Record>();
                records = ResponseParser.parseMessages(resultData);
                for (int i = 0; i < records.size(); i++) {
                    messages.add(records.get(i));
                }
                // For example, if the stored id is 57 and the reply holds 60, 59, 58, then 60 is
                // saved and the next request sends 60.
                if (records.size() != 0) {
                    // The newest message is the reply's first one
                    lastMessageId = records.get(0).getMsgId();
                    SharedPrefs.setLastMessageId(this,
                            "md_userdata", lastMessageId);
                }
                // Saving and then rereading makes messages reflect the store. If parsing throws,
                // the appended records stay in memory without being saved.
                NewsMessageDao.saveMessages(messages, MyWall.this);
                messages = NewsMessageDao.getMessages(this);
            } catch (GameException exp) {
            }
        } else {
            messages = NewsMessageDao.getMessages(this);
        }
    }

    /**
     * Refreshes only cash and the current vitals; maximums, level and experience keep the values
     * from updateStats.
     */
    private void refreshHeader() {
        String cashStr = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
        ((TextView) findViewById(R.id.txtCash)).setText(cashStr);
        ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String
                .valueOf(GameState.selectedProperty.getEnergy()));
        ((TextView) findViewById(R.id.txtCurrentHealth)).setText(String
                .valueOf(GameState.selectedProperty.getHealth()));
        ((TextView) findViewById(R.id.txtCurrentStamina)).setText(String
                .valueOf(GameState.selectedProperty.getStamina()));
    }

    /**
     * Opens the same dialog as onCreate but starts MyWallPollThread; populateList dismisses the
     * dialog.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(MyWall.this);
        progressDialog.setMessage(getString(R.string.msg_load_msg) + "...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        new MyWallPollThread(this).start();
    }

    /**
     * Clears the list first and then renders with reInit false, so an empty wall shows no "no
     * messages" text. Exceptions are ignored.
     */
    final void reloadMessages() {
        try {
            ((LinearLayout) findViewById(R.id.Msg_List)).removeAllViews();
            populateList(false);
        } catch (Exception exp) {

        }
    }

    public void startOfferSession() {
        if (refreshThread == null) {
            refreshThread = new Thread(new MyWallPollRunnable(this));
            refreshThread.start();
        }
    }

    /**
     * interrupt only sets the thread's interrupt flag; clearing the field lets the next
     * startOfferSession build a fresh thread.
     */
    public void showTimedOfferDialog() {
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Opening PostMessage pauses this screen and sets wasPaused. onActivityResult runs before
        // onResume, so clearing the flag here makes onResume skip the launcher check after a
        // 2002 result. The poll thread and the stats are restarted here instead.
        if (requestCode == 2002) {
            wasPaused = false;
            startOfferSession();
            updateStats();
        }
    }

    @Override
    public void onClick(View view) {
        // The parent activity handles the click first, then this screen dispatches on the view id.
        super.onClick(view);
        // Return to previous screen
        if (view.getId() == R.id.btnBack) {
            finish();
        } else {
            // -1 means "no delete"; only the delete-all button (0) and views with id 3030 (their
            // tag's id) reach deleteMessageAsync.
            long messageId = -1;
            if (view.getId() == 2020) {
                // Views with ids 2020 and 3030 carry a numeric tag; a non-numeric tag throws
                // NumberFormatException.
                long gangMemberId = Long.parseLong(view.getTag().toString());
                Intent nextIntent = new Intent(this,
                        PostMessage.class);
                nextIntent.putExtra("GANGMEMBER_ID", gangMemberId);
                // Request code 2002 is the one onActivityResult handles to restart polling.
                startActivityForResult(nextIntent, 2002);
            } else if (view.getId() == 2003) {
                refreshCount++;
                showLoadingDialog();
            } else if (view.getId() == R.id.txtCash) {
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
                Intent gangInfo = new Intent(MyWall.this,
                        GangInfoDialog.class);
                gangInfo.putExtra("gang", GameState.selectedProperty);
                startActivityForResult(gangInfo, 1901);
                finish();
            } else if (view.getId() == R.id.btnDeleteAll) {
                messageId = 0;
            } else if (view.getId() == 3030) {
                messageId = Long.parseLong(view.getTag().toString());
            }
            if (messageId > -1) {
                deleteMessageAsync(messageId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The layout comes from LayoutProviderFactory and is set before the parent's onCreate
            // runs.
            setContentView(LayoutProviderFactory.getInstance().getMyWallLayout());
            super.onCreate(savedInstanceState);
            messages = new ArrayList<Record>();
            findViewById(R.id.BG_Screen_MyWall).setLayoutParams(
                    UiUtils.cachedLayoutParams);
            hideOfferBanner();
            findViewById(R.id.btnBack).setOnClickListener(this);
            findViewById(R.id.txtCash).setOnClickListener(this);
            findViewById(R.id.EnergyBox).setOnClickListener(this);
            findViewById(R.id.StaminaBox).setOnClickListener(this);
            findViewById(R.id.HealthBox).setOnClickListener(this);
            findViewById(R.id.GangBox).setOnClickListener(this);
            findViewById(R.id.ExperienceBox).setOnClickListener(this);
            cashTimeView = (TextView) findViewById(R.id.txtCashTime);
            energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
            healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
            staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);
            labelStrings = new String[2];
            // With no selected gang the screen leaves at once. Otherwise polling starts, stats are
            // filled, and the dialog stays up until the check thread's work leads to populateList.
            if (GameState.selectedProperty == null) {
                refreshOfferTimer();
            } else {
                this.startOfferSession();
                this.updateStats();
                progressDialog = new ProgressDialog(MyWall.this);
                progressDialog.setMessage(getString(R.string.msg_load_msg)
                        + "...");
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                new MyWallCheckThread(this).start();
            }
        } catch (Exception ex) {
            // Any failure during setup is logged and shown as an alert, and the activity stays
            // open.
            Log.e(getString(R.string.tag_exception_oncreate),
                    "ERROR IN MyWall: " + ex.toString());
            UiUtils.showAlert(MyWall.this,
                    getString(R.string.msg_load_msg_failed));
        }
    }

    @Override
    public void onDestroy() {
        // Recycles the view tree under Root_MyWall, then asks the VM to collect garbage before the
        // parent tears the activity down.
        UiUtils.recycleView(findViewById(R.id.Root_MyWall));
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the timer inside a try, so a null timer is ignored, then marks the screen
        // stopped and exiting and finishes; the key event still goes to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                timer.cancel();
            } catch (Exception exp) {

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
        // Stops polling and records the pause so that onResume runs its launcher check.
        showTimedOfferDialog();
        wasPaused = true;
        super.onPause();
    }

    @Override
    public void onRestart() {
        // stopped is set by onStop or by back; on return, the stats are refreshed once and the
        // flag is cleared.
        if (stopped) {
            updateStats();
            stopped = false;
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (wasPaused) {
            // A non-empty launcher package name sends the user to ReportErr; otherwise polling and
            // stats restart. wasPaused is cleared in both cases.
            String pkgName = UiUtils.getLauncherPackage(this);
            if (pkgName != null && !pkgName.equals("")) {
                reportError(pkgName);
                stopped = false;
            } else {
                startOfferSession();
                updateStats();
            }
            wasPaused = false;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // onRestart reads this to decide whether to refresh the stats.
        stopped = true;
        super.onStop();
    }
}
