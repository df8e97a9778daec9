/*
 * Shows the player's gang news feed under a header of cash, energy, health, stamina, gang size,
 * level and experience, all read from GameState.selectedProperty. onCreate shows a progress dialog
 * and starts NewsCheckThread. loadNews stores server updates through NewsMessageDao and re-reads
 * them, then displayNews places a NewsView over that list. The filter buttons re-read stored news
 * by a type code through loadNewsByType, fetchFilteredNews and displayFilteredNews. Network
 * methods (loadNews, addToWatchList, fetchBountyAmount, deleteAllNews) leave results in shared
 * fields, and screen methods (displayNews, showWatchListResult, startFightActions,
 * handleDeleteResult) read those fields and dismiss the shared progressDialog.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.database.NewsMessageDao;
import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.IdentifierList;
import com.melviren.roleplayinggame.model.Profile;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NewsView;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Handles every click on the screen itself, including the action buttons inside the feed, which it
 * tells apart by view ids 2020, 3030, 4040, 5050, 7070 and 8080.
 */
public class News extends RPGParentActivity implements View.OnClickListener {
    private Timer timer;
    /**
     * These four labels are looked up in onCreate and written by updateTimeLabels. Before onCreate
     * they are null, and updateTimeLabels swallows the resulting exception.
     */
    private TextView cashTimeText;
    private TextView energyTimeText;
    private TextView healthTimeText;
    private TextView staminaTimeText;
    private ProgressBar levelProgressBar;
    /**
     * One dialog slot is shared by every load, add, bounty and delete flow, so each result handler
     * dismisses whichever dialog was shown last.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the first item of the latest server response. It is put on top of the shown list only
     * when saving that response failed.
     */
    private Profile newestNews;
    /**
     * Two slots filled by deleteAllNews and read by handleDeleteResult: [0] is the parsed server
     * result and [1] is the deleted news id as text, where "0" means all news. The array is
     * allocated in onCreate.
     */
    private String[] responseParts;
    /**
     * Backs the feed. Null tells displayNews that loading failed.
     */
    private List<Profile> newsList;
    private List<Profile> filteredNews;
    /**
     * An empty string means no usable server answer, and showWatchListResult then shows the
     * generic failure text.
     */
    private String watchListResult = "";
    /**
     * paused is set in onPause and read in onResume. needsReload is set by onStop and by the back
     * key and is consumed in onRestart. exiting is set only by the back key.
     */
    boolean paused = false;
    boolean needsReload = false;
    boolean exiting = false;
    private double bountyAmount = 0;
    /**
     * A non-zero value makes displayNews start NewsFetchThread. loadNews updates it only with
     * non-zero ids.
     */
    long oldestNewsId = 0;
    private String targetName = "";
    /**
     * Passed to FightActions as the "action" extra: 4 for view 2020, 2 for view 4040, 1 for view
     * 3030.
     */
    private byte fightAction = 0;
    private String pageName = "news";
    /**
     * These id lists travel to FightActions inside IdentifierList extras and are replaced by the
     * returned lists in onActivityResult, so they carry over between fights started from this
     * screen.
     */
    private List<Long> hospitalizedIds = new ArrayList<Long>();
    private List<Long> deadIds = new ArrayList<Long>();
    /**
     * At most one poll thread is kept. Null means none is running, and startOfferSession checks
     * this.
     */
    private Thread refreshThread = null;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity.
     */
    final Handler uiHandler = new Handler();
    final Handler delayHandler = new Handler();
    /**
     * Each task keeps a reference to this activity and is created together with the instance,
     * before onCreate runs.
     */
    final Runnable refreshStatsTask = new NewsInitRunnable(this);
    final Runnable refreshEnergyTask = new NewsEnableRunnable(this);
    final Runnable refreshTimesTask = new NewsDisableRunnable(this);
    final Runnable refreshNewsTask = new NewsRefreshRunnable(this);
    final Runnable refreshCurrentTask = new NewsUpdateRunnable(this);
    final Runnable refreshBountyTask = new NewsReloadRunnable(this);
    /**
     * Set from the tapped item's getCreatedAt. It is sent to FightActions as "targetId" and used
     * by fetchBountyAmount as the gangId parameter.
     */
    long targetId;

