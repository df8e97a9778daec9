/*
 * Checks the rules the news and wall journeys rest on: type filters, which buttons each news row
 * shows, what NewsMessageDao keeps in SQLite, and how screens behave on empty lists or failed
 * replies. It reuses NewsJobsTest's statics (dashBoard, news, wallMessage, row, findRow, rows, me,
 * rival). It adds helpers that read alerts and for-result starts from Robolectric's shadows.
 * serverForgetsMe removes the player from the World so that later requests fail, which lets a test
 * check what a screen shows from local storage alone.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.activities.NewsJobsTest.*;
import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melviren.roleplayinggame.database.NewsMessageDao;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.stub.GameServer;
import com.zenlenix.stub.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules N1-N3 rest on: filters, row buttons, what is kept in SQLite, and empty or failed replies. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    /**
     * Clicks a DashBoard button, such as btnNews or btnMyWall, and waits for the screen it starts.
     */
    static Activity open(Activity dash, String button) throws Exception {
        click(dash, button);
        return started(dash);
    }

    /** The message of the showing alert (not a progress dialog), once it is there (up to 8 s); null if none. */
    static String alert() throws InterruptedException {
        // ProgressDialog extends AlertDialog, so it is excluded; otherwise a loading dialog would
        // be read as the alert.
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        }, 8000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checked again after the wait because waitUntil also returns on timeout; an absent or
        // dismissed alert gives null.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    static IntentForResult startedForResult(Activity a) throws InterruptedException {
        IntentForResult[] i = new IntentForResult[1];
        // Robolectric keeps one queue for the whole app: skip DashBoard's own start of this screen, and a start of
        // DashBoard by a log-in that ended late.
        waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivityForResult()) != null
                && !a.getClass().getName().equals(i[0].intent.getComponent().getClassName())
                && !DashBoard.class.getName().equals(i[0].intent.getComponent().getClassName()), 8000);
        // Null if no fitting start arrives within 8 s; starts skipped while polling are taken off
        // the queue and lost.
        return i[0];
    }

    /** The stand-in answers this player's pages with a failure from now on (it no longer knows the gang). */
    static void serverForgetsMe() throws Exception {
        World w = server().world();
        synchronized (w) {
            // me still holds the removed row, so later news or wallMessage calls keep addressing
            // this gang.
            w.players().remove(me);
        }
    }

    /**
     * True once any row's txtDetail contains the text; unlike row, it checks once and does not
     * wait.
     */
    static boolean shows(Activity a, String list, String text) {
        return findRow(view(a, list), text) != null;
    }

    @Test
    public void filtersShowStoredNewsByTypeWithoutAskingTheServer() throws Exception {
        Activity dash = dashBoard();
        // Four types that the filters tell apart; by default the punch (type 4) shows while the
        // level-up (2) and wall item (7) do not.
        news(2, "You reached level 2.");
        news(4, "Rival punched you.");
        news(6, "Rival put a bounty on you.");
        news(7, "Rival wrote on your wall.");
        Activity news = open(dash, "btnNews");
        GameServer srv = server();
        assertNotNull(row(news, "News_List", "Rival punched you."));
        assertFalse(shows(news, "News_List", "You reached level 2."));
        assertFalse(shows(news, "News_List", "Rival wrote on your wall."));   // the newest, no action
        // Request count before switching filters; the last assertion requires it unchanged, so
        // every filter must read only stored news.
        int asked = srv.received("getNewsUpdates.aspx").size();

        // Each click shows one set: level-up shows type 2, the hit list type 6, btnAllType the
        // type 7 item without the punch or bounty, and the transaction filter finds nothing and
        // shows txt_no_news_type.
        click(news, "btnLevelUpType");
        assertNotNull(row(news, "News_List", "You reached level 2."));
        assertFalse(shows(news, "News_List", "Rival punched you."));
        click(news, "txtHitList");
        assertNotNull(row(news, "News_List", "Rival put a bounty on you."));
        assertFalse(shows(news, "News_List", "You reached level 2."));
        click(news, "btnAllType");
        assertNotNull(row(news, "News_List", "Rival wrote on your wall."));
        assertFalse(shows(news, "News_List", "Rival put a bounty on you."));
        assertFalse(shows(news, "News_List", "Rival punched you."));
        click(news, "btnTransactionType");
        assertTrue(waitUntil(() -> text(news, "txt_NewsResult").equals(news.getString(R.string.txt_no_news_type)), 8000));
        assertFalse(shows(news, "News_List", "Rival wrote on your wall."));
        assertEquals(asked, srv.received("getNewsUpdates.aspx").size());
    }

    @Test
    public void rowButtonsFollowTheNewsType() throws Exception {
        Activity dash = dashBoard();
        news(3, "Rival attacked you and won.");
        news(4, "Rival punched you.");
        news(7, "Rival wrote on your wall.");
        news(10, "Rival shouted about you.");
        Activity news = open(dash, "btnNews");
        View fight = row(news, "News_List", "Rival attacked you and won.");
        View punch = row(news, "News_List", "Rival punched you.");
        // A fight row (type 3) shows 8080, 2020 and 3030 and hides 4040; a punch row (type 4)
        // shows 4040 and hides 2020.
        for (int id : new int[] {8080, 2020, 3030}) assertEquals(View.VISIBLE, fight.findViewById(id).getVisibility());
        assertEquals(View.GONE, fight.findViewById(4040).getVisibility());
        assertEquals(View.VISIBLE, punch.findViewById(4040).getVisibility());
        assertEquals(View.GONE, punch.findViewById(2020).getVisibility());

        // 4040 on the punch row starts a screen for a result with request code 2001 and action 2.
        punch.findViewById(4040).performClick();
        IntentForResult punchBack = startedForResult(news);
        assertEquals(2001, punchBack.requestCode);
        assertEquals(2, punchBack.intent.getByteExtra("action", (byte) 0));

        // Hit list: the bounty is asked for the initiator, then the fight screen opens with it.
        fight.findViewById(3030).performClick();
        IntentForResult bounty = startedForResult(news);
        assertEquals(FightActions.class.getName(), bounty.intent.getComponent().getClassName());
        // The bounty is asked for the rival's gangId, and the resulting intent carries action 1,
        // that bounty and page "news".
        assertEquals(rival.str("gangId"), server().last("getBountyAmount.aspx").get("gangId"));
        assertEquals(1, bounty.intent.getByteExtra("action", (byte) 0));
        assertEquals(3000.0, bounty.intent.getDoubleExtra("bountyAmount", 0), 0.001);
        assertEquals("news", bounty.intent.getStringExtra("page"));

        // Watch list: added once; the second time the server's refusal is shown.
        fight.findViewById(8080).performClick();
        assertEquals(news.getString(R.string.txt_addtowatchlist_success), alert());
        // Exactly one watchlist row for the rival after the first add.
        assertEquals(1, server().world().findAll("gangs.watchlist", "memberId", rival.str("gangId")).size());
        // Dismissed so that the next alert call reads the refusal, not this success message.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        fight.findViewById(8080).performClick();
        assertEquals("Rival is already on your watch list.", alert());

        // All types are shown first, since the default view hides the type 7 row.
        click(news, "btnAllType");
        row(news, "News_List", "Rival wrote on your wall.").findViewById(5050).performClick();
        // 5050 on the wall-news row opens MyWall with a plain start, not for a result.
        assertEquals(MyWall.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        row(news, "News_List", "Rival shouted about you.").findViewById(7070).performClick();
        // 7070 on the type 10 row starts ShoutOut for a result with request code 562.
        IntentForResult shout = shadowOf(news).getNextStartedActivityForResult();
        assertEquals(ShoutOut.class.getName(), shout.intent.getComponent().getClassName());
        assertEquals(562, shout.requestCode);
    }

    @Test
    public void newsAreKeptOnlyNewerAreAskedForAndAFailedReplyShowsWhatIsKept() throws Exception {
        Activity dash = dashBoard();
        news(3, "First fight.");
        news(3, "Second fight.");
        // Ids are read back from the World so the acknowledgement and the next request can be
        // checked against them.
        long oldest = newsId("First fight."), newest = newsId("Second fight.");
        GameServer srv = server();
        Activity news = open(dash, "btnNews");
        assertNotNull(row(news, "News_List", "Second fight."));
        // The fetched news are acknowledged with the oldest id of the reply.
        assertTrue(waitUntil(() -> !srv.received("deleteNewsUpdates.aspx").isEmpty(), 8000));
        assertEquals(String.valueOf(oldest), srv.last("deleteNewsUpdates.aspx").get("newsId"));
        // Finishing returns to DashBoard, so open can start News from it again.
        news.finish();

        news(3, "Third fight.");
        news = open(dash, "btnNews");
        assertNotNull(row(news, "News_List", "Third fight."));
        // The second fetch asks only for items after the newest kept id, yet the older kept item
        // still shows.
        assertEquals(String.valueOf(newest), srv.last("getNewsUpdates.aspx").get("newsId"));
        assertTrue(shows(news, "News_List", "First fight."));
        news.finish();

        // From here every request for this gang fails, so the third visit must build its list from
        // storage.
        serverForgetsMe();
        news = open(dash, "btnNews");
        assertNotNull(row(news, "News_List", "Third fight."));
        assertTrue(shows(news, "News_List", "First fight."));
        // All three kept items show; the failed reply adds neither a blank row nor the no-news
        // text.
        assertEquals(3, rows(news));   // no blank row
        assertEquals(View.GONE, view(news, "txt_NewsResult").getVisibility());
    }

    @Test
    public void deleteAllDeletesTheNewsOnTheServerAndTheStoredOnesSoTheyDoNotComeBack() throws Exception {
        Activity dash = dashBoard();
        news(3, "First fight.");
        Activity news = open(dash, "btnNews");
        assertNotNull(row(news, "News_List", "First fight."));
        // Added after the first fetch, so when Delete All runs this item exists only on the
        // server.
        news(3, "Second fight.");
        // Delete All must clear both the server and the local copies: on reopening, neither the
        // shown item nor the unfetched one comes back.
        click(news, "btnDeleteAll");
        assertEquals(news.getString(R.string.msg_delete_allnews), alert());
        assertFalse(shows(news, "News_List", "First fight."));
        assertTrue(NewsMessageDao.getNews(news, 3).isEmpty());
        news.finish();

        Activity again = open(dash, "btnNews");
        // Waits until the list has any child, so the absence checks run after the fetch and not
        // before it.
        assertTrue(waitUntil(() -> ((ViewGroup) view(again, "News_List")).getChildCount() > 0, 8000));
        assertFalse(shows(again, "News_List", "First fight."));
        assertFalse(shows(again, "News_List", "Second fight."));
    }

    @Test
    public void wallSaysWhenEmptyLoadsMoreAndKeepsWhatItGot() throws Exception {
        Activity dash = dashBoard();
        Activity wall = open(dash, "btnMyWall");
        // A wall with no messages shows the txt_no_msg text.
        assertTrue(waitUntil(() -> text(wall, "txt_MessageResult").equals(wall.getString(R.string.txt_no_msg)), 8000));
        wall.finish();

        // Twelve messages: the first page reaches Note 10 but not Note 11, and the view with id
        // 2003 loads the rest.
        for (int i = 1; i <= 12; i++) wallMessage("Note " + i + ".");
        Activity wall2 = open(dash, "btnMyWall");
        assertNotNull(row(wall2, "Msg_List", "Note 10."));
        assertFalse(shows(wall2, "Msg_List", "Note 11."));
        wall2.findViewById(2003).performClick();
        assertNotNull(row(wall2, "Msg_List", "Note 12."));
        // The trailing period keeps "Note 1." from matching "Note 10." to "Note 12." under
        // findRow's contains check.
        assertTrue(shows(wall2, "Msg_List", "Note 1."));
        wall2.finish();

        // With the player removed, both ends of the twelve must still show from local storage.
        serverForgetsMe();
        Activity wall3 = open(dash, "btnMyWall");
        assertNotNull(row(wall3, "Msg_List", "Note 12."));
        assertTrue(shows(wall3, "Msg_List", "Note 1."));
    }

    @Test
    public void postMessageRefusesEmptyTextAndShowsTheServersRefusal() throws Exception {
        dashBoard();
        // As MyGang or ShoutOut open it, here for a player id the server does not know.
        Activity post = launch(new Intent(RuntimeEnvironment.getApplication(), PostMessage.class)
                .putExtra("GANGMEMBER_ID", 999999L));
        // Text of spaces only counts as empty and brings up the msg_enter_message alert.
        type(post, "Message", "   ");
        click(post, "btnPost");
        assertEquals(post.getString(R.string.msg_enter_message), alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(post, "Message", "Anyone there?");
        click(post, "btnPost");
        assertTrue(waitUntil(() -> "That player does not exist.".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(post.isFinishing());
        // Exactly one send reached the server: the blank try sent nothing, and after the refusal
        // toast the screen stays open.
        assertEquals(1, server().received("sendMessage.aspx").size());
    }

    /** The id the stand-in gave the news item with this text. */
    static long newsId(String result) throws Exception {
        World w = server().world();
        synchronized (w) {
            // find gives one news.items row with this result text, so each test keeps its news
            // texts distinct.
            return w.find("news.items", "result", result).getLong("newsId");
        }
    }
}
