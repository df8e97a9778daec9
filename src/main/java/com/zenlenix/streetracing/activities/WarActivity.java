/*
 * Runs the gang war screen: it loads the current war from the server, shows it as a waiting,
 * running or finished war, and offers four tabs for events, fighters, wall posts and chat. Network
 * work runs on helper thread classes built with a reference to this activity, so methods such as
 * loadWarFromServer and postGangGroupMessage are left non-private. Those methods make blocking
 * posts and store their results in currentWar. Results are shown on the UI thread through
 * handlers. State is shared with the rest of the game through the static GameState fields
 * fightState, selectedWeapon and selectedProperty, which this class reads, replaces and clears.
 * One progress dialog is shown by showProgress or showBlockingProgress and dismissed by
 * refreshOfferTimer, which most UI-side callbacks call first.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.FightResult;
import com.melviren.roleplayinggame.model.FightState;
import com.melviren.roleplayinggame.model.GangGroupListItem;
import com.melviren.roleplayinggame.model.GangWar;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.IdentifierList;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.Views.GangWarFightList;
import com.zenlenix.streetracing.UI.Views.MessageAdapter;
import com.zenlenix.streetracing.UI.Views.MessageListAdapter;
import com.zenlenix.streetracing.UI.Views.TextProgressBar;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.support.DepleteTimerManager;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.LevelRange;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener: every bound view, including fight rows whose id is 9090, routes
 * to onClick, which dispatches on the view id.
 */
public class WarActivity extends RPGParentActivity implements View.OnClickListener {

    /**
     * Inserted into the hospitalized message built by showFightResult.
     */
    String targetName = "";
    /**
     * Ids handed to FightActions as an IdentifierList on each launch and replaced from the
     * returned intent; reset to empty lists when a fight raised the level.
     */
    private List<Long> hospitalizedIds = new ArrayList<Long>();
    private List<Long> deadIds = new ArrayList<Long>();
    /**
     * The war being displayed; loadWarFromServer either replaces it or updates only its chat and
     * wall, and onActivityResult copies fight counters into it. Most rendering dereferences it
     * inside a try, so a null value just leaves views unchanged.
     */
    FightState currentWar;
    FightState pendingWar;
    String postMessage;
    /**
     * Starts at 0, which matches no tab id, so showTab(selectedTab) draws nothing until a tab
     * button has been clicked.
     */
    private int selectedTab;
    /**
     * Level captured just before FightActions starts; onActivityResult compares the current level
     * with it to detect a level-up during the fight.
     */
    private int levelBeforeFight;
    /**
     * The four labels are cached by setupViews and filled by updateTimeLabels in the order cash,
     * energy, health, stamina.
     */
    private TextView cashTimeLabel;
    private TextView energyTimeLabel;
    private TextView staminaTimeLabel;
    private TextView healthTimeLabel;
    /**
     * Created in onCreate after the views are set up; showWaitingState and showWarInProgress
     * cancel and re-arm it, so calling them before it exists throws and is swallowed.
     */
    private DepleteTimerManager countdownTimer;
    /**
     * Set when a fight is launched; while true, onActivityResult takes the hospitalized and dead
     * lists back from the result intent.
     */
    private boolean loadFightResults;
    private ProgressBar levelProgress;

    private final Handler pollHandler = new Handler();
    /**
     * When true, the 1901 result in handleOfferResult opens the upgrade screen instead of the
     * refresh check.
     */
    boolean pendingUpgrade = false;
    /**
     * The value "death" makes showFightResult replace any hospitalized or killed text with the
     * user-died message.
     */
    String deathStatus = "";
    private String statusText = "";
    private boolean isPaused = false;
    private boolean isInBackground = false;
    final Handler refreshHandler = new Handler();
    private long lastRefreshTime = 0;
    int oppGender = 1;
    /**
     * Post type sent with the post box: -1 by default, 0 while the wall tab is shown, 1 while the
     * chat tab is shown. showTab resets it on every call.
     */
    private int messageType = -1;
    /**
     * Tab ids 1 to 4 are compared by showTab and resizeListView; any other value matches no branch
     * in either.
     */
    private int eventsTab = 1;
    private int fightTab = 2;
    private int wallTab = 3;
    private int chatTab = 4;
    final Handler uiHandler = new Handler();
    /**
     * Two-slot parse result: index 0 holds the status, compared against "success", and index 1
     * holds the text shown to the user. The parser calls replace this array.
     */
    private String[] response;
    /**
     * Single dialog shared by showProgress and showBlockingProgress. Its message and cancel
     * setting are fixed when it is created and stay until refreshOfferTimer dismisses it and sets
     * it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * At most one polling thread: startOfferSession only creates one while this is null, and
     * showTimedOfferDialog interrupts it and clears the field.
     */
    private Thread refreshThread = null;
    private HashMap<String, String> pendingParams = null;
    final Runnable returnToGangRunnable = new WarRefreshRunnable(this);
    /**
     * Posted on refreshHandler by onActivityResult once fight stats have been merged into
     * currentWar.
     */
    final Runnable refreshAfterFightRunnable = new WarUpdateRunnable(this);
    /**
     * Read by showPendingWar and by the 1901 branch of handleOfferResult; both guard against it
     * being null or failing.
     */
    private FightResult warResult;
    Runnable updateViewsRunnable = new WarRefreshRunnable2(this);
    Handler messageHandler = new Handler();

    final Runnable loadEventsRunnable = new WarDetailsLoadRunnable(this);
    Runnable loadFightRunnable = new WarPostBoxResetRunnable(this);
    final Runnable loadWallRunnable = new WarStatusRefreshRunnable(this);

    /**
     * Clears pendingUpgrade, starts UpgradeSP with the war label as its source screen and
     * loadFromServer set to false, then closes this screen.
     */
    private void openUpgradeScreen() {
        pendingUpgrade = false;
        isInBackground = true;
        Intent upgradeIntent = new Intent(WarActivity.this,
                UpgradeSP.class);
        upgradeIntent.putExtra("fromScreen", getString(R.string.lbl_war));
        upgradeIntent.putExtra("loadFromServer", false);
        startActivity(upgradeIntent);
        closeScreen();
    }

    /**
     * Dismisses the progress dialog before finish, so no dialog stays attached to a window that is
     * going away.
     */
    final void closeScreen() {
        refreshOfferTimer();
        isInBackground = true;
        finish();
    }