    /**
     * The dialog is stored in progressDialog, so showWatchListResult, which dismisses that field,
     * closes it once the result is ready.
     */
    private void startAddToWatchList(long memberId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_adding) + "...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        new NewsLoadThread(this).start();
    }

    /**
     * Works like a radio group. All five filter buttons get tag "0" and the unchecked background,
     * then the given one gets tag "1" and the checked background. onClick reads tag "1" to ignore
     * a second tap on the active filter.
     */
    private void selectFilterButton(Button filterButton) {
        findViewById(R.id.btnAllType).setTag("0");
        findViewById(R.id.btnActionType).setTag("0");
        findViewById(R.id.btnTransactionType).setTag("0");
        findViewById(R.id.btnHitListType).setTag("0");
        findViewById(R.id.btnLevelUpType).setTag("0");
        findViewById(R.id.btnAllType).setBackgroundResource(R.drawable.btn_news_unchecked);
        findViewById(R.id.btnActionType).setBackgroundResource(R.drawable.btn_news_unchecked);
        findViewById(R.id.btnTransactionType).setBackgroundResource(R.drawable.btn_news_unchecked);
        findViewById(R.id.btnHitListType).setBackgroundResource(R.drawable.btn_news_unchecked);
        findViewById(R.id.btnLevelUpType).setBackgroundResource(R.drawable.btn_news_unchecked);
        filterButton.setTag("1");
        filterButton.setBackgroundResource(R.drawable.btn_news_checked);
    }

    /**
     * Adds a new NewsView to News_List without removing the children already there.
     * handleDeleteResult therefore clears the layout before calling this.
     */
    void displayNews(boolean preserved) {
        // dismiss is wrapped in a try because it can throw once the dialog's window is gone, and a
        // failed dismiss must not stop the feed from being drawn.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        refreshCashDisplay();
        String errorMessage = "";
        // For example, after loadNews has set oldestNewsId to 120, NewsFetchThread is started.
        // While the value is still 0 this step is skipped.
        if (oldestNewsId != 0) {
            new NewsFetchThread(this).start();
        }
        // A null list only produces the load-failed text, and no view is added.
        if (newsList == null) {
            errorMessage = getString(R.string.msg_load_news_failed);
        } else if (newsList.size() == 0 && preserved) {
            if (newestNews != null) {
                if (newsList != null) {
                    newsList.add(0, newestNews);
                }
            }
            try {
                NewsView newsView = new NewsView(this, newsList);
                LinearLayout newsListLayout = findViewById(R.id.News_List);
                newsListLayout.addView(newsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            } catch (Resources.NotFoundException e) {
                refreshOfferTimer();
                return;
            }
        } else {
            if (newestNews != null) {
                if (newsList != null) {
                    newsList.add(0, newestNews);
                }
            }
            try {
                NewsView newsView = new NewsView(this, newsList);
                LinearLayout newsListLayout = findViewById(R.id.News_List);
                newsListLayout.addView(newsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                // handleDeleteResult passes false, so after a delete the rebuilt list is
                // invalidated and redrawn.
                if (!preserved) {
                    findViewById(R.id.News_List).postInvalidate();
                    findViewById(R.id.News_List).refreshDrawableState();
                }
            } catch (Resources.NotFoundException e) {
                refreshOfferTimer();
                return;
            }
        }

        if (!errorMessage.equals("")) {
            ((TextView) findViewById(R.id.txt_NewsResult)).setText(errorMessage);
            findViewById(R.id.txt_NewsResult).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the previous result text so an old "no news" message does not stay over the new load.
     */
    private void loadNewsByType(int newsType) {
        findViewById(R.id.txt_NewsResult).setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_load_news) + "...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        new NewsIndexThread(this, newsType).start();
    }

    /**
     * Posts gangId, memberId and a fixed totalSize of 25 to addToWatchListByGangId.aspx. The reset
     * below keeps an earlier "success" from being shown again for this request.
     */
    void addToWatchList(long recipientId) {
        String result = "";
        watchListResult = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gangId", String.valueOf(GameState.selectedProperty.getGangId()));
            params.put("memberId", String.valueOf(recipientId));
            params.put("totalSize", String.valueOf(25));
            result = RequestClient.postRequest("addToWatchListByGangId.aspx", params);
        } catch (GameException ignored) {
        }
        // A GameException during the request leaves result as "", which skips parsing.
        if (!result.equals("")) {
            try {
                // On a failed or empty request, watchListResult stays empty, so the generic
                // failure text is shown.
                watchListResult = ResponseParser.parseActionResult(result);
            } catch (GameException ignored) {
            }
        }
    }

    /**
     * Sends the package name as the "packageName" extra and closes this screen.
     */
    private void openReportError(String pkgName) {
        Intent intent = new Intent(this, ReportErr.class);
        intent.putExtra("packageName", pkgName);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike displayNews, this clears News_List before adding the view, so each filter change
     * replaces the feed instead of stacking another list under it.
     */
    void displayFilteredNews(boolean preserved) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }

        String errorMessage = "";
        // For null or empty results the feed is emptied and the "no news of this type" text is
        // shown. newestNews is prepended only to a non-empty filtered list.
        if (filteredNews == null || filteredNews.size() == 0) {
            errorMessage = getString(R.string.txt_no_news_type);
            ((LinearLayout) findViewById(R.id.News_List)).removeAllViews();
        } else {
            if (newestNews != null) {
                if (filteredNews != null) {
                    filteredNews.add(0, newestNews);
                }
            }
            try {
                NewsView newsView = new NewsView(News.this, filteredNews);
                LinearLayout newsListLayout = findViewById(R.id.News_List);
                newsListLayout.removeAllViews();
                newsListLayout.addView(newsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                if (!preserved) {
                    findViewById(R.id.News_List).postInvalidate();
                    findViewById(R.id.News_List).refreshDrawableState();
                }
            } catch (Resources.NotFoundException e) {
                refreshOfferTimer();
            }
        }
        if (!errorMessage.equals("")) {
            ((TextView) findViewById(R.id.txt_NewsResult)).setText(errorMessage);
            findViewById(R.id.txt_NewsResult).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads stored news of one type code. displayFilteredNews treats a null result and an empty
     * one the same way.
     */
    void fetchFilteredNews(int newsType) {
        filteredNews = new ArrayList<Profile>();
        filteredNews = NewsMessageDao.getNews(News.this, newsType);
    }

    /**
     * Posts gangId and newsId to deleteNewsUpdates.aspx and returns the raw response, or "" on a
     * GameException. deleteAllNews passes newsId 0.
     */
    String deleteNews(long newsId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gangId", String.valueOf(GameState.selectedProperty.getGangId()));
            params.put("newsId", String.valueOf(newsId));
            return RequestClient.postRequest("deleteNewsUpdates.aspx", params);
        } catch (GameException ignored) {
        }
        return "";
    }

    /**
     * Delete All: the server deletes all the player's news (newsId 0), then the stored ones go.
     * Fills responseParts for handleDeleteResult.
     */
    final void deleteAllNews() {
        // These defaults mean a failed request reaches handleDeleteResult as {"", "0"}, which
        // shows the generic failure text.
        responseParts[0] = "";
        responseParts[1] = "0";
        try {
            responseParts[0] = ResponseParser.parseActionResult(deleteNews(0));
        } catch (GameException ignored) {
        }
        // Stored rows for this gang are removed only after the server answers "success", so a
        // failed delete leaves the local feed as it was.
        if (responseParts[0].equals("success")) {
            NewsMessageDao.deleteNews(this, GameState.selectedProperty.getGangId());
        }
    }

    // Maps the id of a news action button to the fight action code.
    private byte fightActionFor(int actionType) {
        // For example, 2020 gives 4 and 4040 gives 2. Any other id gives 0, though onClick calls
        // this only with those two.
        byte displayText = 0;
        if (actionType == 2020)
            displayText = 4;
        else if (actionType == 4040)
            displayText = 2;
        return displayText;
    }

    /**
     * Used when the player's property is missing or a layout resource cannot be found. It starts
     * StartGame and finishes both this screen and GameConstants.dashBoard.
     */
    private void refreshOfferTimer() {
        startActivity(new Intent(this, StartGame.class));
        finish();
        GameConstants.dashBoard.finish();
    }

    /**
     * Applies the title and body typefaces to the header labels and the shared foreground drawable
     * to the level bar. It runs from onCreate, before any values are filled in.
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
        ((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.titleTypeface);
        ((TextView) findViewById(R.id.labelNews)).setTypeface(Typefaces.bodyTypeface);
        ((ProgressBar) findViewById(R.id.levelProgress)).setProgressDrawable(GameConstants.drawableForeground);
    }

    /**
     * A null property sends the player to StartGame. Any exception while filling the header shows
     * the msg_load_failure alert instead.
     */
    private void refreshPlayerStats() {
        try {
            if (GameState.selectedProperty == null) {
                refreshOfferTimer();
            } else {
                String cashAmount = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
                ((TextView) findViewById(R.id.txtCash)).setText(cashAmount);
                ((TextView) findViewById(R.id.txtLevel)).setText("0");
                ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(GameState.selectedProperty.getEnergy()));
                ((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + GameState.selectedProperty.getMaxEnergy());
                ((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getHealth()));
                ((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + GameState.selectedProperty.getMaxHealth());
                ((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(GameState.selectedProperty.getStamina()));
                ((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + GameState.selectedProperty.getMaxStamina());
                ((TextView) findViewById(R.id.txtGangSize)).setText(String.valueOf(GameState.selectedProperty.getGangSize()));
                ((TextView) findViewById(R.id.txtLevel)).setText(String.valueOf(GameState.selectedProperty.getLevel()));
                // The bar's max is maxExperience and its progress is experience. With 350 of 500,
                // for example, the bar is 70% full and the text reads "(350/500)".
                levelProgressBar = findViewById(R.id.levelProgress);
                levelProgressBar.setMax(GameState.selectedProperty.getMaxExperience());
                levelProgressBar.setProgress(GameState.selectedProperty.getExperience());
                ((TextView) findViewById(R.id.txtExpPoints)).setText("(" + GameState.selectedProperty.getExperience() + "/" + GameState.selectedProperty.getMaxExperience() + ")");
            }
        } catch (Exception e) {
            UiUtils.showAlert(this, getString(R.string.msg_load_failure));
        }
    }

    /**
     * Each filter button and its text label share the same onClick branch. The initial tags mark
     * Action as active, so the first tap on Action is ignored until another filter has been
     * picked.
     */
    private void setupFilterButtons() {
        findViewById(R.id.btnAllType).setOnClickListener(this);
        findViewById(R.id.btnActionType).setOnClickListener(this);
        findViewById(R.id.btnTransactionType).setOnClickListener(this);
        findViewById(R.id.btnHitListType).setOnClickListener(this);
        findViewById(R.id.btnLevelUpType).setOnClickListener(this);
        findViewById(R.id.txtAll).setOnClickListener(this);
        findViewById(R.id.txtAction).setOnClickListener(this);
        findViewById(R.id.txtTransaction).setOnClickListener(this);
        findViewById(R.id.txtHitList).setOnClickListener(this);
        findViewById(R.id.txtLevelUp).setOnClickListener(this);
        findViewById(R.id.btnAllType).setTag("0");
        findViewById(R.id.btnActionType).setTag("1");
        findViewById(R.id.btnTransactionType).setTag("0");
        findViewById(R.id.btnHitListType).setTag("0");
        findViewById(R.id.btnLevelUpType).setTag("0");
    }

    /**
     * Writes times[0] to times[3] into the cash, energy, health and stamina time labels. Any
     * exception, such as a shorter array or labels not yet looked up, is ignored, so the labels
     * keep their old text.
     */
    final void updateTimeLabels() {
        try {
            String[] times = GameUtils.clampStatsNonNegative();
            cashTimeText.setText(times[0]);
            energyTimeText.setText(times[1]);
            healthTimeText.setText(times[2]);
            staminaTimeText.setText(times[3]);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes stats[0] to stats[2] into the current energy, health and stamina labels. Failures are
     * ignored in the same way.
     */
    final void refreshCurrentValues() {
        try {
            int[] stats = GameUtils.getStatLabels();
            ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0] + "");
            ((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1] + "");
            ((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2] + "");
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the highest newsId stored in table news_new and sends it with the gang id to
     * getNewsUpdates.aspx. For example, with 500 stored the request carries newsId=500. Clearing
     * newestNews first keeps an item from an earlier load from being prepended again.
     */
    final void loadNews() {
        String result = "";
        newestNews = null;
        try {
            long lastNewsId = NewsMessageDao.getMaxColumnValue(this, "news_new", "newsId");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gangId", String.valueOf(GameState.selectedProperty.getGangId()));
            params.put("newsId", String.valueOf(lastNewsId));
            result = RequestClient.postRequest("getNewsUpdates.aspx", params);
        } catch (GameException ignored) {
        }

        // An empty result, from a failed request, still shows the stored type-3 news, so the feed
        // works offline from local rows.
        if (!result.equals("")) {
            try {
                newsList = ResponseParser.parseNewsUpdates(result);
                if (newsList != null && newsList.size() != 0) {
                    newestNews = newsList.get(0);
                    // oldestNewsId takes the last item's newsId, and only when that value
                    // is non-zero. A zero keeps the previous value.
                    long newOldestId = newsList.get(newsList.size() - 1).getNewsId();
                    if (newOldestId != 0)
                        oldestNewsId = newOldestId;
                }
                // The response is stored first and the list is then re-read from the database with
                // type 3. The shown list is therefore the stored set, not only the fresh response.
                // The newest item is shown on top of it only when it could not be stored.
                // A parse failure skips saving and leaves newsList as it was.
                if (NewsMessageDao.saveNews(newsList, this)) {
                    newestNews = null;
                }
                newsList = NewsMessageDao.getNews(this, 3);
            } catch (GameException ignored) {
            }
        } else {
            newsList = NewsMessageDao.getNews(this, 3);
        }
    }

    private void refreshCashDisplay() {
        // Assumes GameState.selectedProperty is non-null. Only displayNews calls this, after loading.
        String cashAmount = GameUtils.formatCurrency(GameState.selectedProperty.getCash());
        ((TextView) findViewById(R.id.txtCash)).setText(cashAmount);
        ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(GameState.selectedProperty.getEnergy()));
        ((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(GameState.selectedProperty.getHealth()));
        ((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(GameState.selectedProperty.getStamina()));
    }

    /**
     * "success" shows the added-to-watch-list dialog. Any other non-empty text from the parser is
     * shown as it is, and an empty value is replaced by msg_action_failure.
     */
    final void showWatchListResult() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }

        if (watchListResult.equals("success")) {
            new AlertDialog.Builder(News.this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.txt_addtowatchlist_success))
                    .setPositiveButton(getString(R.string.txt_ok), null)
                    .show();
        } else {
            String dialogMessage = getString(R.string.msg_action_failure);
            String result = watchListResult;
            if (result.equals("")) {
                result = dialogMessage;
            }

            new AlertDialog.Builder(News.this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(result)
                    .setPositiveButton(getString(R.string.txt_ok), null)
                    .show();
        }
    }

    /**
     * Expects responseParts[1] to hold integer text, since parseInt would otherwise throw. For
     * {"success","57"} the first item with newsId 57 is removed and the feed is rebuilt with no
     * dialog. For {"success","0"} the list and newestNews are cleared and the all-deleted dialog
     * is shown.
     */
    final void handleDeleteResult() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }

        if (responseParts[0].equals("success")) {
            int newsIndex = Integer.parseInt(responseParts[1]);
            if (newsIndex != 0) {
                for (int i = 0; i < newsList.size(); i++) {
                    // The long newsId is compared with the int index after widening, so ids above
                    // the int range would never match.
                    if (newsList.get(i).getNewsId() == newsIndex) {
                        newsList.remove(i);
                        break;
                    }
                }
            } else {
                newsList.clear();
                newestNews = null;
            }
            // Errors while rebuilding are ignored, so for a full delete the confirmation dialog
            // below still appears.
            try {
                ((LinearLayout) findViewById(R.id.News_List)).removeAllViews();
                displayNews(false);
            } catch (Exception ignored) {
            }
            if (newsIndex == 0) {
                new AlertDialog.Builder(News.this)
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(getString(R.string.msg_delete_allnews))
                        .setPositiveButton(getString(R.string.txt_ok), null)
                        .show();
            }
        } else {
            String dialogMessage = getString(R.string.msg_action_failure);
            String result = responseParts[0];
            if (result.equals("")) {
                result = dialogMessage;
            }

            new AlertDialog.Builder(News.this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(result)
                    .setPositiveButton(getString(R.string.txt_ok), null)
                    .show();
        }
    }

    /**
     * The dialog stays until startFightActions dismisses progressDialog.
     */
    private void startBountyLookup() {
        progressDialog = new ProgressDialog(News.this);
        progressDialog.setMessage(getString(R.string.txt_loading_bountyamount) + "...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        new NewsUpdateThread(this).start();
    }

    /**
     * Uses targetId as the gangId parameter. On failure, bountyAmount is 0.
     */
    final void fetchBountyAmount() {
        String result = "";
        // Reset before the request so a failed lookup passes 0 rather than the previous target's
        // amount.
        bountyAmount = 0;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gangId", String.valueOf(targetId));
            result = RequestClient.postRequest("getBountyAmount.aspx", params);
        } catch (GameException ignored) {
        }
        if (!result.equals("")) {
            try {
                bountyAmount = ResponseParser.parseBountyAmount(result);
            } catch (GameException ignored) {
            }
        }
    }

    /**
     * Builds the fight request from the fields set by the 3030 click and fetchBountyAmount,
     * including the looked-up bounty and the page name. The screen opens only while
     * GameConstants.fightScreenOpen is false.
     */
    final void startFightActions() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }

        Intent intent = new Intent(this, FightActions.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        intent.putExtra("action", fightAction);
        intent.putExtra("bountyAmount", bountyAmount);
        intent.putExtra("page", pageName);
        intent.putExtra("fightFrom", "News");
        // The lists are wrapped in IdentifierList because it is read back with
        // getSerializableExtra in onActivityResult.
        IdentifierList hospList = new IdentifierList();
        hospList.setValues(hospitalizedIds);
        IdentifierList deadcList = new IdentifierList();
        deadcList.setValues(deadIds);
        intent.putExtra("hospitalizedList", hospList);
        intent.putExtra("deadList", deadcList);

        if (!(GameConstants.fightScreenOpen)) {
            startActivityForResult(intent, 2001);
        }
    }

    /**
     * Starts the poll thread only when none is held. Together with showTimedOfferDialog, this
     * keeps at most one thread per pause and resume cycle.
     */
    public void startOfferSession() {
        if (refreshThread == null) {
            refreshThread = new Thread(new NewsPollRunnable(this));
            refreshThread.start();
        }
    }

    /**
     * interrupt only sets the thread's interrupt flag, so the thread stops only if
     * NewsPollRunnable reacts to it. Clearing the field lets startOfferSession create a fresh one.
     */
    public void showTimedOfferDialog() {
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    /**
     * For request 2001 the open flag is cleared whatever the result code, so a cancelled fight
     * does not block later ones. The id lists are replaced only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2001) {
            GameConstants.fightScreenOpen = false;
        }

        if (resultCode == RESULT_OK && requestCode == 2001) {
            // Null data or a missing extra throws here and is ignored, so the previous lists are
            // kept.
            try {
                IdentifierList hospitalsList = (IdentifierList) data.getSerializableExtra("hospitalizedList");
                IdentifierList deadList = (IdentifierList) data.getSerializableExtra("deadList");
                hospitalizedIds = hospitalsList.getValues();
                deadIds = deadList.getValues();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs the parent's handling first. Back and delete-all return at once. Each filter branch
     * returns early when its filter is already active and otherwise falls through the remaining
     * checks, none of which match a filter view.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnBack) {
            finish();
            return;
        }
        if (view.getId() == R.id.btnDeleteAll) {
            new NewsDeleteThread(this).start();
            return;
        }

        // Type codes sent to loadNewsByType: All 0, Action 3, Hit List 6, Transaction 11, Level Up
        // 2.
        if (view.getId() == R.id.btnAllType || view.getId() == R.id.txtAll) {
            if (findViewById(R.id.btnAllType).getTag().equals("1")) {
                return;
            }
            selectFilterButton((Button) findViewById(R.id.btnAllType));
            loadNewsByType(0);
        }

        if (view.getId() == R.id.btnActionType || view.getId() == R.id.txtAction) {
            if (findViewById(R.id.btnActionType).getTag().equals("1")) {
                return;
            }
            selectFilterButton((Button) findViewById(R.id.btnActionType));
            loadNewsByType(3);
        }

        if (view.getId() == R.id.btnHitListType || view.getId() == R.id.txtHitList) {
            if (findViewById(R.id.btnHitListType).getTag().equals("1")) {
                return;
            }
            selectFilterButton((Button) findViewById(R.id.btnHitListType));
            loadNewsByType(6);
        }

        if (view.getId() == R.id.btnTransactionType || view.getId() == R.id.txtTransaction) {
            if (findViewById(R.id.btnTransactionType).getTag().equals("1")) {
                return;
            }
            selectFilterButton((Button) findViewById(R.id.btnTransactionType));
            loadNewsByType(11);
        }

        if (view.getId() == R.id.btnLevelUpType || view.getId() == R.id.txtLevelUp) {
            if (findViewById(R.id.btnLevelUpType).getTag().equals("1")) {
                return;
            }
            selectFilterButton((Button) findViewById(R.id.btnLevelUpType));
            loadNewsByType(2);
        }

        if (view.getId() == R.id.txtCash) {
            startActivity(new Intent(News.this, Bank.class));
            finish();
            return;
        } else if (view.getId() == R.id.EnergyBox) {
            startActivity(new Intent(News.this, GodfatherNew.class));
            finish();
            return;
        } else if (view.getId() == R.id.StaminaBox) {
            startActivity(new Intent(News.this, GodfatherNew.class));
            finish();
            return;
        } else if (view.getId() == R.id.HealthBox) {
            startActivity(new Intent(News.this, Doctor.class));
            finish();
            return;
        } else if (view.getId() == R.id.GangBox) {
            startActivity(new Intent(News.this, Recruit.class));
            finish();
            return;
        } else if (view.getId() == R.id.ExperienceBox) {
            // Passes the current property as the "gang" extra under request code 1901 and then
            // finishes this screen.
            Intent gangInfoIntent = new Intent(News.this, GangInfoDialog.class);
            gangInfoIntent.putExtra("gang", GameState.selectedProperty);
            startActivityForResult(gangInfoIntent, 1901);
            finish();
            return;
        } else if (view.getId() == 2020 || view.getId() == 4040) {
            Profile newsUpdate = (Profile) view.getTag();
            if (newsList != null && newsList.size() != 0) {
                targetId = newsUpdate.getCreatedAt();
                targetName = newsUpdate.getBio();
                fightAction = fightActionFor(view.getId());

                Intent intent = new Intent(News.this, FightActions.class);
                intent.putExtra("targetName", targetName);
                intent.putExtra("targetId", targetId);
                intent.putExtra("action", fightAction);
                intent.putExtra("fightFrom", "News");
                // Passed as a double literal, the same type bountyAmount has in startFightActions.
                intent.putExtra("bountyAmount", 0.0);
                IdentifierList hospList = new IdentifierList();
                hospList.setValues(hospitalizedIds);
                IdentifierList deadcList = new IdentifierList();
                deadcList.setValues(deadIds);
                intent.putExtra("hospitalizedList", hospList);
                intent.putExtra("deadList", deadcList);
                if (!(GameConstants.fightScreenOpen)) {
                    startActivityForResult(intent, 2001);
                }
                return;
            }
        }

        // The bounty action sets fightAction to 1 and looks up the bounty first. When newsList is
        // null or empty, targetId and targetName keep their previous values.
        if (view.getId() == 3030) {
            Profile newsUpdate = (Profile) view.getTag();
            if (newsList != null && newsList.size() != 0) {
                targetId = newsUpdate.getCreatedAt();
                targetName = newsUpdate.getBio();
            }
            fightAction = 1;
            startBountyLookup();
            return;
        }

        if (view.getId() == 5050) {
            startActivity(new Intent(News.this, MyWall.class));
            return;
        } else if (view.getId() == 7070) {
            // onActivityResult here handles only request code 2001, so the result of request 562
            // is not read.
            startActivityForResult(new Intent(News.this, ShoutOut.class), 562);
            return;
        } else if (view.getId() == 8080) {
            // Adds the tapped item's getCreatedAt value to the watch list. Nothing happens when
            // newsList is null or empty.
            Profile newsUpdate = (Profile) view.getTag();
            if (newsList != null && newsList.size() != 0) {
                targetId = newsUpdate.getCreatedAt();
                startAddToWatchList(targetId);
            }
        }
    }

    /**
     * Any exception during setup is logged and shown as the load-failed alert instead of ending
     * the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(LayoutProviderFactory.getInstance().getNewsLayout());
            super.onCreate(savedInstanceState);

            findViewById(R.id.BG_Screen_News).setLayoutParams(UiUtils.cachedLayoutParams);

            hideOfferBanner();

            findViewById(R.id.btnDeleteAll).setOnClickListener(this);
            findViewById(R.id.btnBack).setOnClickListener(this);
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

            // Allocated here because deleteAllNews and handleDeleteResult write and read both
            // slots without a null check.
            responseParts = new String[2];

            // Without a selected property none of the setup below runs, and the player is sent to
            // StartGame.
            if (GameState.selectedProperty == null) {
                refreshOfferTimer();
            } else {
                startOfferSession();
                refreshPlayerStats();
                setupFilterButtons();
                // Registers this instance in the static GameConstants.news. onDestroy clears it
                // only if it still points here.
                GameConstants.news = this;

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.msg_load_news) + "...");
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                new NewsCheckThread(this).start();
            }
        } catch (Exception e) {
            Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN News: " + e.toString());
            UiUtils.showAlert(this, getString(R.string.msg_load_news_failed));
        }
    }

    @Override
    public void onDestroy() {
        // The field is cleared only when it still holds this instance, so a newer News registered
        // in the meantime keeps its entry.
        UiUtils.recycleView(findViewById(R.id.Root_News));
        System.gc();
        if (GameConstants.news == this) {
            GameConstants.news = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // timer is never assigned in this class, so cancel throws on null and is caught. Setting
        // needsReload and exiting, then finishing, happens for every back press, and the event
        // still goes to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                timer.cancel();
            } catch (Exception ignored) {
            }
            timer = null;
            needsReload = true;
            exiting = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Stops the poll thread while the screen is hidden and marks the pause for onResume.
        showTimedOfferDialog();
        paused = true;
        super.onPause();
    }

    @Override
    public void onRestart() {
        // needsReload is set by onStop, so coming back after the screen was stopped refreshes the
        // header once.
        if (needsReload) {
            refreshPlayerStats();
            needsReload = false;
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Runs only after a pause, because onCreate already started the poll thread and filled the
        // header. A non-empty launcher package opens ReportErr and finishes this screen. Otherwise
        // polling restarts and the stats are redrawn.
        if (paused) {
            String launcherPkg = UiUtils.getLauncherPackage(this);
            if (launcherPkg != null && !launcherPkg.equals("")) {
                openReportError(launcherPkg);
                needsReload = false;
            } else {
                startOfferSession();
                refreshPlayerStats();
            }

            paused = false;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Marks the header for refreshing in onRestart.
        needsReload = true;
        super.onStop();
    }
}
