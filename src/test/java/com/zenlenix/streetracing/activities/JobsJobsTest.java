/*
 * Drives the game end to end under Robolectric. Each test resets the server's world and walks a
 * returning player from StartGame to DashBoard. It then opens a screen by clicking its button,
 * acts on it, and checks the screen text, GameState's shared hero and the rows the server
 * recorded. dash() must run first, because it resets static game state and yields the DashBoard
 * that open() and started() build on. Every wait goes through until(), which fails with a dump of
 * the screen, and find() looks in a showing dialog before the activity.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.stub.Row;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs J1-J8 of JOBS.md from StartGame through DashBoard against the stand-in; J9 at its screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsJobsTest {

    /**
     * Clearing the received requests means that last(page) in a test only sees requests made by
     * that test.
     */
    @Before
    public void freshWorld() throws Exception {
        server().reset();
        server().clearReceived();
    }

    /** A returning player (the stand-in's seeded Ace, log-in saved) goes from StartGame to DashBoard. */
    static Activity dash() throws Exception {
        // What a new process starts with (the test JVM keeps statics between tests).
        GameState.selectedProperty = null;
        GameState.messageList = null;
        GameConstants.tutorialMode = false;
        GameConstants.dashBoard = null;
        GameConstants.fightScreenOpen = false;
        // The saved log-in has to be in place before launchMain, so that StartGame finds a
        // returning player.
        saveReturningLogIn();
        Activity start = launchMain();
        Activity dash = null;
        // StartGame can pass through other screens first, so each try asks next(start) for the
        // following screen and settles when none has come yet. After 200 tries it gives up and
        // leaves the assert below to fail.
        for (int i = 0; i < 200 && !(dash instanceof DashBoard); i++) { dash = next(start); if (dash == null) settle(50); }
        assertTrue("StartGame reaches DashBoard", dash instanceof DashBoard);
        // Lets DashBoard run its start-up work before a test clicks anything on it.
        settle(300);
        return dash;
    }

    /**
     * Turns the checked exception into an unchecked one, so this can be called inside the
     * BooleanSupplier lambdas passed to until().
     */
    static com.zenlenix.stub.Request last(String page) {
        try { return server().last(page); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * A linear search by exact name. A name that is not found fails the test rather than returning
     * null.
     */
    static Row player(String name) {
        for (Row r : world().players()) if (r.str("name").equals(name)) return r;
        throw new AssertionError("no player " + name);
    }

    /**
     * The click comes first, and started() then takes the screen it launched from the queue of
     * from.
     */
    static Activity open(Activity from, String button) throws Exception {
        click(from, button);
        return started(from);
    }

    /** The screen that a started, launched. */
    static Activity started(Activity from) throws Exception {
        Intent in = null;
        // Polls up to 200 times. An intent whose class name contains .Daily is dropped and polling
        // goes on, so a queued DashBoard popup is not taken for the wanted screen.
        for (int i = 0; i < 200 && in == null; i++) {
            in = shadowOf(from).getNextStartedActivity();
            // DashBoard's start-of-day popups (D3) share the queue of started screens: not the one looked for.
            if (in != null && in.getComponent() != null && in.getComponent().getClassName().contains(".Daily")) in = null;
            if (in == null) settle(50);
        }
        assertNotNull(from.getClass().getSimpleName() + " starts a screen\n" + screen(from), in);
        // Robolectric only records started intents, so the screen is launched here by hand;
        // without this the new activity would never be created.
        Activity a = launch(in);
        settle(300);
        return a;
    }

    /** The view with this numeric id (rows set them in code), once it is there. */
    static View byId(Activity a, int id) throws Exception {
        // After waiting it looks the view up again, so that a timed-out wait ends in the assert
        // with the screen dump.
        waitUntil(() -> find(a, id) != null, 8000);
        View v = find(a, id);
        assertNotNull("view " + id + "\n" + screen(a), v);
        return v;
    }

    static View find(Activity a, int id) {
        // A showing dialog wins. If it has a view with this id, that view is returned; otherwise
        // the activity's own view is used, so an id present in both resolves to the dialog's.
        Dialog d = dialog();
        View v = d == null ? null : d.findViewById(id);
        return v != null ? v : a.findViewById(id);
    }

    static void until(Activity a, String what, java.util.function.BooleanSupplier cond) throws Exception {
        assertTrue(what + "\n" + screen(a), waitUntil(cond, 8000));
    }

    static boolean shows(Activity a, String id, String text) {
        // If text() throws because the view is not there yet, this counts as not shown, which lets
        // until() keep polling.
        try { return text(a, id).equals(text); } catch (RuntimeException e) { return false; }
    }

    /**
     * Expected amounts go through the app's own currency formatter, so comparisons follow its
     * output format.
     */
    static String money(double v) { return com.melviren.roleplayinggame.utils.GameUtils.formatCurrency(v); }

    /**
     * Resolves an id by its resource name. Android returns 0 when the name is unknown.
     */
    static int rid(Activity a, String name) { return a.getResources().getIdentifier(name, "id", a.getPackageName()); }

    /** The FightResult dialog's text, once it shows. */
    static String fightResult(Activity a) throws Exception {
        // Both the dialog and its txtResult view must exist, and rid is resolved again on every
        // poll.
        until(a, "FightResult shows", () -> dialog() != null && dialog().findViewById(rid(a, "txtResult")) != null);
        return ((TextView) dialog().findViewById(rid(a, "txtResult"))).getText().toString();
    }

    /** A row button (id set in code) whose row's Hero is this gang. */
    static View rowButton(Activity a, int id, String gang) throws Exception {
        byId(a, id);
        // Several rows carry the same code-set id, so the Hero tag's portrait path tells them
        // apart. byId above only waits for the first of them to appear.
        for (View b : a.getWindow().getDecorView().getTouchables()) {
            if (b.getId() == id && b.getTag() instanceof Hero && ((Hero) b.getTag()).getPortraitPath().equals(gang)) return b;
        }
        throw new AssertionError("no button " + id + " for " + gang + "\n" + screen(a));
    }

    /** J1: a job spends energy and pays cash and experience. */
    @Test
    public void j1_doJob() throws Exception {
        Activity d = dash();
        Activity jobs = open(d, "btnJobs");
        Hero me = GameState.selectedProperty;
        double cash = me.getCash();
        int energy = me.getEnergy();
        byId(jobs, 1001).performClick();   // Rob a Store: 1 energy, $100, 1 experience
        // The job's result reaches the screen after the click returns, so the cash text is waited
        // for before energy and the job count are read.
        until(jobs, "job paid", () -> shows(jobs, "txtCash", money(cash + 100)));
        assertEquals(String.valueOf(energy - 1), text(jobs, "txtCurrentEnergy"));
        assertEquals(1, me.getJobCount());
        click(jobs, "btnBack");
        click(d, "btnFight");   // DashBoard syncs the progress before the next screen
        // me() is the player's row on the server, so this checks the synced value. For example, a
        // cash of 500.0 must become 600 there.
        until(d, "job synced", () -> me().getInt("cash") == (int) cash + 100);
    }

    /** J2: a fight's result shows and changes both players. */
    @Test
    public void j2_fight() throws Exception {
        Activity fight = open(dash(), "btnFight");
        rowButton(fight, 1030, "Vipers").performClick();
        Activity fa = started(fight);
        assertEquals(FightActions.class, fa.getClass());
        String result = fightResult(fa);
        Row vipers = player("Vipers");
        // The request's targetId must be the Vipers' gangId, which ties the fight to the row that
        // was clicked.
        assertEquals(vipers.str("gangId"), server().last("doFights.aspx").get("targetId"));
        assertTrue(result, result.equals("WON") || result.equals("LOST"));
        assertTrue("the target lost health", vipers.getInt("health") < 100);
        assertEquals("the player's stamina went down", 9, GameState.selectedProperty.getStamina());
        // Exactly one news item is addressed to the Vipers.
        assertEquals(1, server().world().findAll("news.items", "receiverId", vipers.str("gangId")).size());
    }

    /** J3: the hit list shows a bounty; attacking it shows FightResult and pays the bounty on a kill. */
    @Test
    public void j3_hitlist() throws Exception {
        Activity d = dash();
        Row vipers = player("Vipers"), fists = player("Iron Fists");
        vipers.set("health", 25);
        // The bounty row is put straight into the world's hit list, paid by Iron Fists. The amount
        // 2000 is expected to show as 2,000.
        server().world().list("jobs.hitlist").add(new Row("id", 900, "targetId", vipers.str("gangId"), "targetName", "Vipers",
                "payerId", fists.str("gangId"), "payerName", "Iron Fists", "amount", 2000, "date", System.currentTimeMillis()));
        Activity h = open(d, "btnHitlist");
        until(h, "bounty listed", () -> shows(h, "txtBountyAmount", "2,000"));
        byId(h, 1010).performClick();
        fightResult(h);
        assertEquals(vipers.str("gangId"), server().last("attackToHitlist.aspx").get("targetId"));
        assertTrue(vipers.getInt("health") < 25);
    }

    /** J4: the doctor shows the price; healing costs bank money and restores health. */
    @Test
    public void j4_doctor() throws Exception {
        Activity d = dash();
        // The server row and GameState's hero are both set so that the two sides agree before the
        // doctor screen opens.
        me().set("health", 60).set("bank", 10000);
        GameState.selectedProperty.setHealth(60);
        GameState.selectedProperty.setBank(10000);
        Activity doc = open(d, "btnDoctor");
        until(doc, "price", () -> shows(doc, "txtHealingAmount", "$400"));
        click(doc, "btnRefillHealth");
        until(doc, "healed", () -> shows(doc, "txtCurrentHealth", "100"));
        // The bank drops by the price shown: 10000 - 400 = 9600.
        assertEquals(9600, me().getInt("bank"));
        assertEquals(100, me().getInt("health"));
    }

    /** J5: a posted shout-out is in the list; its sender can be messaged. */
    @Test
    public void j5_shoutOut() throws Exception {
        Row vipers = player("Vipers");
        // The row is added before dash() so that it is present when the list first loads.
        server().world().list("jobs.shoutouts").add(new Row("senderId", vipers.str("gangId"), "senderName", "Vipers",
                "text", "Who wants some", "time", "16 Dec 10:00", "url", "", "screen", ""));
        Activity s = open(dash(), "btnShoutOut");
        until(s, "list", () -> screen(s).contains("Who wants some"));
        Activity p = open(s, "btnShout");
        type(p, "Message_ShoutOut", "Anyone up for a fight");
        click(p, "btn_ShoutOut");
        // Posting closes the post screen, so the list is refreshed by hand to pick up the new row.
        until(p, "posted", p::isFinishing);
        click(s, "btnRefresh");
        until(s, "own shout-out listed", () -> screen(s).contains("Anyone up for a fight"));
        // Only a button with id 6060 whose tag equals the Vipers' gangId is clicked.
        for (View b : s.getWindow().getDecorView().getTouchables()) {
            if (b.getId() == 6060 && String.valueOf(b.getTag()).equals(vipers.str("gangId"))) b.performClick();
        }
        assertEquals(PostMessage.class, started(s).getClass());
    }

    /** J6: the leaderboard by category and period; the period's rewards. */
    @Test
    public void j6_leaderBoard() throws Exception {
        Activity l = open(dash(), "btnLeaderBoard");
        until(l, "board", () -> screen(l).contains("Iron Fists"));
        click(l, "tabBalance");
        until(l, "bankers", () -> screen(l).contains("$50,000"));
        assertEquals("Bankers", server().last("LeadersBoard.aspx").get("LeaderType"));
        click(l, "ll_weeklyBtn");
        // This waits on the request rather than on the screen. A value of 1 in leaderBoardCategory
        // is what the weekly tab sends.
        until(l, "weekly", () -> "1".equals(last("LeadersBoard.aspx").get("leaderBoardCategory")));
        settle(500);
        click(l, "rewardInfoBtn");
        until(l, "rewards", () -> dialog() != null && screen(l).contains("50 respect points"));
    }

    /** J7: training list; a training spends energy; saving syncs it. */
    @Test
    public void j7_training() throws Exception {
        Activity t = open(dash(), "btnTrainings");
        // The rows only appear after a layout pass, so each poll lays the screen out before
        // looking.
        until(t, "trainings", () -> { layout(t); return find(t, 1001) != null; });
        // A dialog that may show on opening is dismissed, so that it does not take the click.
        if (dialog() != null) dialog().dismiss();
        int energy = GameState.selectedProperty.getEnergy();
        find(t, 1001).performClick();
        until(t, "trained", () -> GameState.selectedProperty.getEnergy() < energy);
        if (dialog() != null) dialog().dismiss();
        settle(700);
        click(t, "btnSave");
        // Saving must make the server row's training.merc1 field non-empty.
        until(t, "synced", () -> !me().str("training.merc1").isEmpty());
    }

    /** J8: skill points raise the stats. */
    @Test
    public void j8_skillPoints() throws Exception {
        Activity d = dash();
        me().set("skillPoints", 3);
        // Both sides are given 3 points, so that the screen and the server start from the same
        // count.
        GameState.selectedProperty.setSkillPoints(3);
        Activity g = open(d, "ExperienceBox");
        Activity up = open(g, "btnUpgradeSP");
        until(up, "points", () -> shows(up, "txtAvailable_SP", "3"));
        click(up, "btnAddAttack");
        click(up, "btnAddHealth");
        click(up, "btnUpgrade");
        until(up, "upgraded", () -> me().getInt("attack") == 1);
        assertEquals(110, me().getInt("maxHealth"));
        assertEquals(1, me().getInt("skillPoints"));
    }

    /** J9: TransferRespectPoints (started by nothing) sends respect points to a gang. */
    @Test
    public void j9_transferRespectPoints() throws Exception {
        // Here dash() is only used to get a logged-in player. The screen is then launched
        // directly, with the target passed as an extra.
        dash();
        me().set("respectPoints", 40);
        GameState.selectedProperty.setRespectPoints(40);
        Row vipers = player("Vipers");
        Activity t = launch(new Intent(RuntimeEnvironment.getApplication(), TransferRespectPoints.class)
                .putExtra("targetId", vipers.str("gangId")));
        assertEquals("40", text(t, "txtRewardPoints"));
        type(t, "edtRespectPoint", "15");
        click(t, "btnTransfer");
        until(t, "sent", t::isFinishing);
        // 15 points arrive at the Vipers, and 40 - 15 = 25 stay with the player.
        assertEquals(15, vipers.getInt("respectPoints"));
        assertEquals(25, GameState.selectedProperty.getRespectPoints());
    }

    /** J9: FreeGifts (started by nothing) lists the tutorial's gifts; claiming one sends it and closes. */
    @Test
    public void j9_freeGifts() throws Exception {
        dash();
        com.melviren.roleplayinggame.model.Ticket cash = new com.melviren.roleplayinggame.model.Ticket();
        cash.setExpiresAt(-2);   // the cash gift
        cash.setTitle("$500");
        // A mutable list holding only the cash gift.
        GameState.invitationList = new java.util.ArrayList<>(java.util.Collections.singletonList(cash));
        GameState.isTutorialActive = true;
        // The finally turns the tutorial flag back off, since statics outlive the test in this
        // JVM.
        try {
            Activity f = launch(FreeGifts.class);
            byId(f, 1013).performClick();
            until(f, "sent", () -> last("sendFreeGifts.aspx") != null);
            assertEquals("-2", last("sendFreeGifts.aspx").get("itemId"));
            until(f, "result", () -> screen(f).contains("The gift was sent."));
            ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the pending work, so that the finish started by the button has taken effect
            // before the assert.
            settle(0);
            assertTrue(f.isFinishing());
        } finally {
            GameState.isTutorialActive = false;
        }
    }

    /** Lays out the screen (list views make their rows then). */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact specs of 480 by 1600, followed by a layout at the same bounds, give the decor view
        // a full pass so that list views build their rows.
        int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        root.measure(w, View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }
}
