/*
 * Drives the news screen, the wall and message posting end to end under Robolectric. dashBoard
 * resets the GameServer, seeds a rival and launches the app until DashBoard shows. news and
 * wallMessage then write rows straight into the server's World, and each test opens a screen from
 * DashBoard and checks its rows, the requests the server received and what NewsMessageDao kept.
 * started, row and findRow poll the UI because screens and lists fill asynchronously. The static
 * me and rival rows are read by every helper, so dashBoard must run first in each test.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melviren.roleplayinggame.database.NewsMessageDao;
import com.melviren.roleplayinggame.model.Profile;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.Views.NewsView;
import com.zenlenix.streetracing.UI.Views.WallPostsView;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.stub.GameServer;
import com.zenlenix.stub.Row;
import com.zenlenix.stub.World;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs N1-N3 (news, wall, post a message), each from StartGame through DashBoard, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * The seeded player's World row, set by dashBoard and read by the helpers here and by
     * NewsRulesTest through its static import.
     */
    static Row me;
    /**
     * A second player created again on each dashBoard call, with level 3; it is the initiator of
     * every news item and the sender of every wall message.
     */
    static Row rival;

    /** A returning player (the stand-in's seeded Ace, log-in saved) goes from StartGame to DashBoard; a rival exists. */
    static Activity dashBoard() throws Exception {
        // Reset comes first so rows, news and messages from an earlier test do not survive; me and
        // rival are then looked up again from the new World.
        server().reset();
        // What a new process starts with (the test JVM keeps statics between tests).
        GameState.selectedProperty = null;
        GameConstants.tutorialMode = false;
        GameConstants.dashBoard = null;
        GameConstants.fightScreenOpen = false;
        // Stores the log-in before launching, so the app starts as a returning player.
        saveReturningLogIn();
        World w = server().world();
        // Every helper that changes World rows holds this same lock while doing so.
        synchronized (w) {
            me = w.playerByEmail("player@example.com");
            rival = w.newPlayer("rival@example.com", "pw", "Rival");
            rival.set("level", 3);
            // Today's start-of-day popups are done: none of them is taken for the screen a test waits for.
            me.set("giftDate", java.time.LocalDate.now().toString());
        }
        // launchMain starts the first screen; started waits up to 15 s for whatever screen it
        // launches, which must be DashBoard.
        Activity dash = started(launchMain());
        assertEquals(DashBoard.class, dash.getClass());
        // Confirms that GameState holds this player's gang after log-in, not one left from another
        // test.
        assertEquals(me.getLong("gangId"), GameState.selectedProperty.getGangId());
        return dash;
    }

    /** The activity that from started (waiting for it), launched. */
    static Activity started(Activity from) throws Exception {
        // A one-element array lets the lambda hand the started activity back out; the checked
        // exceptions of next are rethrown unchecked because the condition cannot throw them.
        Activity[] next = new Activity[1];
        // The message names the starting screen, so a timeout reports which screen failed to open
        // anything.
        assertTrue(from.getClass().getSimpleName() + " starts a screen", waitUntil(() -> {
            try {
                return (next[0] = next(from)) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 15000));
        return next[0];
    }

    /** The rival did something to me: a news item of this type in the stand-in's world (a fight, 3, is also a known attack). */
    static void news(int type, String result) throws Exception {
        World w = server().world();
        synchronized (w) {
            // A type 3 item also gets a jobs.attacks row from rival to me, so the server holds the
            // attack the item reports.
            if (type == 3) w.list("jobs.attacks").add(new Row("attackerId", rival.str("gangId"), "targetId", me.str("gangId")));
            // newsId comes from w.nextId, so each call gets a new id; result is the text the row
            // shows and the text the tests search for.
            w.list("news.items").add(new Row("newsId", w.nextId(), "event", "Event " + type, "result", result,
                    "eventDate", "2026-12-16 10:00:00", "receiverId", me.str("gangId"),
                    "initiatorId", rival.str("gangId"), "initiatorName", rival.str("name"), "type", type));
        }
    }

    /** The rival wrote on my wall (as sendMessage.aspx would store it). */
    static long wallMessage(String text) throws Exception {
        World w = server().world();
        synchronized (w) {
            // The id is returned so a test can match the deleteMessages.aspx acknowledgement
            // against it.
            long id = w.nextId();
            w.list("news.messages").add(new Row("msgId", id, "receiverId", me.str("gangId"), "senderId",
                    rival.str("gangId"), "senderName", rival.str("name"), "dateSent", "2026-12-16 10:00:00",
                    "message", text, "type", 1));
            return id;
        }
    }

    /** The row of the list (News_List / Msg_List) showing text, waiting for it; null if none comes. */
    static View row(Activity a, String listId, String text) throws InterruptedException {
        View[] found = new View[1];
        // The list is searched again on each poll because it fills only after the server replies;
        // after 8 s found stays null.
        waitUntil(() -> (found[0] = findRow(view(a, listId), text)) != null, 8000);
        return found[0];
    }

    /** The rows of the News list's first NewsView. */
    static int rows(Activity news) {
        // Expects the list's first child to be a NewsView whose children are the rows; an empty
        // list makes getChildAt return null here.
        return ((ViewGroup) ((ViewGroup) view(news, "News_List")).getChildAt(0)).getChildCount();
    }

    /** The row (a child of the list's NewsView / WallPostsView) whose txtDetail shows text, or null. */
    static View findRow(View v, String text) {
        // A match is a TextView with id txtDetail whose text contains the given text, so a shorter
        // text can match inside a longer message.
        if (v instanceof TextView && v.getId() == R.id.txtDetail
                && ((TextView) v).getText().toString().contains(text)) {
            View row = v;
            while (!(row.getParent() instanceof NewsView || row.getParent() instanceof WallPostsView)) row = (View) row.getParent();
            return row;
        }
        // Depth-first in child order; the first match wins, so with repeated texts the earliest
        // row is returned.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findRow(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void n1_newsArriveAreKeptAndFightBackOpensTheFight() throws Exception {
        Activity dash = dashBoard();
        news(3, "Rival attacked you and won.");
        click(dash, "btnNews");
        Activity news = started(dash);
        assertEquals(News.class, news.getClass());

        View row = row(news, "News_List", "Rival attacked you and won.");
        assertNotNull(row);
        assertEquals(1, rows(news));   // shown once, and no blank row
        // The news request must carry this player's gangId.
        assertEquals(me.str("gangId"), server().last("getNewsUpdates.aspx").get("gangId"));
        // Exactly one type 3 item is kept locally, and its getCreatedAt value equals the rival's
        // gangId.
        List<Profile> stored = NewsMessageDao.getNews(news, 3);
        assertEquals(1, stored.size());
        assertEquals(rival.getLong("gangId"), stored.get(0).getCreatedAt());

        // On a fight row, the view with id 2020 starts FightActions for a result with action 4 and
        // the rival as target. Robolectric only records the start, so the intent is launched by
        // hand.
        row.findViewById(2020).performClick();
        Intent fight = shadowOf(news).getNextStartedActivityForResult().intent;
        assertEquals(FightActions.class.getName(), fight.getComponent().getClassName());
        assertEquals(4, fight.getByteExtra("action", (byte) 0));
        assertEquals(rival.getLong("gangId"), fight.getLongExtra("targetId", 0));
        assertEquals("Rival", fight.getStringExtra("targetName"));
        launch(fight);
        GameServer srv = server();
        // The launched FightActions must send fightBack.aspx naming the rival within 8 s.
        assertTrue(waitUntil(() -> srv.last("fightBack.aspx") != null, 8000));
        assertEquals(rival.str("gangId"), srv.last("fightBack.aspx").get("targetId"));
    }

    @Test
    public void n2_wallKeepsMessagesRepliesAndDeletes() throws Exception {
        Activity dash = dashBoard();
        long id = wallMessage("See you on the street.");
        click(dash, "btnMyWall");
        Activity wall = started(dash);
        assertEquals(MyWall.class, wall.getClass());

        View row = row(wall, "Msg_List", "See you on the street.");
        assertNotNull(row);
        assertEquals("Rival", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // The fetched wall message is also kept in the local database.
        assertEquals(1, NewsMessageDao.getMessages(wall).size());
        // What the wall fetched is acknowledged up to the newest id; the server then drops it.
        GameServer srv = server();
        assertTrue(waitUntil(() -> srv.received("deleteMessages.aspx").size() > 0, 8000));
        assertEquals(String.valueOf(id), srv.last("deleteMessages.aspx").get("messageId"));

        // On a wall row, 2020 starts PostMessage for a result, addressed to the sender's gangId.
        row.findViewById(2020).performClick();
        Intent reply = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(PostMessage.class.getName(), reply.getComponent().getClassName());
        assertEquals(rival.getLong("gangId"), reply.getLongExtra("GANGMEMBER_ID", 0));

        // 3030 deletes the message: it must leave both the list and the local database.
        row.findViewById(3030).performClick();
        assertTrue(waitUntil(() -> findRow(view(wall, "Msg_List"), "See you on the street.") == null, 8000));
        assertTrue(NewsMessageDao.getMessages(wall).isEmpty());
    }

    @Test
    public void n3_postedMessageShowsOnThatPlayersWall() throws Exception {
        Activity dash = dashBoard();
        wallMessage("Watch your back.");
        click(dash, "btnMyWall");
        Activity wall = started(dash);
        // Reply from the rival's message row; started then waits for MyWall to launch PostMessage.
        row(wall, "Msg_List", "Watch your back.").findViewById(2020).performClick();
        Activity post = started(wall);
        assertEquals(PostMessage.class, post.getClass());

        type(post, "Message", "You too, Rival.");
        click(post, "btnPost");
        // Waits for PostMessage to finish itself after sending, then checks its success toast.
        assertTrue(waitUntil(post::isFinishing, 8000));
        assertEquals(post.getString(R.string.msg_sent_success), ShadowToast.getTextOfLatestToast());
        World w = server().world();
        synchronized (w) {
            // The reply must land as exactly one message to the rival, with me as sender.
            List<Row> onRivalsWall = w.findAll("news.messages", "receiverId", rival.str("gangId"));
            assertEquals(1, onRivalsWall.size());
            assertEquals("You too, Rival.", onRivalsWall.get(0).str("message"));
            assertEquals(me.str("gangId"), onRivalsWall.get(0).str("senderId"));
        }
    }
}
