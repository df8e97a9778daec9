/*
 * Robolectric tests for the start screens (StartGame, DashBoard, ForgetPassword and the options
 * screen), run against the game server from GameTestSupport, whose world each test seeds before
 * launching. They check the alerts that log-in answers raise and what the log-in reply fills into
 * GameState. They also check that offline progress is dropped or sent, that a blocked app stops
 * the start, the form checks, the refusal of a taken e-mail, and that switching accounts drops
 * cached jobs. Shared state lives in GameState's static fields, UserDataStore on the application
 * and the server's world. Helpers such as dashBoard(), alert(), savedLogin() and clickButton()
 * come statically from StartJobsTest.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.activities.StartJobsTest.*;
import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.melviren.roleplayinggame.model.BlockedApps;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.TrainingEntry;
import com.melviren.roleplayinggame.net.SyncXmlBuilder;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.EmailValidator;
import com.zenlenix.stub.Row;
import com.zenlenix.stub.World;

import java.net.URLDecoder;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths the start jobs rest on: log-in answers, form checks, the offline progress sent at log-in. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    /**
     * Runs StartJobsTest's freshProcess() before each test, so every test begins from the state
     * that helper sets up rather than from a previous test's.
     */
    @Before
    public void setUp() throws Exception { freshProcess(); }

    /**
     * Cleanup goes through a new StartJobsTest instance, so both classes end their tests the same
     * way.
     */
    @After
    public void tearDown() { new StartJobsTest().tearDown(); }

    @Test
    public void logInWithAnUpdateOfferedShowsTheUpdateText() throws Exception {
        // The settings record offers an update, and its updateMessage is the exact text the alert
        // is expected to show after dashBoard() runs.
        server().world().record("start.settings").set("updateAvailable", true).set("latestVersion", 85)
                .set("updateMessage", "Version 85 is out.");
        DashBoard dash = dashBoard();
        assertEquals("Version 85 is out.", alert("Version 85 is out."));
        // The update alert offers download on the positive button and skip on the negative one.
        assertEquals(dash.getString(R.string.txt_download), shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(dash.getString(R.string.txt_skip), shownAlert().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void failureWithAnUpdateOfferedAsksToDownloadOrSkip() throws Exception {
        // With appType "4001" the start fails with msg_invalid_app_type, and because
        // updateAvailable is also set, the alert still offers the download button.
        server().world().record("start.settings").set("appType", "4001").set("updateAvailable", true);
        savedLogin("player@example.com", "secret1");
        StartGame start = (StartGame) launchMain();
        String msg = start.getString(R.string.msg_invalid_app_type);
        assertEquals(msg, alert(msg));
        assertEquals(start.getString(R.string.txt_download), shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Choosing skip finishes StartGame without starting another screen, so next() finds no
        // intent and returns null.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());
        assertNull(next(start));
    }

    @Test
    public void progressTheServerAlreadyTookIsDropped() throws Exception {
        savedLogin("player@example.com", "secret1");
        // Saves running offline progress worth 500 experience on the device, then records its
        // session id in dashboard.syncs, so the server already holds this sync.
        PlayerProgress offline = new PlayerProgress();
        offline.setRunning(true);
        offline.setExperience(500);
        UserDataStore.savePlayerProgress(app(), offline);
        server().world().list("dashboard.syncs").add(new Row("syncId", offline.getSessionId().toString()));

        StartGame start = (StartGame) launchMain();
        // waitUntil idles the main looper for up to 15 seconds of wall time while the log-in's
        // background work posts back.
        assertTrue(waitUntil(start::isFinishing, 15000));
        assertTrue(GameState.isDebugMode);
        assertNull(next(start));
        // The saved progress is no longer running, and the server player's experience is still 0,
        // so the 500 was not applied a second time.
        assertFalse(UserDataStore.loadPlayerProgress(app()).isRunning());
        assertEquals(0, server().world().playerByEmail("player@example.com").getInt("experience"));
    }

    @Test
    public void blockedAppAtLogInEndsTheStart() throws Exception {
        // The blocked-app list of the last log-in is kept on the device; a listed launcher app is installed since.
        BlockedApps list = new BlockedApps();
        // The kept list comes from session "1" and names one package, which installLauncherApp
        // then makes visible as an installed launcher app.
        list.setSessionId("1");
        list.setPackageNames(Arrays.asList("com.example.gamehacker"));
        UserDataStore.saveMyWall(app(), list);
        installLauncherApp("com.example.gamehacker");
        savedLogin("player@example.com", "secret1");
        StartGame start = (StartGame) launchMain();
        String msg = start.getString(R.string.msg_confilict_software);
        assertEquals(msg, alert(msg));
        // The last recorded login.aspx request carries Choori as "true", and no Hero was selected,
        // so the log-in did not complete.
        assertEquals("true", server().last("login.aspx").get("Choori"));
        assertNull(GameState.selectedProperty);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
        assertNull(next(start));
    }

    @Test
    public void logInReplyFillsThePlayersGroupProfileAndTerms() throws Exception {
        World world = server().world();
        // The seeded player joins group 77 "Kings" with role "1", keyed by the player's gangId;
        // gender 2 and profileOption 3 are set below.
        Row me = world.playerByEmail("player@example.com");
        Row other = world.newPlayer("other@example.com", "secret2", "Blaze");
        world.list("gangs.groups").add(new Row("id", 77, "name", "Kings", "code", "GG77"));
        world.list("gangs.members").add(new Row("groupId", 77, "gangId", me.str("gangId"), "role", "1"));
        me.set("gender", 2).set("profileOption", 3);
        dashBoard();
        Hero hero = GameState.selectedProperty;
        assertEquals(77, hero.getGangGroupId());
        assertEquals("Kings", hero.getGangGroupName());
        assertEquals("1", hero.getRole());
        assertEquals(2, hero.getGender());
        assertEquals(3, hero.getProfileType());
        // The other player's friendCode is expected as the tutorial friend code, and
        // GameState.timeZone is expected to hold the settings' armyTerms string.
        assertEquals(other.str("friendCode"), hero.getTutorialFriendCode());
        assertEquals(world.record("start.settings").str("armyTerms"), GameState.timeZone);
    }

    @Test
    public void offlineProgressXml() throws Exception {
        // With gang 42 selected and progress that is not running, log-in XML is only the empty
        // GangWars/SyncStats wrapper.
        GameState.selectedProperty = new Hero();
        GameState.selectedProperty.setGangId(42);
        PlayerProgress p = new PlayerProgress();
        GameState.serverConfig = p;
        assertEquals("<GangWars><SyncStats></SyncStats></GangWars>", decode(SyncXmlBuilder.buildSyncXml(true)));

        // Worked case: energy 5, energyDelta -2, healthDelta 3 and one training entry with
        // timestamp 9 and id 2.
        p.setRunning(true);
        p.setEnergy(5);
        p.setEnergyDelta(-2);
        p.setHealthDelta(3);
        TrainingEntry gun = new TrainingEntry();
        gun.setTimestamp(9);
        gun.setTrainingId(2);
        p.addTrainingEntry(gun);
        String login = decode(SyncXmlBuilder.buildSyncXml(true));
        // Log-in XML (true) has syncId followed by energyDelta -2, and a weapon whose Id is the
        // timestamp 9 and whose count is the training id 2, but no gangId, currentEnergy or
        // healthDelta.
        assertTrue(login, login.contains("<syncId>" + p.getSessionId() + "</syncId><energyDelta>-2</energyDelta>"));
        assertTrue(login, login.contains("<weapons><weapon><Id>9</Id><count>2</count>"));
        assertFalse(login, login.contains("<gangId>") || login.contains("<currentEnergy>") || login.contains("<healthDelta>"));
        // Building the XML takes the deltas: they are not sent twice.
        assertTrue(p.getTrainingEntries().isEmpty());
        // A regular sync (false) instead carries gangId 42, healthDelta 3 and currentEnergy 5,
        // with no weapons and no energyDelta.
        p.setHealthDelta(3);
        String sync = decode(SyncXmlBuilder.buildSyncXml(false));
        assertTrue(sync, sync.contains("<gangId>42</gangId>") && sync.contains("<healthDelta>3</healthDelta><currentEnergy>5</currentEnergy>"));
        assertFalse(sync, sync.contains("<weapons>") || sync.contains("<energyDelta>"));
    }

    @Test
    public void formChecks() throws Exception {
        // The code cases bracket the length: 5 and 11 characters fail, 6 and 10 pass; '-' and '_'
        // are allowed and a space is not.
        assertFalse(GameUtils.isValidCode("abc12"));
        assertTrue(GameUtils.isValidCode("abc-_1"));
        assertTrue(GameUtils.isValidCode("abcdefghij"));
        assertFalse(GameUtils.isValidCode("abcdefghijk"));
        assertFalse(GameUtils.isValidCode("abc 123"));
        assertTrue(EmailValidator.isValidEmail("a.b@mail.example.com"));
        assertFalse(EmailValidator.isValidEmail("a@b"));
        assertFalse(EmailValidator.isValidEmail(""));

        // The log-in form: with both wrong the e-mail message wins, and nothing is sent.
        StartGame start = loginForm();
        type(start, "editEmail", "nobody");
        type(start, "editPassword", "x");
        click(start, "btnLogin");
        assertEquals(start.getString(R.string.msg_email_error), alert(start.getString(R.string.msg_email_error)));
        // No login.aspx request was recorded, so the check stops the form before anything reaches
        // the server.
        assertNull(server().last("login.aspx"));
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheServersAnswer() throws Exception {
        ForgetPassword forget = launch(ForgetPassword.class);
        type(forget, "editEmail_forget", "nobody@example.com");
        click(forget, "btn_forget");
        // The server's own refusal text is shown, while the forget popup stays visible and the
        // screen stays open for another try.
        assertEquals("No account uses this e-mail.", alert("No account uses this e-mail."));
        assertEquals(View.VISIBLE, view(forget, "forget_pwd_PopUp").getVisibility());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void optionsRefuseAnEmailOfAnotherAccount() throws Exception {
        server().world().newPlayer("other@example.com", "secret2", "Blaze");
        DashBoard dash = dashBoard();
        click(dash, "btnOptions");
        Activity opt = next(dash);
        // Waits for the options screen to load the account's address before editing it.
        assertTrue(waitUntil(() -> text(opt, "txtEmail").equals("player@example.com"), 15000));
        type(opt, "txtEmail", "other@example.com");
        click(opt, "chkEmail");
        click(opt, "btnSave");
        String taken = opt.getString(R.string.msg_eid_taken);
        assertEquals(taken, alert(taken));
        // The server still holds the original address, so the refused change was never stored.
        assertEquals("player@example.com", server().world().playerByEmail("player@example.com").str("email"));
        // The next visit shows the account's own address again, so another change cannot save the refusal.
        dialog().dismiss();
        opt.finish();
        click(dash, "btnOptions");
        assertEquals("player@example.com", text(next(dash), "txtEmail"));
    }

    /** S8 then S3: another account's log-in on this device drops the last one's cached jobs and items (J1 asks again). */
    @Test
    public void anotherAccountsLogInDropsTheLastPlayersJobs() throws Exception {
        World world = server().world();
        Row ace = world.playerByEmail("player@example.com");
        // Key gangId:11 gives the first player one of item 11; Rook's giftDate is set to today's
        // date.
        world.list("jobs.owned").add(new Row("key", ace.str("gangId") + ":11", "quantity", 1));   // a Crowbar
        Row rook = world.newPlayer("rook@example.com", "secret1", "Rook").set("giftDate", java.time.LocalDate.now().toString());
        DashBoard dash = dashBoard();
        Activity jobs = JobsJobsTest.open(dash, "btnJobs");
        // View id 1002 appearing marks the jobs screen as loaded with the first player's jobs.
        assertTrue(waitUntil(() -> jobs.findViewById(1002) != null, 15000));
        jobs.finish();
        // Log out, confirm, and wait until the next start screen shows its log-in popup.
        click(dash, "btnLogout");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        Activity start = next(dash);
        assertTrue(waitUntil(() -> start.findViewById(R.id.Login_PopUp).getVisibility() == View.VISIBLE, 15000));
        type(start, "editEmail", "rook@example.com");
        type(start, "editPassword", "secret1");
        click(start, "btnLogin");
        Activity rooks = await(start);
        JobsJobsTest.open(rooks, "btnJobs");
        // A getJobs.aspx request carrying Rook's gangId shows the jobs were asked for again rather
        // than served from the cache.
        assertTrue(waitUntil(() -> GangsJobsTest.received("getJobs.aspx", "gangId", rook.str("gangId")), 15000));
        // No item 11 with a positive quantity remains from the previous player.
        assertTrue(GameState.selectedProperty.getItems().stream().noneMatch(i -> i.getId() == 11 && i.getQuantity() > 0));
    }

    /**
     * URL-decodes as UTF-8, since the assertions compare buildSyncXml's output only after
     * decoding.
     */
    static String decode(String s) throws Exception { return URLDecoder.decode(s, StandardCharsets.UTF_8.name()); }
}