    /**
     * Shows the stored war result if one exists. Otherwise it opens the error dialog with load
     * type 2.
     */
    final void loadWarDetails() {
        // The dialog is dismissed first, so a failure below cannot leave a spinner covering the
        // screen.
        refreshOfferTimer();
        if (GameState.selectedWeapon != null) {
            try {
                // Any exception while filling the result panel, such as a missing view or a null
                // gang name, is swallowed and leaves the screen as it was.
                showWarResult(GameState.selectedWeapon);
            } catch (Exception e) {
            }
        } else {
            // Load type 2 is handed to the dialog's Load button listener; hideOfferBanner uses
            // type 1 for its own failure case.
            showErrorDialog(WarActivity.this,
                    getString(R.string.msg_could_not_load_war_net_fail),
                    2);
        }
    }

    /**
     * Redraws the selected tab so that a list changed inside currentWar, such as a post that
     * postGangGroupMessage placed first, becomes visible, and then empties the post box.
     */
    final void resetPostBox() {
        refreshOfferTimer();
        showTab(selectedTab);

        try {
            EditText postText = (EditText) findViewById(R.id.et_postmsg);
            postText.setText("");

        } catch (Exception e) {

        }
    }


    /**
     * Safe to call before onCreate has built the timer, because of the null check; onDestroy
     * relies on this.
     */
    final void stopCountdownTimer() {
        try {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Expects at least four strings from GameUtils. A shorter array throws part way through, and
     * the labels already set keep their new text.
     */
    final void updateTimeLabels() {
        try {
            String[] timeLabels = GameUtils.clampStatsNonNegative();
            cashTimeLabel.setText(timeLabels[0]);
            energyTimeLabel.setText(timeLabels[1]);
            healthTimeLabel.setText(timeLabels[2]);
            staminaTimeLabel.setText(timeLabels[3]);
        } catch (Exception e) {

        }

    }

    /**
     * Index 0 is energy, 1 is health and 2 is stamina; concatenating with "" turns each int into
     * text.
     */
    final void updateVitalsText() {
        try {
            int[] statValues = GameUtils.getStatLabels();
            ((TextView) findViewById(R.id.txtCurrentEnergy))
                    .setText("" + statValues[0]);
            ((TextView) findViewById(R.id.txtCurrentHealth))
                    .setText("" +statValues[1]);
            ((TextView) findViewById(R.id.txtCurrentStamina))
                    .setText("" + statValues[2]);
        } catch (Exception ex) {

        }

    }

    /**
     * Shows the spinner on the UI thread before starting the worker, so the user sees progress
     * while the post is sent.
     */
    private void sendGangGroupMessage(final double groupId,
                                      final String message, final int type) {
        showProgress("Sending...");
        new WarLoadThread(this,groupId, message, type).start();

    }

    /**
     * Resets all four tab backgrounds to the lighter translucent black and then darkens only the
     * passed row. Any tab not named here keeps its old color.
     */
    private void highlightTab(View tabRow) {
        try {
            ((RelativeLayout) findViewById(R.id.btn_events)).setBackgroundColor(Color.parseColor("#50000000"));
            ((RelativeLayout) findViewById(R.id.btn_fight)).setBackgroundColor(Color.parseColor("#50000000"));
            ((RelativeLayout) findViewById(R.id.btn_chat)).setBackgroundColor(Color.parseColor("#50000000"));
            ((RelativeLayout) findViewById(R.id.btn_wall)).setBackgroundColor(Color.parseColor("#50000000"));
            tabRow.setBackgroundColor(Color.parseColor("#99000000"));

        } catch (Exception e) {

        }

    }

    /**
     * Picks the status text in priority order: the hospitalized flag 1 beats the killed flag 1,
     * and a deathStatus of "death" overrides both. For example, hospitalized 1, killed 1 and
     * deathStatus "" gives the hospitalized message. The collected values end in a fixed toast
     * posted through showMessageLater.
     */
    private void showFightResult(FightResult rr) {
        try {

            HashMap<String, String> extras = new HashMap<String, String>();
            int health = rr.getMyHealth();
            int accuracy = rr.getPoints();
            int oppHealth = rr.getEnemyHealth();
            int exp = rr.getExperience();
            String status = "";
            if (rr.getHospitalizedFlag() == 1) {
                status = getString(R.string.msg_fight_and_hospitalized,targetName);
            } else if (rr.getKilledFlag() == 1) {
                status = getString(R.string.msg_fight_and_killed);

            }
            if (deathStatus.equals("death")) {
                status = getString(R.string.msg_user_died);
            }

            String boost = rr.getPowerBoost() + "";
            extras.put("points", accuracy + "");
            extras.put("myHealth", health + "");
            extras.put("enemyHealth", oppHealth + "");
            extras.put("experience", exp + "");
            extras.put("extraInfo", status);
            extras.put("powerboostattck", boost);
            extras.put("oppGender", oppGender + "");
            

            // If reading the cash value throws NumberFormatException, the entry becomes "0" and
            // the rest of the map is still filled.
            try {
                long cashEarned = rr.getCash();
                extras.put("cash", cashEarned + "");
            } catch (NumberFormatException e) {
                extras.put("cash", "0");
            }
            extras.put("result", rr.getResult());

            showMessageLater("show race Result ", WarActivity.this);

        } catch (Exception e) {

        }
    }

    /**
     * The winner name is compared with the user's gang name ignoring case, so "Wolves" against
     * "wolves" counts as a win. A win colors the user's gang green and the opponent red; a loss
     * reverses the colors. A null winner name throws.
     */
    private void showWarResult(GangWar gangWar) {
        showWarResultPanel(true);
        if (gangWar.getWinnerName().equalsIgnoreCase(gangWar.getMyGangName())) {
            ((TextView) findViewById(R.id.congratsTxt))
                    .setText(getString(R.string.msg_congratulations));
            ((TextView) findViewById(R.id.warWonMessage))
                    .setText(getString(R.string.msg_your_gang_won_war));
            ((TextView) findViewById(R.id.mygang_name_result))
                    .setTextColor(Color.GREEN);
            ((TextView) findViewById(R.id.opponentgang_name_result))
                    .setTextColor(Color.RED);
        } else {
            ((TextView) findViewById(R.id.congratsTxt))
                    .setText(getString(R.string.msg_oh_sorry));
            ((TextView) findViewById(R.id.warWonMessage))
                    .setText(getString(R.string.msg_ganggroup_lost_war));
            ((TextView) findViewById(R.id.mygang_name_result))
                    .setTextColor(Color.RED);
            ((TextView) findViewById(R.id.opponentgang_name_result))
                    .setTextColor(Color.GREEN);
        }
        ((TextView) findViewById(R.id.mygang_name_result)).setText(gangWar
                .getMyGangName() + "");
        ((TextView) findViewById(R.id.opponentgang_name_result)).setText(gangWar
                .getOpponentGangName() + "");
        ((TextView) findViewById(R.id.looted_valA_result))
                .setText(gangWar.getMyGangLooted() + "");
        ((TextView) findViewById(R.id.wins_valA_result))
                .setText(gangWar.getMyGangWins() + "");
        ((TextView) findViewById(R.id.kills_valA_result))
                .setText(gangWar.getMyGangKills() + "");

        ((TextView) findViewById(R.id.looted_valB_result))
                .setText(gangWar.getOpponentLooted() + "");
        ((TextView) findViewById(R.id.wins_valB_result))
                .setText(gangWar.getOpponentWins() + "");
        ((TextView) findViewById(R.id.kills_valB_result))
                .setText(gangWar.getOpponentKills() + "");

    }

    /**
     * Layout for a war that has not started yet: the stat columns and center block are hidden,
     * both gang names move to the waiting labels, and the start-in label is shown.
     */
    private void showWaitingState(FightState war) {
        try {
            showWarResultPanel(false);
            TextView textMyGang = (TextView) findViewById(R.id.mygang_name);
            textMyGang.setText(war.getMyGang().getName());
            textMyGang.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.waiting_textA))
                    .setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.waiting_textA))
                    .setText(war.getMyGang().getName());

