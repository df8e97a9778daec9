/*
 * Drives the game's main dashboard end to end under Robolectric against an in-process test server
 * reached through server(), whose world rows hold the player and the records the server serves.
 * Each test seeds rows, starts the app through the launcher with dashBoard or launchMain, clicks
 * views by resource name, and then checks the screens opened, the pages posted to the server and
 * the values left on the device and the server. The helpers opened, posted, shown and waitUntil
 * poll with timeouts, because replies arrive on other threads and the main looper is idled in
 * between. The menu walk collects every failure into one message instead of stopping at the first.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.UpdateTimerService;
import com.zenlenix.streetracing.UI.Views.MessageDialog;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.stub.Request;
import com.zenlenix.stub.Row;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The DashBoard menu walk and jobs D1-D11 of JOBS.md, from the launcher StartGame against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardJobsTest {
    static final String EMAIL = "player@example.com", DEVICE = "device-9";

    /**
     * Robolectric runs every test in one JVM, so the static game and UI state left by a previous
     * test would leak into the next; each field is reset here, and the server's world is reseeded,
     * before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        server().reset();
        GameState.selectedProperty = null;
        GameState.gameSettings = null;
        GameState.myWall = null;
        GameState.selectedBMOffer = null;
        GameState.fightResult = null;
        GameState.messageList = null;
        GameState.promoList = null;
        GameState.selectedStats = null;
        GameState.isDebugMode = false;
        GameConstants.tutorialMode = false;
        GameConstants.fightScreenOpen = false;
        GameConstants.isMusicMuted = false;
        GameConstants.dashBoard = null;
        GameConstants.shareMessage = "";
        CountdownBundleDialog.resultShown = false;
        TimeOfferDialog.shown = false;
        com.zenlenix.streetracing.UI.Views.RefillDialog.isShowing = false;
        // Fixes the device id that the app reads from the secure settings, so every request in
        // every test comes from the same device.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** The seeded returning player on the stand-in. */
    static Row player() throws Exception { return server().world().playerByEmail(EMAIL); }

    /** The returning player's start: StartGame logs in with the saved log-in and opens DashBoard. */
    static DashBoard dashBoard(boolean dailyGift) throws Exception {
        // Writing today's date as the last gift date keeps the daily spin, gift and offer screens
        // from opening ahead of the test's own steps; d3 passes true to see them.
        if (!dailyGift) player().set("giftDate", LocalDate.now().toString());
        saveReturningLogIn();
        // The 20-second wait covers the launcher's log-in round trip before DashBoard starts.
        Activity dash = opened(launchMain(), 20000);
        assertTrue("not on DashBoard: " + dash, dash instanceof DashBoard);
        settle(300);
        return (DashBoard) dash;
    }

    /** The activity that a starts within ms (launched), or null. */
    static Activity opened(Activity a, long ms) throws Exception {
        // A one-element array carries the found activity out of the lambda, which can only capture
        // effectively final locals.
        Activity[] n = new Activity[1];
        waitUntil(() -> {
            try {
                // Polls next(a) until it returns an activity; checked exceptions are rethrown
                // unchecked because the condition lambda cannot throw them.
                return (n[0] = next(a)) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, ms);
        // Still null when the wait ran out without a start.
        return n[0];
    }

    /**
     * True once the server has recorded a request to this page within ms; used to prove that a
     * screen loaded its data.
     */
    static boolean posted(String page, long ms) throws Exception {
        return waitUntil(() -> {
            try {
                return server().last(page) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, ms);
    }

    /**
     * The names of all pages received since the last clearReceived, space separated; appended to
     * failure lines so a wrong or missing request can be seen in the report.
     */
    static String pages() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Request r : server().received()) sb.append(r.page).append(' ');
        return sb.toString();
    }

    /**
     * The localized error text that a screen shows when its request fails; finding it on a screen
     * counts as a problem.
     */
    static String unreachable() { return app().getString(R.string.msg_unreachable_server); }

    // ---- the menu walk ----

    /** Every menu entry and stats box, its screen, and the page the screen loads on opening ("" = none, or loaded by DashBoard). */
    static final String[][] MENU = {
            { "btnJobs", "Jobs", "getJobs.aspx" }, { "btnFight", "Fight", "getFights.aspx" },
            { "btnWeapons", "Weapons", "" }, { "btnProperties", "Properties", "" },
            { "btnHitlist", "Hitlist", "getHitlist.aspx" }, { "btnBank", "Bank", "getBankInfo.aspx" },
            { "btnGodfather", "GodfatherNew", "getgfPage.aspx" }, { "btnDoctor", "Doctor", "getHospitalInfo.aspx" },
            { "btnTrainings", "Training", "getTrainings.aspx" }, { "btnGangs", "GangGroupsActivity", "getGangGroups.aspx" },
            { "btnMyGang", "MyGang", "getWatchList.aspx" }, { "btnMyStats", "GangInfoDialog", "" },
            { "btnLeaderBoard", "LeaderBoard", "LeadersBoard.aspx" }, { "btnNews", "News", "getNewsUpdates.aspx" },
            { "btnInvitations", "Invitations", "getInvitations.aspx" }, { "btnMyWall", "MyWall", "getMessages.aspx" },
            { "btnShoutOut", "ShoutOut", "getShoutOutMessages.aspx" }, { "btnRecruit", "InAppProducts", "" },
            { "btnOffers", "Offers", "offers.aspx" }, { "btnOptions", "Options", "loadOptNotice.aspx" },
            { "txtCash", "Bank", "getBankInfo.aspx" }, { "EnergyBox", "GodfatherNew", "getgfPage.aspx" },
            { "StaminaBox", "GodfatherNew", "getgfPage.aspx" }, { "HealthBox", "Doctor", "getHospitalInfo.aspx" },
            { "GangBox", "Recruit", "" }, { "ExperienceBox", "GangInfoDialog", "" } };

    /**
     * Each MENU row is {view to click, simple class name of the screen it must open, page that
     * screen must post, or ""}. Rows that share a screen, such as txtCash and btnBank, are all
     * clicked, but the screen's own clickables are walked only once.
     */
    @Test
    public void menuWalk_everyEntryAndTheScreensItOpensOpenWithTheirData() throws Exception {
        DashBoard dash = dashBoard(false);
        StringBuilder problems = new StringBuilder();
        Set<String> seen = new HashSet<>();
        for (String[] m : MENU) {
            // Cleared per entry so posted and pages see only this entry's requests.
            server().clearReceived();
            try {
                click(dash, m[0]);
                Activity a = opened(dash, 15000);
                // A wrong screen skips the page and content checks for this entry, since they
                // would only add noise about the wrong activity.
                if (a == null || !a.getClass().getSimpleName().equals(m[1])) {
                    problems.append(m[0]).append(": opened ").append(a).append(" [").append(pages()).append("]\n");
                    continue;
                }
                if (!m[2].isEmpty() && !posted(m[2], 10000)) {
                    problems.append(m[0]).append(": no ").append(m[2]).append(" [").append(pages()).append("]\n");
                }
                settle(300);
                if (screen(a).contains(unreachable())) problems.append(m[0]).append(": unreachable\n");
                // seen holds simple names here; walkFrom adds the full class names of screens it
                // launches, so a screen reached both ways can be launched twice.
                if (seen.add(m[1])) walkFrom(a, m[0], seen, problems);
                a.finish();
                settle(0);
            } catch (Throwable t) {
                problems.append(m[0]).append(": threw ").append(trace(t)).append('\n');
            }
            // A dialog left open would swallow the next entry's click.
            if (dialog() != null) dialog().dismiss();
        }
        // Comparing with "" makes the failure message list every problem found in the walk.
        assertEquals("", problems.toString());
    }

    /** Clicks each clickable view of a screen; each screen so started (not seen yet) must open without a throw. */
    static void walkFrom(Activity a, String from, Set<String> seen, StringBuilder problems) {
        // Clicks on the collected views run in tree order; one click can change what later views
        // do, but the list is not rebuilt.
        List<View> clickables = new ArrayList<>();
        collect(a.getWindow().getDecorView(), clickables);
        for (View v : clickables) {
            // Ids above 0x7f000000 come from the app's resources and have an entry name; ids set
            // in code, such as generated list rows, are shown as #id.
            String name = from + "/" + (v.getId() > 0x7f000000 ? a.getResources().getResourceEntryName(v.getId()) : "#" + v.getId());
            try {
                v.performClick();
                settle(100);
                // Robolectric does not start activities by itself; the next started intent is read
                // and, when its class is new to seen, launched by hand.
                Intent in = shadowOf(a).getNextStartedActivity();
                if (in != null && in.getComponent() != null && seen.add(in.getComponent().getClassName())) {
                    Activity b = launch(in);
                    settle(500);
                    if (screen(b).contains(unreachable())) problems.append(name).append(": unreachable\n");
                    b.finish();
                }
                if (dialog() != null) dialog().dismiss();
                settle(0);
            } catch (Throwable t) {
                problems.append(name).append(": threw ").append(trace(t)).append('\n');
            }
        }
    }

    /**
     * Depth-first, parent before children; a view that is not VISIBLE is skipped together with its
     * whole subtree, so hidden panels are never clicked.
     */
    static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Keeps the report to one line per problem: the throwable's text plus only the first stack
     * frame in the app's own packages, or no frame when none matches.
     */
    static String trace(Throwable t) {
        StringBuilder sb = new StringBuilder(t.toString());
        for (StackTraceElement e : t.getStackTrace()) {
            if (e.getClassName().startsWith("com.zenlenix.streetracing.") || e.getClassName().startsWith("com.melviren.")) {
                sb.append(" at ").append(e);
                break;
            }
        }
        return sb.toString();
    }

    // ---- jobs D1-D11 ----

    @Test
    public void d1_statsShownAndUnsyncedProgressSyncedBeforeTheScreenOpens() throws Exception {
        // The seeded values are chosen so each formatted field can be checked: cash 5400 must show
        // with a grouping comma as "$5,400".
        player().set("cash", 5400).set("energy", 12).set("level", 3).set("gangSize", 4);
        DashBoard dash = dashBoard(false);
        assertEquals("$5,400", text(dash, "txtCash"));
        assertEquals("12", text(dash, "txtCurrentEnergy"));
        // 20 is the energy maximum; other tests refill to it.
        assertEquals("/20", text(dash, "txtMaxEnergy"));
        assertEquals("3", text(dash, "txtLevel"));
        assertEquals("4", text(dash, "txtGangSize"));

        // Device-side progress not yet on the server: 250 cash earned locally with the running
        // flag set, which the next screen change must sync.
        GameState.serverConfig.setCash(250);
        GameState.serverConfig.setRunning(true);
        server().clearReceived();
        click(dash, "btnJobs");
        Activity jobs = opened(dash, 15000);
        assertTrue(jobs instanceof Jobs);
        assertTrue(waitUntil(() -> jobs.findViewById(1001) != null, 10000));   // its list loaded (no reply left for the next test)
        List<Request> got = server().received();
        // assertSame on the first received request proves the sync went out before the Jobs
        // screen's own load.
        assertSame(server().received("gw_syncRequest.aspx").get(0), got.get(0));
        // The server's 5400 plus the synced 250 gives 5650.
        assertEquals(5650, player().getInt("cash"));
    }

    @Test
    public void d2_eventsDialogShowsTheGlobalEvent() throws Exception {
        // The event button is used with level 5 here and in the other event tests.
        player().set("level", 5);
        DashBoard dash = dashBoard(false);
        click(dash, "btnEvents");
        assertTrue(posted("getglobaeventsinfo.aspx", 15000));
        assertTrue(waitUntil(() -> dialog() instanceof com.zenlenix.streetracing.UI.Views.EventDialog, 10000));
        // The title comes from the event reply that the dialog loaded into GameState.events.
        assertEquals("Turf war weekend", GameState.events.get(0).getTitle());
    }

    @Test
    public void d2_eventMilestoneRewardClaimedAfterTheJobThatReachesIt() throws Exception {
        // 41 points plus the one that the job gives reach 42; energy 10 lets the job run and drop
        // to 9.
        player().set("eventPoints", 41).set("energy", 10);
        DashBoard dash = dashBoard(false);
        click(dash, "btnJobs");
        Activity jobs = opened(dash, 15000);
        assertTrue(waitUntil(() -> jobs.getWindow().getDecorView().findViewById(1001) != null, 10000));
        jobs.getWindow().getDecorView().findViewById(1001).performClick();   // a job: one event point
        assertTrue(waitUntil(() -> GameState.selectedProperty.getEnergy() == 9, 10000));
        jobs.finish();
        // Hands DashBoard the Jobs result by hand, since Robolectric does not route results back;
        // DashBoard's handling of it claims the milestone.
        shadowOf(dash).receiveResult(new Intent(dash, Jobs.class), Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> "You have achieved 1 Energy refill".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(42, player().getInt("eventPoints"));
        // The claimed energy refill raises energy from 9 to the maximum of 20, on the server and
        // on the device.
        assertEquals(20, player().getInt("energy"));
        assertEquals(20, GameState.selectedProperty.getEnergy());
        assertNull(GameState.weaponList);
    }

    @Test
    public void d2_theEventDialogClaimsTheRewardWhenItsCountdownEnds() throws Exception {
        // The event ends in a minute, so the dialog opens with a running countdown;
        // countDownUntilTheSync then moves its end into the past.
        Row event = server().world().record("dashboard.event").set("endsAt", System.currentTimeMillis() + 60000);
        player().set("level", 5).set("eventPoints", 1000);
        DashBoard dash = dashBoard(false);
        click(dash, "btnEvents");
        assertTrue(waitUntil(() -> dialog() instanceof com.zenlenix.streetracing.UI.Views.EventDialog, 10000));
        countDownUntilTheSync(event);
        // The dialog is closed once the countdown has ended and the sync was sent.
        assertFalse(dialog() instanceof com.zenlenix.streetracing.UI.Views.EventDialog);
        // 50 respect points on both sides show that the reward was paid through the sync's reply.
        assertTrue("the sync's reply", waitUntil(() -> GameState.selectedProperty.getRespectPoints() == 50, 8000));
        assertEquals(50, player().getInt("respectPoints"));
    }

    /** Ends the event on the stand-in and lets the refill timer service count the device's event down until it syncs. */
    static void countDownUntilTheSync(Row event) throws Exception {
        // One second in the past, so the first tick of the service finds the event over.
        event.set("endsAt", System.currentTimeMillis() - 1000);
        server().clearReceived();
        org.robolectric.Robolectric.buildService(UpdateTimerService.class).create();   // counts the event down
        // At most 100 rounds: each advances the main looper by one simulated second and sleeps 100
        // ms of real time so the request thread can reach the server, which bounds the wait near
        // ten seconds.
        for (int s = 0; s < 100 && server().last("gw_syncRequest.aspx") == null; s++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertNotNull(server().last("gw_syncRequest.aspx"));
    }

    @Test
    public void d2_theGlobalEventDialogPaysTheGoalRewardWhenItsCountdownEnds() throws Exception {
        // Status 1 makes the events button open EventDialog2 rather than EventDialog; the checks
        // after the countdown are the same as in the test above.
        Row event = server().world().record("dashboard.event").set("status", 1).set("endsAt", System.currentTimeMillis() + 60000);
        player().set("level", 5).set("eventPoints", 1000);
        DashBoard dash = dashBoard(false);
        click(dash, "btnEvents");
        assertTrue(dialog() instanceof com.zenlenix.streetracing.UI.Views.EventDialog2);
        countDownUntilTheSync(event);
        assertFalse(dialog() instanceof com.zenlenix.streetracing.UI.Views.EventDialog2);
        assertTrue("the new respect points on the device", waitUntil(() -> GameState.selectedProperty.getRespectPoints() == 50, 8000));
        assertEquals(50, player().getInt("respectPoints"));
    }

    @Test
    public void d3_dailySpinGiftAndInAppOfferShownAtTheFirstLogInOfTheDay() throws Exception {
        // With dailyGift true the first log-in of the day starts three screens in turn, each read
        // as the next activity DashBoard started.
        DashBoard dash = dashBoard(true);
        Activity spin = opened(dash, 20000);
        assertTrue("opened " + spin, spin instanceof DailySpinGiftActivity);
        assertEquals("Free spin", text(spin, "button1"));
        assertEquals("Diamond spin", text(spin, "button4"));
        Activity gift = opened(dash, 20000);
        assertTrue("opened " + gift, gift instanceof DailyGift);
        assertEquals("You Won $ 1000 !!", text(gift, "giftDescription"));
        // The cash check shows the 1000 won was also written on the server.
        assertEquals(2000, player().getInt("cash"));
        Activity offer = opened(dash, 10000);
        assertTrue("opened " + offer, offer instanceof DailyInAppOffer);
        assertEquals("300", text(offer, "txt_rp"));
    }

    @Test
    public void d3_freeAndPaidSpinsClaimTheGiftTheWheelStoppedOn() throws Exception {
        // 25 respect points pay for the paid spin and leave 15; energy 3 is below the maximum so
        // the energy refill can be seen.
        player().set("respectPoints", 25).set("energy", 3);
        DashBoard dash = dashBoard(true);
        Activity spin = opened(dash, 20000);
        assertTrue("opened " + spin, spin instanceof DailySpinGiftActivity);
        for (int w = 0; w < 2; w++) {   // the free wheel stops on "Big cash" whatever the draw, the paid one on "Energy refill"
            List<com.melviren.roleplayinggame.model.Feature> gifts = GameState.categories.get(w).getFeatures();
            // Fills every slot of the category with one feature, so whichever index the wheel
            // stops on yields that gift.
            java.util.Collections.fill(gifts, gifts.get(w == 0 ? 4 : 1));
        }
        var srv = server();
        // Columns: spin button, wheel, claim button that appears when the wheel stops, and
        // category index; the last also counts the availgfoffer requests expected so far, one
        // after the free spin and two after the paid one.
        int[][] spins = { { R.id.button1, R.id.wheel1, R.id.btnFreeClaim, 0 }, { R.id.button2, R.id.wheel2, R.id.btnRPClaim2, 1 } };
        for (int[] s : spins) {
            spin.findViewById(s[0]).performClick();
            assertTrue(waitUntil(() -> spin.findViewById(s[2]).getVisibility() == View.VISIBLE, 10000));
            // The gift is the feature at the index read from the wheel, so the checks follow
            // wherever the wheel actually stopped.
            com.melviren.roleplayinggame.model.Feature gift = GameState.categories.get(s[3]).getFeatures()
                    .get(((kankan.wheel.widget.WheelView) spin.findViewById(s[1])).d());
            spin.findViewById(s[2]).performClick();
            assertTrue(waitUntil(() -> srv.received("availgfoffer.aspx").size() == s[3] + 1, 15000));
            // The server must receive the id of the feature shown on the wheel, not a separately
            // drawn one.
            assertEquals(String.valueOf(gift.getId()), srv.last("availgfoffer.aspx").get("offerId").trim());
            assertTrue(waitUntil(() -> dialog() != null && dialog().findViewById(R.id.textCenter) != null, 10000));
            // The result dialog names the gift as "1 " followed by its upper-cased name.
            assertEquals("1 " + gift.getName().toUpperCase(), ((android.widget.TextView) dialog().findViewById(R.id.textCenter)).getText().toString());
            dialog().findViewById(R.id.btnClose).performClick();
        }
        // 25 minus the 10 paid for the second spin leaves 15.
        assertEquals(15, player().getInt("respectPoints"));
        assertEquals(15, GameState.selectedProperty.getRespectPoints());
        // The device's cash equals the server's whatever the big cash amount is.
        assertEquals(player().getInt("cash"), GameState.selectedProperty.getCash(), 0);   // the big cash, as on the stand-in
        assertEquals(GameState.selectedProperty.getMaxEnergy(), GameState.selectedProperty.getEnergy());
        // The third spin button is disabled after both spins were used.
        assertFalse(spin.findViewById(R.id.button3).isEnabled());
    }

    @Test
    public void d4_anUnclaimedLeaderboardRewardIsClaimedFromDashBoard() throws Exception {
        // An unclaimed reward row for the player's gang, added before the log-in so DashBoard
        // finds it when it opens.
        server().world().list("dashboard.rewards").add(new Row("gangId", player().str("gangId"),
                "description", "Weekly leaderboard prize", "rpAmount", 10, "claimed", false));
        DashBoard dash = dashBoard(false);
        assertTrue(waitUntil(() -> dialog() instanceof com.zenlenix.streetracing.UI.Views.RewardsInfoDialog, 10000));
        assertTrue(screen(dash).contains("Weekly leaderboard prize"));
        assertEquals("CLAIM", text(dash, "btnOK"));
        click(dash, "btnOK");
        assertTrue(posted("claimLeaderBordReward.aspx", 15000));
        // After the claim the same dialog stays with its button changed from CLAIM to OK.
        assertTrue(waitUntil(() -> dialog() instanceof com.zenlenix.streetracing.UI.Views.RewardsInfoDialog
                && "OK".equals(text(dash, "btnOK")), 10000));   // the claimed reward
        assertTrue(screen(dash).contains("Weekly leaderboard prize"));
        // The 10 respect points are the reward's rpAmount, credited on both sides.
        assertEquals(10, player().getInt("respectPoints"));
        assertEquals(10, GameState.selectedProperty.getRespectPoints());
    }

    @Test
    public void d7_timedOfferBannerOpensTheOfferAndTheStoreAnswersUnpaid() throws Exception {
        // A timed offer record served at start, which makes DashBoard show the offer banner.
        server().world().record("start.timeOffer").set("currency", "rp_pack_small").set("symbol", "50 RP for less")
                .set("startTime", 60).set("endTime", 50).set("quantity", 0.99).set("profit", 20).set("lastUpdate", 3600);
        DashBoard dash = dashBoard(false);
        assertEquals(View.VISIBLE, view(dash, "rl_timebasedoffer").getVisibility());
        click(dash, "rl_timebasedoffer");
        assertTrue(waitUntil(() -> dialog() instanceof TimeOfferDialog, 5000));
        assertEquals("50 RP for less", text(dash, "txt_disc"));
        click(dash, "btn_butpoints");
        // D7: the store stand-in answers unpaid: the failure is shown and nothing is credited
        assertTrue(waitUntil(() -> "Error while purchasing.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        settle(500);
        // With the purchase failed, no receipt reaches the server and the player's respect points
        // stay 0.
        assertNull(server().last("inapppurchase.aspx"));
        assertEquals(0, player().getInt("respectPoints"));
    }

    @Test
    public void d5_refillDialogWhenEnergyRunsOut() throws Exception {
        // Zero energy makes any job that costs energy fail its check.
        player().set("energy", 0);
        DashBoard dash = dashBoard(false);
        click(dash, "btnJobs");
        Activity jobs = opened(dash, 15000);
        assertTrue(waitUntil(() -> jobs.getWindow().getDecorView().findViewById(1001) != null, 10000));
        jobs.getWindow().getDecorView().findViewById(1001).performClick();   // a job costing energy
        assertTrue(waitUntil(() -> dialog() instanceof com.zenlenix.streetracing.UI.Views.RefillDialog, 5000));
        assertEquals("You do not have enough FUEL for this.", text(jobs, "textMessage"));   // the stat that is short
        // The refill choice leads to the Godfather screen.
        dialog().findViewById(R.id.btnRefillGodfather).performClick();
        assertTrue(opened(jobs, 15000) instanceof GodfatherNew);
    }

    @Test
    public void d6_bundleOfferPaidInRespectPointsGivesItsRefillsAndPacks() throws Exception {
        // 100 RP covers the 30 RP bundle price; low energy, health and stamina let the refills be
        // seen.
        player().set("respectPoints", 100).set("energy", 2).set("health", 10).set("stamina", 1);
        DashBoard dash = dashBoard(false);
        assertTrue(posted("getPreferBundleOffer.aspx", 15000));
        assertTrue(waitUntil(() -> view(dash, "rl_timebasedoffer").getVisibility() == View.VISIBLE, 10000));
        click(dash, "rl_timebasedoffer");
        // The banner opens the bundle dialog without a wait, so it shows on the click itself.
        assertTrue(dialog() instanceof CountdownBundleDialog);
        assertEquals("30 RP", text(dash, "txtDiscountPrice"));
        assertEquals("70 RP", text(dash, "txtActualPrice"));
        click(dash, "btn_getbundle");
        assertTrue(posted("availgfoffer.aspx", 15000));
        // The bundle is bought as offer 601.
        assertEquals("601", server().last("availgfoffer.aspx").get("offerId"));
        assertTrue(waitUntil(() -> screen(dash).contains(app().getString(R.string.txt_bundleOfferAvailed)), 10000));
        // 100 minus the 30 RP discount price leaves 70.
        assertEquals(70, GameState.selectedProperty.getRespectPoints());
        // Energy, health and stamina show their maximums after the bundle's refills: 20, 100 and
        // 10.
        assertEquals("20", text(dash, "txtCurrentEnergy"));
        assertEquals("100", text(dash, "txtCurrentHealth"));
        assertEquals("10", text(dash, "txtCurrentStamina"));
        assertEquals(2, GameState.selectedStats.get("15").getStrength());   // energy packs for RefillDialog (D5)
    }

    @Test
    public void d6_firstPurchaseBundleGivenAfterTheFirstPurchase() throws Exception {
        // A recorded purchase for the player's gang is what makes the server grant the
        // first-purchase bundle.
        server().world().list("dashboard.purchases").add(new Row("gangId", player().str("gangId"), "orderId", "order-1"));
        player().set("energy", 3);
        DashBoard dash = dashBoard(false);
        // DashBoard asks for the bundle on resuming while the weapons list is not loaded yet (as when its load failed;
        // its first resume may have asked already)
        GameState.selectedProperty.setArsenal(null);
        // Drives onResume directly so DashBoard checks again with the weapons list now null.
        new android.app.Instrumentation().callActivityOnResume(dash);
        assertTrue(posted("firsttimepurchasebundle.aspx", 15000));
        assertTrue(waitUntil(() -> dialog() instanceof FirstPurchaseDialog, 10000));
        assertEquals("GET FREE", text(dash, "btn_getfree"));
        // The bundle refills energy from 3 to the maximum, and the server marks it given so it is
        // not granted twice.
        assertEquals(GameState.selectedProperty.getMaxEnergy(), GameState.selectedProperty.getEnergy());
        assertEquals("true", player().str("firstBundleGiven"));
    }

    @Test
    public void d7_aStoredReceiptIsSentAgainAtTheNextStart() throws Exception {
        // A receipt kept in shared preferences from an earlier purchase whose upload did not
        // finish.
        SharedPrefs.setInAppResponse(app(), "md_userdata",
                new com.melviren.roleplayinggame.model.InAppResponse("rp_pack_large", "order-77", "{\"orderId\":\"order-77\"}", "sig", false));
        dashBoard(false);
        assertTrue(posted("inapppurchase.aspx", 15000));
        assertEquals("order-77", server().last("inapppurchase.aspx").get("orderId"));
        // The server credits 300 respect points for the resent receipt; a read failure counts as
        // not yet.
        assertTrue(waitUntil(() -> {
            try { return player().getInt("respectPoints") == 300; } catch (Exception e) { return false; }
        }, 10000));
    }

    /** D8: a new player goes through the tutorial's steps (a job, a weapon, a fight, the Godfather's two offers) to its end. */
    @Test
    public void d8_aNewPlayerGoesThroughTheTutorialToItsEnd() throws Exception {
        // No saved log-in is written, so the launcher starts a new player and DashBoard opens in
        // tutorial mode.
        DashBoard dash = (DashBoard) opened(launchMain(), 20000);
        click(dash, "btnJobs");   // in the tutorial only its start works
        // In the tutorial the Jobs button starts nothing.
        assertNull(shadowOf(dash).getNextStartedActivity());
        click(dash, "button_tutorial_start");
        Activity jobs = tutorialStep(dash, R.string.txt_jobs_h, Jobs.class);
        assertTrue(waitUntil(() -> jobs.findViewById(1001) != null, 10000));
        jobs.findViewById(1001).performClick();
        // The txtCash text reading "$1,100" shows the job was paid.
        assertTrue(waitUntil(() -> "$1,100".equals(text(jobs, "txtCash")), 10000));   // the job paid
        back(dash, jobs);
        Activity weapons = tutorialStep(dash, R.string.txt_weapons_h, Weapons.class);
        assertEquals(1, me().getInt("jobCount"));   // the step the sync reported, kept for the next log-in
        assertTrue(waitUntil(() -> allText(weapons).contains("Crowbar"), 10000));
        // Laying the list out before and after selecting makes its rows exist so the tagged row
        // can be found.
        JobsJobsTest.layout(weapons);
        ((ListView) view(weapons, "weaponsListView")).setSelection(2);   // the cheapest weapon without upkeep
        JobsJobsTest.layout(weapons);
        // Opens the item dialog for the weapon row tagged "13".
        weapons.getWindow().getDecorView().findViewWithTag("13").performClick();
        press(shown(weapons, ItemDialog.class, 0, null), R.id.btnBuy);
        // ArrowBack showing means the purchase went through and the screen can be left.
        assertTrue(waitUntil(() -> view(weapons, "ArrowBack").isShown(), 10000));
        back(dash, weapons);
        Activity fight = tutorialStep(dash, R.string.txt_fight_h, Fight.class);
        assertTrue(waitUntil(() -> fight.findViewById(1030) != null, 10000));
        fight.findViewById(1030).performClick();
        Activity result = opened(fight, 10000);
        press(shown(result, FightResult.class, 0, null), R.id.btnOk);
        // The FightResult dialog's result code reaches the Fight screen by hand, as Robolectric
        // does not return results.
        shadowOf(fight).receiveResult(new Intent(fight, FightActions.class), shadowOf(result).getResultCode(), null);
        // Wins plus losses of 1 proves exactly one fight was recorded, whichever way it went.
        assertEquals(1, GameState.selectedProperty.getWins() + GameState.selectedProperty.getLosses());
        back(dash, fight);
        Activity godfather = tutorialStep(dash, R.string.txt_godfather_h, GodfatherNew.class);
        ShopJobsTest.offer(godfather, "Refills", "Health Refill");
        press(shown(godfather, AlertDialog.class, android.R.id.message, app().getString(R.string.msg_avail_gf_offer_health_success)), android.R.id.button1);
        // The tutorial overlay now points at the gang profile; clicking it opens the profile type
        // dialog.
        GameConstants.overlayLayout.performClick();   // the gang profile, pointed at now
        Dialog profile = shown(godfather, ProfileTypeDialog.class, 0, null);
        press(profile, R.id.health);
        press(profile, R.id.btn_ok);
        press(shown(godfather, AlertDialog.class, android.R.id.message, app().getString(R.string.msg_avail_gf_offer_profile_success)), android.R.id.button1);
        press(shown(godfather, MessageDialog.class, R.id.txtStartJob, app().getString(R.string.tutorial_completed)), R.id.btn_ok);
        // The tutorial ends by starting the Registration screen.
        assertEquals(Registration.class.getName(), peek(godfather).getComponent().getClassName());
        // The Godfather offers taken in the tutorial leave respect points at 0.
        assertEquals(0, me().getInt("respectPoints"));
    }

    /** The tutorial hint with this title: its Start opens the screen (launched). */
    static Activity tutorialStep(DashBoard dash, int title, Class<?> screen) throws Exception {
        // Waits for the tutorial hint whose title is the given string, presses its start button,
        // and expects the named screen as the next activity.
        press(shown(dash, MessageDialog.class, R.id.lblStartJob, app().getString(title)), R.id.btnStartJob);
        Activity a = opened(dash, 15000);
        assertEquals(screen, a == null ? null : a.getClass());
        return a;
    }

    /**
     * The showing dialog of this type on the activity whose view id shows text (any, for text null), once there. Not
     * the latest dialog: screens of earlier tests in this JVM may still show their own.
     */
    static Dialog shown(Activity owner, Class<?> type, int id, String text) throws Exception {
        // Keeps the last match in the shown-dialogs list; the wait succeeds as soon as any
        // matches.
        Dialog[] found = new Dialog[1];
        assertTrue(type.getSimpleName() + " " + text, waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A dialog's context may wrap its activity; unwrapping until an Activity lets the
                // owner be compared by identity.
                Context c = d.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                View v = text == null ? null : d.findViewById(id);
                // With text null any dialog of the type on this owner matches; otherwise the view
                // with the id must be a TextView with exactly that text.
                if (type.isInstance(d) && c == owner && d.isShowing() && (text == null || v instanceof TextView
                        && text.equals(((TextView) v).getText().toString()))) found[0] = d;
            }
            return found[0] != null;
        }, 15000));
        return found[0];
    }

    /**
     * Clicks a view inside the dialog and lets the queued work run before the next step.
     */
    static void press(Dialog d, int id) throws Exception {
        d.findViewById(id).performClick();
        settle(0);
    }

    /** Back from a tutorial screen to DashBoard, which syncs and shows the next hint. */
    static void back(DashBoard dash, Activity screen) throws Exception {
        settle(700);   // screens drop a click within 600 ms of the last one
        click(screen, "btnBack");
        // The screen finished itself on Back, which is the precondition for handing its result to
        // DashBoard.
        assertTrue(screen.isFinishing());
        // Delivers the result code that the screen set to DashBoard, which then syncs and shows
        // the next hint.
        shadowOf(dash).receiveResult(new Intent(dash, screen.getClass()), shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void d9_creditsHelpGangInfoAndBack() throws Exception {
        DashBoard dash = dashBoard(false);
        click(dash, "btnCredits");
        // The credits button shows the credits window inside DashBoard and the close button hides
        // it again, without a new screen.
        assertEquals(View.VISIBLE, view(dash, "creditsWindow").getVisibility());
        click(dash, "btnCloss_CreditWindow");
        assertEquals(View.GONE, dash.findViewById(R.id.creditsWindow).getVisibility());
        click(dash, "ExperienceBox");
        Activity info = opened(dash, 5000);
        assertTrue(info instanceof GangInfoDialog);
        // "Ace" is expected in the gang info screen's text.
        assertTrue(screen(info).contains("Ace"));
        assertFalse(allText(info), allText(info).contains("Heading"));   // plain words, no placeholder labels
        assertEquals("0", text(info, "txtEnergyPacks"));   // no energy packs yet (no sync since the log-in)
        // Calls the like dialog's positive-button handler directly, with no dialog shown.
        new DashBoardFacebookLikeListener(dash).onClick(null, AlertDialog.BUTTON_POSITIVE);   // the like dialog's yes
        assertFalse("the like page stays open to be seen", next(dash).isFinishing());
        click(dash, "btnHelp");
        // Help opens an ACTION_VIEW intent and DashBoard finishes itself.
        Intent help = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(dash.isFinishing());
    }

    @Test
    public void d10_pushRegistrationAndTheRefillTimerService() throws Exception {
        // 19 of 20 energy with a refill time of 2 seconds, so one tick cycle of the service should
        // reach the maximum.
        player().set("energy", 19).set("energyRefillTime", 2);
        DashBoard dash = dashBoard(false);
        // The first start of DashBoard also starts the refill timer service.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateTimerService.class.getName(), service.getComponent().getClassName());
        org.robolectric.Robolectric.buildService(UpdateTimerService.class).create();
        // At most 8 simulated seconds, enough for the 2-second refill.
        for (int s = 0; s < 8 && GameState.selectedProperty.getEnergy() < 20; s++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals(20, GameState.selectedProperty.getEnergy());
        // the GCM id given at the first start is sent to the server at the next start
        dash.finish();
        // A second start over the same player; the registration id is sent only now.
        dashBoard(false);
        assertTrue(posted("updateRigistationId.aspx", 15000));
        Row me = player();
        // The id is written by the page, so an empty registrationId means the request has not run
        // yet.
        assertTrue(waitUntil(() -> !me.str("registrationId").isEmpty(), 8000));   // the page has run
    }

    @Test
    public void d11_adsWordCheckBeforeTheDownloadLink() throws Exception {
        // Logs in first so the ads screen runs for a known player.
        dashBoard(false);
        Activity ad = launch(AddsDialog.class);
        // Clicks whichever of the two buttons the first panel shows, based on btnOk's text, to
        // reach the word check.
        click(ad, text(ad, "btnOk").equals("Ok") ? "btnOk" : "btnCancel");
        // The word the player must type, 4 characters long.
        String word = text(ad, "txtWord");
        assertEquals(4, word.length());
        // A wrong word: the shown word with an extra leading character; the check rejects it with
        // an alert.
        type(ad, "editRandomWord", "x" + word);
        click(ad, "btnOkDownload");
        assertEquals("Please enter the correct word.", String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        dialog().dismiss();
        // The lower-cased word is accepted, and the download link then opens as an ACTION_VIEW
        // intent.
        type(ad, "editRandomWord", word.toLowerCase());
        click(ad, "btnOkDownload");
        assertEquals(Intent.ACTION_VIEW, shadowOf(ad).getNextStartedActivity().getAction());
    }
}