            ((LinearLayout) findViewById(R.id.leftA))
                    .setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.rightA))
                    .setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.center_))
                    .setVisibility(View.INVISIBLE);

            ((TextView) findViewById(R.id.txtStartIn))
                    .setVisibility(View.VISIBLE);
            TextView textOppGang = (TextView) findViewById(R.id.opponentgang_name);
            textOppGang.setText(war.getOpponentGang().getName());
            textOppGang.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.waiting_textB))
                    .setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.waiting_textB))
                    .setText(war.getOpponentGang().getName());

            ((LinearLayout) findViewById(R.id.leftB))
                    .setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.rightB))
                    .setVisibility(View.GONE);

            TextView textTime = (TextView) findViewById(R.id.remaining_time);

            // The timer is cancelled before being re-armed, so only one countdown writes to
            // remaining_time. The primary time drives this waiting phase.
            countdownTimer.cancel();
            countdownTimer.setPrimaryDepleteTime(textTime, war);
        } catch (Exception e) {

        }

    }

    /**
     * refreshType is passed on to the reload thread unchanged; onCreate uses 100.
     */
    void loadPageAsync(final String loadingContent, final int refreshType) {

        showProgress(loadingContent + "...");
        new WarReloadThread(this,refreshType).start();
    }

    /**
     * Sends the hospitalized and dead id lists with the fight, so FightActions can take them into
     * account and return updated lists.
     */
    private void openFightActions(String targetName, long targetId,
            byte targetType, double bountyAmount) {
        Intent fightActivity = new Intent(WarActivity.this, FightActions.class);
        fightActivity.putExtra("targetName", targetName);
        fightActivity.putExtra("targetId", targetId);
        fightActivity.putExtra("action", targetType);
        fightActivity.putExtra("bountyAmount", bountyAmount);
        fightActivity.putExtra("fightFrom", getString(R.string.lbl_war));
        IdentifierList hospitalList = new IdentifierList();
        hospitalList.setValues(hospitalizedIds);
        IdentifierList deathList = new IdentifierList();
        deathList.setValues(deadIds);
        fightActivity.putExtra("hospitalizedList", hospitalList);
        fightActivity.putExtra("deadList", deathList);

        // A fight is only started when the shared flag says no fight screen is open.
        // onActivityResult and onCreate reset that flag to false. Request code 9990 is the one
        // onActivityResult checks.
        if (!GameConstants.fightScreenOpen) {
            levelBeforeFight = GameState.selectedProperty.getLevel();
            loadFightResults = true;
            startActivityForResult(fightActivity,
                    9990);
        }
    }

	/**
	 * Sizes the shared ListView to fit the list without inner scrolling. Rows count as 80dp, or
	 * 360dp on the fight tab, and at least two rows are always counted. For example, 0, 1 or 2
	 * wall posts give 160dp, and 5 give 400dp, converted to pixels.
	 */
	private void resizeListView(List eventList, int tab) {

		if (eventList != null) {
			int length = eventList.size();

			if (length < 3) {
				length = 2;
			}

			int heightOfList = 0;

			// A tab id outside 1 to 4 leaves the height at 0. A null list skips resizing entirely.
			if (tab == eventsTab) {
				heightOfList = UiUtils.dpToPx(80, WarActivity.this) * length;
			} else if (tab == fightTab) {
				heightOfList = UiUtils.dpToPx(360, WarActivity.this) * length;
			} else if (tab == wallTab) {
				heightOfList = UiUtils.dpToPx(80, WarActivity.this) * length;
			} else if (tab == chatTab) {
				heightOfList = UiUtils.dpToPx(80, WarActivity.this) * length;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, heightOfList);
			ListView  listView = (ListView) findViewById(R.id.ll_list);
			listView.setLayoutParams(lp);

			Log.e("setHeightOfVisitNeighborhood", "heightOfList = "
					+ heightOfList);
		}

	}

    /**
     * Shows exactly one of the final-result panel and the live war body, hiding the other.
     */
    private void showWarResultPanel(boolean show) {
		if (show) {
			((LinearLayout) findViewById(R.id.war_result))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.GangGroups_Body))
					.setVisibility(View.GONE);

		} else {
			((LinearLayout) findViewById(R.id.war_result))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.GangGroups_Body))
					.setVisibility(View.VISIBLE);
		}

    }

    /**
     * The spinner is shown whatever showLoader says; showLoader and level are handed to the worker
     * thread.
     */
    private void refreshAsync(final boolean showLoader, String loadingMessage,
                              final int level) {
        showProgress(loadingMessage + "...");
        new WarConditionalThread(this, showLoader,level).start();
    }

    /**
     * Blocking post of a wall or chat message. If the request throws, responseContent stays empty,
     * a failure toast is posted, and parsing is skipped. On "success", a local item stamped "0 sec
     * ago" is placed in front of the existing list: type 0 goes to the wall, any other type goes
     * to chat. For example, a wall of [A, B] becomes [new, A, B]. The server's text in response[1]
     * is toasted whether the post succeeded or not.
     */
    void postGangGroupMessage(final double gangGroupId, String messageBody,
                                      final int msgType) {
        String responseContent = "";
        try {
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("gangId", GameState.selectedProperty.getGangId()
                    + "");
            postParams.put("gangGroupId", gangGroupId + "");
            postParams.put(
                    "message",
                    messageBody + "");
            postParams.put("type", msgType + "");
            responseContent = RequestClient.postRequest("SendMessageGanggroup.aspx",
					postParams);

        } catch (GameException e) {
            showMessageLater(getString(R.string.msg_sent_failed), WarActivity.this);
        }

        // An empty response stands for "no reply"; only a non-empty one is parsed.
        boolean notConnectedToServer = responseContent.equals("");
        try {
            if (!notConnectedToServer) {
                response = ResponseParser
                        .parseSendMessage(responseContent);
                if ((response[0] != null)
                        && (response[0].equals("success"))) {

                    GangGroupListItem msgPost = null;

                    // Only type 0 is a wall post; every other type, including -1, lands in the
                    // chat list.
                    if (msgType == 0) {
                        msgPost = new GangGroupListItem();
                        msgPost.setTitle(GameState.selectedProperty.getName());
                        msgPost.setMessage(messageBody);
                        msgPost.setAuthor(GameState.selectedProperty.getName());
                        msgPost.setTimeAgo("0 sec ago");
                        List<GangGroupListItem> wallPosts = new ArrayList<GangGroupListItem>();
                        wallPosts.add(msgPost);

                        if (currentWar.getWallPosts() != null) {
                            for (int i = 0; i < currentWar.getWallPosts().size(); i++) {
                                wallPosts.add((GangGroupListItem) currentWar
                                        .getWallPosts().get(i));
                            }

                            currentWar.setWallPosts(null);
                        }
                        currentWar.setWallPosts(wallPosts);

                    } else {
                        msgPost = new GangGroupListItem();
                        msgPost.setTitle(GameState.selectedProperty.getName());
                        msgPost.setAuthor(GameState.selectedProperty.getName());
                        msgPost.setMessage(messageBody);
                        msgPost.setTimeAgo("0 sec ago");
                        List<GangGroupListItem> chatMessages = new ArrayList<GangGroupListItem>();
                        chatMessages.add(msgPost);

                        if (currentWar.getChatMessages() != null) {
                            for (int i = 0; i < currentWar.getChatMessages()
                                    .size(); i++) {
                                chatMessages.add((GangGroupListItem) currentWar
                                        .getChatMessages().get(i));
                            }

                            currentWar.setChatMessages(null);
                        }
                        currentWar.setChatMessages(chatMessages);

                    }
                    // A null currentWar throws before this toast, and the catch below drops the
                    // message silently.
                    showMessageLater(response[1], WarActivity.this);

                } else {

                    showMessageLater(response[1], WarActivity.this);

                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The post box is visible only on the wall and chat tabs.
     */
    private void setPostBoxVisibility(final int state) {
        findViewById(R.id.hadder_postmeg).setVisibility(state);
    }

    /**
     * Layout for a running war: it shows both gangs' loot, wins and kills, and the reputation both
     * as a percent label and as the progress bar value, with the bar's own text left empty.
     */
    private void showWarInProgress(FightState war) {
        try {
            showWarResultPanel(false);
            ((TextView) findViewById(R.id.waiting_textA))
                    .setVisibility(View.GONE);
            ((TextView) findViewById(R.id.waiting_textB))
                    .setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txtStartIn))
                    .setVisibility(View.INVISIBLE);

            ((RelativeLayout) findViewById(R.id.center_))
                    .setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.mygang_name))
                    .setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.opponentgang_name))
                    .setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.mygang_name)).setText(war
                    .getMyGang().getName());
            ((LinearLayout) findViewById(R.id.leftA))
                    .setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.leftB))
                    .setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.rightA))
                    .setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.rightB))
                    .setVisibility(View.VISIBLE);

            TextView lootA = (TextView) findViewById(R.id.looted_valA);
            lootA.setText(war.getLootA() + "");
            lootA.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.wins_valA)).setText(war.getWinsA()
                    + "");
            ((TextView) findViewById(R.id.kills_valA)).setText(war.getKillsA()
                    + "");

            ((TextView) findViewById(R.id.opponentgang_name)).setText(war
                    .getOpponentGang().getName());

            TextView lootB = (TextView) findViewById(R.id.looted_valB);

            lootB.setText(war.getLootB() + "");
            lootB.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.wins_valB)).setText(war.getWinsB()
                    + "");

            ((TextView) findViewById(R.id.kills_valB)).setText(war.getKillsB()
                    + "");

            TextView reputationPercent = (TextView) findViewById(R.id.TextViewGangReputationValue);
            reputationPercent.setVisibility(View.VISIBLE);
			reputationPercent.setText(war.getReputation() + "%");

            TextProgressBar progressView = (TextProgressBar) findViewById(R.id.fightProgress);
            progressView.setProgress(war.getReputation());
            progressView.setText("");

            TextView textTime = (TextView) findViewById(R.id.remaining_time);
            // As in showWaitingState, the countdown is cancelled before re-arming, but this phase
            // counts down the secondary time.
            countdownTimer.cancel();
            countdownTimer.setSecondaryDepleteTime(textTime, war);
        } catch (Exception e) {

        }

    }

	/**
	 * Blocking fetch of the war. Level 1 copies only chat messages and wall posts from the parsed
	 * state into the existing currentWar, keeping its counters. Any other level replaces
	 * currentWar with GameState.fightState. A request failure leaves responseContent empty, so
	 * nothing changes and no message is shown.
	 */
	void loadWarFromServer(final int level) {

		String responseContent = "";
		try {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("gangId", GameState.selectedProperty.getGangId()
					+ "");
			responseContent = RequestClient.postRequest("getWar.aspx", postParams);

		} catch (GameException e) {

		}

		boolean notConnectedToServer = responseContent.equals("");
		try {
			if (!notConnectedToServer) {
				// On success this expects the parser to have filled GameState.fightState, which
				// is read below.
				response = ResponseParser.parseWar(responseContent, level);
				if ((response[0] != null)
						&& (response[0].equals("success"))) {
					if (level == 1) {
						// With level 1 a null currentWar throws here, and the catch below ignores
						// it.
						currentWar.setChatMessages(GameState.fightState
								.getChatMessages());
						currentWar.setWallPosts(GameState.fightState
								.getWallPosts());
					} else {
						currentWar = GameState.fightState;
					}
				} else {
					showMessageLater(response[1], WarActivity.this);

				}
			}
		} catch (Exception ex) {

		}

	}

    /**
     * Redraws the body for one tab. Events, wall and chat share the ll_list ListView and fall back
     * to the "no items" label when their list is null or empty. The fight tab builds a
     * GangWarFightList from currentWar. Every call resets messageType first, so only the wall and
     * chat tabs leave it at 0 or 1.
     */
    private void showTab(int tab) {
        try {
            messageType = -1;
            if (tab == eventsTab) {
                setPostBoxVisibility(View.GONE);
                List<GangGroupListItem> eventList = currentWar.getEvents();
                resizeListView(eventList, tab);

                highlightTab(((RelativeLayout) findViewById(R.id.btn_events)));

                if ((eventList != null) && (eventList.size() > 0)) {
                    ((ListView) findViewById(R.id.ll_list))
                            .setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_noitem))
                            .setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_fight))
                            .setVisibility(View.GONE);
                    ((ListView) findViewById(R.id.ll_list))
                            .setAdapter(new MessageListAdapter(this,
                                    R.layout.event_row, eventList, this));
                } else {
                    ((ListView) findViewById(R.id.ll_list))
                            .setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_fight))
                            .setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.txt_noitem))
                            .setVisibility(View.VISIBLE);

                }
            } else if (tab == fightTab) {
                setPostBoxVisibility(View.GONE);

                LinearLayout fightList = ((LinearLayout) findViewById(R.id.ll_fight));
                // Clearing first keeps repeated visits to the fight tab from stacking one fight
                // list on top of another.
                fightList.removeAllViews();

                fightList.setVisibility(View.VISIBLE);

                ((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.txt_noitem))
                        .setVisibility(View.GONE);

                // The activity is passed as the click listener as well as the context, so rows in
                // this list route their clicks to onClick.
                GangWarFightList fightMembersList = new GangWarFightList(this,
                        this, currentWar);
                ((LinearLayout) findViewById(R.id.ll_fight)).addView(
                        fightMembersList, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

                highlightTab(((RelativeLayout) findViewById(R.id.btn_fight)));
            } else if (tab == wallTab) {
                messageType = 0;
                setPostBoxVisibility(View.VISIBLE);
                List<GangGroupListItem> wallList = currentWar.getWallPosts();

                resizeListView(wallList, tab);
                highlightTab(((RelativeLayout) findViewById(R.id.btn_wall)));

                if ((wallList != null) && (wallList.size() > 0)) {
                    ((ListView) findViewById(R.id.ll_list))
                            .setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_noitem))
                            .setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_fight))
                            .setVisibility(View.GONE);
                    ((ListView) findViewById(R.id.ll_list))
                            .setAdapter(new MessageAdapter(this,
                                    R.layout.message_row, wallList, this));
                } else {
                    ((ListView) findViewById(R.id.ll_list))
                            .setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_fight))
                            .setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.txt_noitem))
                            .setVisibility(View.VISIBLE);
                }
            } else if (tab == chatTab) {
                messageType = 1;
                setPostBoxVisibility(View.VISIBLE);
                List<GangGroupListItem> chatMessages = currentWar.getChatMessages();
                resizeListView(chatMessages, tab);

                highlightTab(((RelativeLayout) findViewById(R.id.btn_chat)));

                if ((chatMessages != null) && (chatMessages.size() > 0)) {
                    ((ListView) findViewById(R.id.ll_list))
                            .setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_noitem))
                            .setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_fight))
                            .setVisibility(View.GONE);
                    ((ListView) findViewById(R.id.ll_list))
                            .setAdapter(new MessageAdapter(WarActivity.this,
                                    R.layout.message_row, chatMessages, WarActivity.this));
                } else {
                    ((ListView) findViewById(R.id.ll_list))
                            .setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_fight))
                            .setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.txt_noitem))
                            .setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {

        }

    }

	/**
	 * Opens ReportErr with the package name and finishes this screen.
	 */
	private void reportError(String packageName) {
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);
		finish();
	}

    /**
     * Called after a load. With neither a stored result nor a parsed fight state, it offers the
     * error dialog with load type 1; otherwise showWarData renders. showWarData checks currentWar
     * rather than GameState.fightState, so a parsed state with a null currentWar still ends in the
     * load-failed alert.
     */
    final void hideOfferBanner() {
        refreshOfferTimer();
         if (GameState.selectedWeapon == null
                && GameState.fightState == null) {
            showErrorDialog(WarActivity.this,
                    getString(R.string.msg_could_not_load_war_net_fail),
                    1);
        } else {
            showWarData();
        }
    }

    /**
     * onCreate hides this header until showWarData shows it again.
     */
    private void hideTopHeader() {

        LinearLayout topHeader = (LinearLayout) findViewById(R.id.haddertop);
        topHeader.setVisibility(View.GONE);
    }

    /**
     * Caches the four time labels used by updateTimeLabels, applies the shared title and body
     * typefaces, and hides the top bar. The list settings are wrapped in a try so a missing list
     * view does not abort onCreate.
     */
    private void setupViews() {
        // Setup fonts
    	
     	cashTimeLabel = (TextView) findViewById(R.id.txtCashTime);
    	energyTimeLabel= (TextView) findViewById(R.id.txtEnergyTime);
    	healthTimeLabel = (TextView) findViewById(R.id.txtHealthTime);
    	staminaTimeLabel = (TextView) findViewById(R.id.txtStaminaTime);
    	
       ((TextView)findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);
       ((TextView)findViewById(R.id.txtCashTime)).setTypeface(Typefaces.titleTypeface);

       ((TextView)findViewById(R.id.labelExperience)).setTypeface(Typefaces.titleTypeface);
       ((TextView)findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.bodyTypeface);

       ((TextView)findViewById(R.id.labelLevel)).setTypeface(Typefaces.titleTypeface);
       ((TextView)findViewById(R.id.txtLevel)).setTypeface(Typefaces.bodyTypeface);

       ((TextView)findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.bodyTypeface);
       ((TextView)findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.bodyTypeface);
       ((TextView)findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.bodyTypeface);
       ((TextView)findViewById(R.id.txtGangSize)).setTypeface(Typefaces.bodyTypeface);
       ((TextView)findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.bodyTypeface);
       ((TextView)findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.bodyTypeface);
       ((TextView)findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.bodyTypeface);
       ((TextView)findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
       ((TextView)findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
       ((TextView)findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
       ((TextView)findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);

        try {
            ((RelativeLayout) findViewById(R.id.hadder))
                    .setVisibility(View.INVISIBLE);

            ((ListView)findViewById(R.id.ll_list)).setOnItemSelectedListener(null);
            ((ListView)findViewById(R.id.ll_list)).setCacheColorHint(Color.TRANSPARENT);
            ((ListView) findViewById(R.id.ll_list)).requestFocus(0);
        } catch (Exception e) {

        }

    }

    

    /**
     * Without a selected gang the screen cannot be drawn, so it leaves for StartGame. Otherwise it
     * fills cash, vitals, gang size and level, and sets the experience bar's max to the max
     * experience. For example, 40 of 100 experience shows "(40/100)" with the bar at 40%. Any
     * exception shows the load-failed alert.
     */
    private void populateGangStats() {

        if (GameState.selectedProperty == null) {
            goToStartGame();
        } else {
            try {
                String cashText = GameUtils.formatCurrency(GameState.selectedProperty.getCash());

                ((TextView) findViewById(R.id.txtCash)).setText(cashText);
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
                        .setText("/" +GameState.selectedProperty.getMaxStamina());
                ((TextView) findViewById(R.id.txtGangSize))
                        .setText(GameState.selectedProperty.getGangSize() + "");
                ((TextView) findViewById(R.id.txtLevel))
                        .setText(GameState.selectedProperty.getLevel() + "");

                levelProgress = (ProgressBar) findViewById(R.id.levelProgress);
                levelProgress
                        .setMax(GameState.selectedProperty.getMaxExperience());
                levelProgress.setProgress(GameState.selectedProperty
                        .getExperience());
                ((TextView) findViewById(R.id.txtExpPoints)).setText(
                        "("+ GameState.selectedProperty.getExperience() + "/"
                                + GameState.selectedProperty.getMaxExperience()
                                + ")");
            } catch (Exception e) {
                UiUtils.showAlert(WarActivity.this,
                        getString(R.string.msg_load_ganggroups_failed));
            }

        }
    }

    /**
     * Also finishes the dashboard held in GameConstants; if that reference is missing, the
     * exception is ignored.
     */
    private void goToStartGame() {
        Intent dashBoardIntent = new Intent(WarActivity.this,
                StartGame.class);
        startActivity(dashBoardIntent);
        finish();
        try {
            GameConstants.dashBoard.finish();
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the same steps in setupViews, these are not wrapped in a try, so a missing list
     * throws into onCreate's catch, which logs and shows the load-failed alert.
     */
    private void setupListView() {
        ((ListView) findViewById(R.id.ll_list)).setOnItemSelectedListener(null);
        ((ListView) findViewById(R.id.ll_list)).setCacheColorHint(Color.TRANSPARENT);
        ((ListView) findViewById(R.id.ll_list)).requestFocus(0);
    }

    /**
     * A stored war result takes precedence and ends the call. Otherwise state 1 shows the
     * waiting layout and state 2 the running layout, both on the fight tab. Any other state leaves
     * the body untouched.
     */
    final void showWarData() {
        // The spinner is dismissed first because this runs once a load has finished.
        refreshOfferTimer();
        LinearLayout topHeader = (LinearLayout) findViewById(R.id.haddertop);
        // Shows the header that onCreate hid.
        topHeader.setVisibility(View.VISIBLE);

        if (GameState.selectedWeapon != null) {
            showWarResult(GameState.selectedWeapon);
            return;
        }
        if (currentWar != null) {
            if (currentWar.getState() == 1) {
                showWaitingState(currentWar);
                showTab(fightTab);

            } else if (currentWar.getState() == 2) {
                showWarInProgress(currentWar);
                showTab(fightTab);
            }

        } else {
            // A null currentWar with no stored result shows the load-failed alert.
            showLoadError();
        }
    }

    private void showLoadError() {
        UiUtils.showAlert(WarActivity.this,
                getString(R.string.msg_load_war_failed));

    }

    /**
     * Refresh is blocked when fewer than 30 units remain in the current phase. That is the primary
     * time in state 1 and the secondary time in state 2. For example, state 2 with 29 left is
     * blocked and with 30 left is allowed. Any exception, such as a null currentWar, also blocks.
     * Other states always allow refresh.
     */
    private boolean isRefreshDisabled() {
        try {

            if ((currentWar.getState() == 1)
                    && (currentWar.getPrimaryTimeLeft() < 30)) {
                return true;
            } else if ((currentWar.getState() == 2)
                    && currentWar.getSecondaryTimeLeft() < 30) {
                return true;
            }
        } catch (Exception ex) {
            return true;
        }

        return false;
    }

    /**
     * Clears the static war data so the next screen opened does not see this war; used on destroy
     * and when returning to the gang.
     */
    private void clearWarCache() {
        GameState.rank = null;
        GameState.fightState = null;
        GameState.selectedWeapon = null;
    }

    /**
     * The two groups are in separate try blocks, so a missing view in the first group does not
     * stop the tab and post buttons from being bound.
     */
    private void bindClickListeners() {

        try {
            findViewById(R.id.btnBack).setOnClickListener(this);

            findViewById(R.id.txtCash).setOnClickListener(this);

            findViewById(R.id.EnergyBox).setOnClickListener(this);
            findViewById(R.id.StaminaBox).setOnClickListener(this);
            findViewById(R.id.HealthBox).setOnClickListener(this);
            findViewById(R.id.GangBox).setOnClickListener(this);
            findViewById(R.id.ExperienceBox).setOnClickListener(this);

        } catch (Exception ex) {
        }

        try {
            ((Button) findViewById(R.id.refreshWarStats))
                    .setOnClickListener(this);
            ((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
            ((Button) findViewById(R.id.Btn_returnToMyGang))
                    .setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.btn_events))
                    .setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.btn_fight))
                    .setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.btn_wall))
                    .setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.btn_chat))
                    .setOnClickListener(this);
            ((Button) findViewById(R.id.btn_postmsg)).setOnClickListener(this);
            ((Button) findViewById(R.id.btn_refresh)).setOnClickListener(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing until warResult is set; then it draws pendingWar as a running war and posts the
     * fight result message.
     */
    final void showPendingWar() {
        try {

            if (warResult != null) {
                showWarInProgress(pendingWar);
                showFightResult(warResult);
            }

        } catch (Exception ex) {

        }
    }

	/**
	 * Code 1901 is the request used for GangInfoDialog in onClick. When no upgrade is pending, a
	 * refresh runnable is posted only if the result's points fall within LevelRange inclusive. For
	 * example, with a range of 1 to 10, a value of 10 posts and 11 does not. A null warResult
	 * throws and is ignored. The parent handler runs in every case.
	 */
	@Override
	public void handleOfferResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1901) {
			if (pendingUpgrade) {
				openUpgradeScreen();
				pendingUpgrade = false;
			} else {
				try {
					if ((LevelRange.minLevel <= warResult.getPoints())
							&& (warResult.getPoints() <= LevelRange.maxLevel)) {
						new Handler().post(new WarRefreshRunnable2(this));
					}

				} catch (Exception e) {

				}
			}

		}

		super.handleOfferResult(requestCode, resultCode, data);
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick "Load", which is wired to the negative
	 * button and receives loadType, or "Close".
	 */
	public void showErrorDialog(Context context, String message, int loadType) {
		try {

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setNegativeButton("Load", new WarDialogLoadListener(this,loadType))
					.setPositiveButton("Close", new WarDialogConfirmListener(this))
					.setCancelable(false).show();
		} catch (Exception e) {

		}

	}

	/**
	 * messageHandler was created while the activity was being constructed on the main thread, so
	 * worker threads can call this to get a toast shown on the UI thread.
	 */
	public void showMessageLater(final String toastText, final Context callerContext) {
		try {
			
			messageHandler.post(new WarToastRunnable(this,callerContext, toastText));
		} catch (Exception ex) {

		}

	}

	/**
	 * Reuses an existing dialog, so its first message stays. For example, a dialog created with
	 * "Loading war..." still reads that text when "Sending..." is requested later. A fresh dialog
	 * from here stays cancelable.
	 */
	public void showProgress(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(message);
				progressDialog.setIndeterminate(true);
			
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else {
				if (!progressDialog.isShowing()) {
					progressDialog.show();

				}

			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Starts the polling thread only if none is held; onResume calls this again after onPause has
	 * cleared it.
	 */
	public void startOfferSession() {
		if (refreshThread == null) {
			refreshThread = new Thread(new WarPollingRunnable(this));

			refreshThread.start();
		}

	}

	/**
	 * Same as showProgress, but a dialog it creates cannot be cancelled. A dialog that already
	 * exists keeps its earlier settings.
	 */
	public void showBlockingProgress(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(message);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else {
				if (!progressDialog.isShowing()) {
					progressDialog.show();

				}

			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Stops polling by interrupting the thread and dropping the reference. The interrupt only sets
	 * the flag and wakes blocking calls, so the runnable must react to it to actually stop.
	 */
	public void showTimedOfferDialog() {
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	/**
	 * Setting the field to null after dismissing means the next showProgress call builds a new
	 * dialog with its own message.
	 */
	public void refreshOfferTimer() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Marks the war as running before reloading it with level -1. A null currentWar throws here
	 * before any load starts.
	 */
	@Override
	public void onOfferReady() {
		currentWar.setState(2);
		refreshAsync(false, getString(R.string.msg_load_war),-1);
	}

	/**
	 * The fight-screen flag is cleared for every result, so a later fight can start. Only an OK
	 * result for 9990 is handled. A level-up clears both id lists and finishes, but finish does
	 * not return, so the merge and the refresh post below still run. The merge copies status,
	 * kills, wins, rounds, score, health A, loot, reputation, secondary time, state and events;
	 * chat and wall posts are kept. A null intent or list throws and skips the rest.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		GameConstants.fightScreenOpen = false;
		if (resultCode == RESULT_OK) {
			if (requestCode == 9990) {
				try {
					if (GameState.selectedProperty.getLevel() > levelBeforeFight) {
						hospitalizedIds = new ArrayList<Long>();
						deadIds = new ArrayList<Long>();
                        finish();

					} else if (loadFightResults) {

						IdentifierList hospitalList = (IdentifierList) data
								.getSerializableExtra("hospitalizedList");
						IdentifierList deathList = (IdentifierList) data
								.getSerializableExtra("deadList");

						hospitalizedIds = hospitalList.getValues();
						deadIds = deathList.getValues();
					}

					if (GameState.fightState != null) {

						FightState gangWar = currentWar;
						FightState currGangWar = GameState.fightState;

						gangWar.setStatus(currGangWar.getStatus());
						gangWar.setKillsA(currGangWar.getKillsA());
						gangWar.setWinsA(currGangWar.getWinsA());
						gangWar.setRounds(currGangWar.getRounds());
						gangWar.setScore(currGangWar.getScore());

						gangWar.setKillsB(currGangWar.getKillsB());
						gangWar.setWinsB(currGangWar.getWinsB());
						gangWar.setHealthA(currGangWar.getHealthA());
						gangWar.setLootA(currGangWar.getLootA());
						gangWar.setLootB(currGangWar.getLootB());

						gangWar.setReputation(currGangWar.getReputation());
						gangWar.setSecondaryTimeLeft(currGangWar.getSecondaryTimeLeft());
						gangWar.setState(currGangWar.getState());
						gangWar.setEvents(currGangWar.getEvents());
					}
					refreshHandler.post(refreshAfterFightRunnable);
				} catch (Exception ex) {

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * The parent's click handling runs first. Each navigation branch starts its target and
     * finishes this screen, so at most one war screen stays open.
     */
    @Override
    public void onClick(View v) {

    	super.onClick(v);
        try {
            if (v.getId() == R.id.btnBack) {
                finish();

            } 
            else if (v.getId() == R.id.txtCash) {
                	startActivity(new Intent(WarActivity.this, Bank.class));
                finish();

            }  else if (v.getId() == R.id.EnergyBox) {
            	startActivity(new Intent(WarActivity.this,
                		GodfatherNew.class));
                 finish();
            }  else if (v.getId() == R.id.StaminaBox) {
            	startActivity(new Intent(WarActivity.this,
                		GodfatherNew.class));
                 finish();
            }  else if (v.getId() == R.id.HealthBox) {
            	startActivity(new Intent(WarActivity.this, Doctor.class));
                 finish();
            }  else if (v.getId() == R.id.GangBox) {
            	startActivity(new Intent(WarActivity.this, Recruit.class));
                 finish();
            }  else if (v.getId() == R.id.ExperienceBox) {
           	  Intent intent = new Intent(WarActivity.this, GangInfoDialog.class);
              intent.putExtra("gang", (GameState.selectedProperty));
              startActivityForResult(intent, 1901);
              finish();
            } else if (v.getId() == R.id.btn_events) {

                selectedTab = eventsTab;
                showTab(eventsTab);

            } else if (v.getId() == R.id.btn_fight) {

                selectedTab = fightTab;
                showTab(fightTab);
            } else if (v.getId() == R.id.btn_wall) {
                selectedTab = wallTab;

                showTab(wallTab);
            } else if (v.getId() == R.id.btn_chat) {
                selectedTab = chatTab;
                showTab(chatTab);

            } else if (v.getId() == R.id.btn_refresh) {
                if (!isRefreshDisabled()) {
                    // Level 1 is the value loadWarFromServer treats as a chat-and-wall-only
                    // refresh.
                    refreshAsync(true, "Refreshing",1);
                }

            } else if (v.getId() == R.id.btn_postmsg) {
                postMessage = ((EditText) findViewById(R.id.et_postmsg))
                        .getText().toString();

				// The current messageType decides whether the text goes to the wall or to chat;
				// empty text only posts a reminder toast.
				if (postMessage != null && !postMessage.equals("")) {
					sendGangGroupMessage(
							GameState.selectedProperty.getGangGroupId(),
							postMessage, messageType);

				} else {
					showMessageLater(
							getString(R.string.msg_enter_message_post),
							WarActivity.this);
				}
            } else if (v.getId() == R.id.Btn_returnToMyGang) {
                try {
                    // The war data is cleared and the screen finished before the two global flags
                    // are set; if setting them throws, the exception is ignored.
                    clearWarCache();
                    finish();
                    GameConstants.isDebugMode = true;
                    GameState.serverConfig.setRunning(true);

                } catch (Exception ex) {

                }

            } else if (v.getId() == R.id.refreshWarStats) {

                if (!isRefreshDisabled()) {
                    refreshAsync(true, getString(R.string.msg_refresh_war),100);
                }

            } else if (v.getId() == 9090) {
                try {
                    Hero defender = (Hero) v.getTag();
                    long targetId = defender.getSeed();
                    String targetUserName = defender.getName();

                    if (defender != null) {
                        oppGender = defender.getGender();
                        openFightActions(targetUserName, targetId,
                                (byte) 3, 0);
                    }
                } catch (Exception ex) {
                    Log.d("WarFight", "ClickEvent");

                }

            }

        } catch (Exception ex) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i("dalvikvm", this.getClass().getName());

        System.gc();
        try {
            // The layout is set before the parent's onCreate, so the parent's setup has the views
            // available.
            setContentView(LayoutProviderFactory.getInstance().getGanggroupWarLayout());

            super.onCreate(savedInstanceState);
            response = new String[2];
            // Static war data from an earlier visit is cleared, so only a fresh load can fill it.
            GameState.fightState = null;
            GameState.selectedWeapon = null;
            GameConstants.fightScreenOpen = false;
            GameConstants.warActivity = this;

            setupViews();
            setupListView();
            bindClickListeners();
            hideTopHeader();
            startOfferSession();
            populateGangStats();
            // The timer exists before the first load is started, which matters because the
            // rendering methods cancel and re-arm it.
            countdownTimer = new DepleteTimerManager(WarActivity.this);
            loadPageAsync(getString(R.string.msg_load_war),100);
        } catch (Exception ex) {
            Log.e(getString(R.string.tag_exception_oncreate),
                    "ERROR IN GangGroups: " + ex.toString());
            UiUtils.showAlert(WarActivity.this,
                    getString(R.string.msg_load_war_failed));
        }
    }

    /**
     * Stops the countdown and clears the static war data, so neither outlives this screen.
     */
    @Override
    public void onDestroy() {
        Log.i("onDestroy", "onDestroy");

        stopCountdownTimer();
        clearWarCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Stops the polling thread while the screen is hidden; onResume uses isPaused to know it
        // must restart it.
        showTimedOfferDialog();

        isPaused = true;
        super.onPause();
    }

	/**
	 * Does this work only when coming back from a pause. A non-empty launcher package makes the
	 * screen report an error and finish. Otherwise polling restarts and the gang stats are
	 * redrawn. isPaused is cleared on both paths.
	 */
	@Override
	public void onResume() {
		if (isPaused) {
		
			String packageName = UiUtils.getLauncherPackage(WarActivity.this);

			if (packageName != null && !packageName.equals("")) {
				// we should exit the game and report error
				reportError(packageName);
				isInBackground = false;
			} else {
				startOfferSession();
				populateGangStats();
			}
			isPaused = false;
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
        // Marks the screen as in the background once the parent's onStop has run.
        isInBackground = true;
        
    }

    

    /**
     * Shows a dialog that cannot be cancelled while the count thread runs.
     */
    @Override
    public void onOfferRefresh() {
        showBlockingProgress("Loading...");
        new WarCountThread(WarActivity.this).start();
    }

}
