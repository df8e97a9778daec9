/*
 * Runs the start-up flows from the launcher activity StartGame: guest registration, log-in with
 * saved or typed credentials, password recovery, registration from the tutorial, version and
 * app-type checks, reporting a blocked app, log-out and options. Every test begins from
 * freshProcess(), which resets the server's world and the static GameState and GameConstants
 * fields that outlive a test in one JVM. It also sets the device's ANDROID_ID. Server records are
 * seeded before launchMain(), then await(...), next(...) and the alert helpers follow the screens
 * as background work ends. Tests check both what the screens show and the requests and records the
 * server holds.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.data.UserDataStore;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.stub.Request;
import com.zenlenix.stub.Row;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs S1-S9 of JOBS.md, each from the launcher StartGame against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Written as the device's ANDROID_ID. account() puts it on a server player as imei, and
     * registration sends it as imeiNumber.
     */
    static final String DEVICE = "device-7";

    /**
     * JUnit runs this before every test, so each one starts from freshProcess().
     */
    @Before
    public void setUp() throws Exception { freshProcess(); }

    /** Other test classes in this JVM start from a plain process too (a guest's tutorial must not carry over). */
    @After
    public void tearDown() { GameConstants.tutorialMode = false; GameState.isDebugMode = false; GameState.myWall = null; }

    /** A fresh stand-in world and what a new app process starts with (the test JVM keeps statics between tests). */
    static void freshProcess() throws Exception {
        // The server's world goes back to its initial records before the statics are cleared.
        server().reset();
        GameState.selectedProperty = null;
        GameState.gameSettings = null;
        GameState.myWall = null;
        GameState.isDebugMode = false;
        GameConstants.tutorialMode = false;
        GameConstants.dashBoard = null;
        // The app reads its device id from Settings.Secure, so it sees DEVICE.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** The saved log-in of a returning player (prefs "md_userdata"). */
    static void savedLogin(String email, String password) {
        // Both go to the md_userdata prefs. With these present, StartGame logs in instead of
        // showing the form or registering a guest.
        SharedPrefs.setEmail(app(), "md_userdata", email);
        SharedPrefs.setPassword(app(), "md_userdata", password);
    }

    /** The player the server has for an e-mail; this device is made its last device. */
    static Row account(String email) throws Exception {
        Row p = server().world().playerByEmail(email);
        // A player whose imei is this device makes StartGame show the log-in form rather than
        // register a guest.
        p.set("imei", DEVICE);
        return p;
    }

    /** The next activity that a starts, waiting for its background work (up to 15 s). */
    static Activity await(Activity a) throws Exception {
        // A one-element array lets the lambda hand back the activity it found.
        Activity[] n = new Activity[1];
        // On timeout the failure names the activity and dumps its screen, showing where the flow
        // stopped.
        assertTrue("nothing started from " + a.getClass().getSimpleName() + "\n" + screen(a), waitUntil(() -> {
            try {
                // Any exception from next(a) is rethrown unchecked, so it ends the wait instead of
                // being swallowed.
                return (n[0] = next(a)) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 15000));
        return n[0];
    }

    /** The message of the showing alert once it satisfies cond (up to 15 s). */
    static String alert(Predicate<String> cond) throws InterruptedException {
        // The same array trick returns the message. A dismissed dialog yields null, so a stale
        // alert from an earlier step never matches.
        String[] m = new String[1];
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            m[0] = d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
            return m[0] != null && cond.test(m[0]);
        }, 15000);
        // On timeout this is the last message seen, or null, so the caller's assertEquals reports
        // what actually showed.
        return m[0];
    }

    /**
     * Uses equality with the expected text as the condition, so callers wait for exactly that
     * message.
     */
    static String alert(String expected) throws InterruptedException { return alert(expected::equals); }

    static AlertDialog shownAlert() { return ShadowAlertDialog.getLatestAlertDialog(); }

    static void clickButton(int which) throws InterruptedException {
        // settle(0) runs what the click queued before the test reads the result.
        shownAlert().getButton(which).performClick();
        settle(0);
    }

    /** Installs an app with a launcher activity (one the stand-in lists as blocked: com.example.gamehacker). */
    static void installLauncherApp(String pkg) {
        // Robolectric's package manager then returns this entry for launcher queries, so the app
        // sees the package as installed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    static String str(Activity a, int id, Object... args) { return a.getString(id, args); }

    /** StartGame with the log-in form: this device has an account but no saved log-in. */
    static StartGame loginForm() throws Exception {
        account("player@example.com");
        // With an account on this device but nothing saved, StartGame shows Login_PopUp.
        StartGame start = (StartGame) launchMain();
        assertTrue(waitUntil(() -> start.findViewById(R.id.Login_PopUp).getVisibility() == View.VISIBLE, 15000));
        return start;
    }

    /** A returning player's DashBoard. */
    static DashBoard dashBoard() throws Exception {
        savedLogin("player@example.com", "secret1");
        // Today's start-of-day popups are done: none of them is taken for the screen a test waits for.
        server().world().playerByEmail("player@example.com").set("giftDate", java.time.LocalDate.now().toString());
        Activity dash = await(launchMain());
        assertTrue(dash instanceof DashBoard);
        return (DashBoard) dash;
    }

    @Test
    public void s1_newDeviceGetsGuestAccountAndTutorial() throws Exception {
        // With nothing saved and no player on this device, StartGame registers a guest and goes on
        // to DashBoard.
        Activity dash = await(launchMain());
        Request reg = server().last("registerUser.aspx");
        assertEquals("True", reg.get("Istutorial"));
        assertEquals(DEVICE, reg.get("imeiNumber"));
        assertTrue(dash instanceof DashBoard);
        // The tutorial layout shows and the rest of the dashboard is hidden.
        assertTrue(GameConstants.tutorialMode);
        assertEquals(View.VISIBLE, view(dash, "tutorial_layout").getVisibility());
        assertEquals(View.INVISIBLE, view(dash, "OthersLayouts").getVisibility());
    }

    @Test
    public void s2_returningPlayerLogsInWithOfflineProgress() throws Exception {
        savedLogin("player@example.com", "secret1");
        // Progress kept while offline: running, 7 experience and 3 jobs, which the log-in must
        // carry to the server.
        PlayerProgress offline = new PlayerProgress();
        offline.setRunning(true);
        offline.setExperience(7);
        offline.setJobCount(3);
        UserDataStore.savePlayerProgress(app(), offline);
        // Set only on the server record, to show the client takes these stats from the log-in
        // reply.
        server().world().playerByEmail("player@example.com").set("attack", 8).set("defense", 1);

        Activity dash = await(launchMain());
        Request login = server().last("login.aspx");
        assertEquals("login.aspx", login.page);   // pages go out as written
        assertEquals("player@example.com", login.get("eid"));
        assertEquals("secret1", login.get("password"));
        // The sync XML arrives URL-encoded, so it is decoded before its session id and job count
        // are checked.
        String xml = URLDecoder.decode(login.get("loginSyncRequestXML"), StandardCharsets.UTF_8.name());
        assertTrue(xml, xml.contains("<syncId>" + offline.getSessionId() + "</syncId>") && xml.contains("<numberOfJobs>3</numberOfJobs>"));
        Row player = server().world().playerByEmail("player@example.com");
        // The server applied the offline progress to the player.
        assertEquals(7, player.getInt("experience"));
        assertEquals(3, player.getInt("jobCount"));

        assertTrue(dash instanceof DashBoard);
        assertFalse(GameConstants.tutorialMode);
        // The exact welcome text also shows that the gang name Ace came from the server record.
        assertEquals("Welcome back, Ace!", alert("Welcome back, Ace!"));
        assertEquals("Ace", text(dash, "txtGangName"));
        // 8 and 1 are the values set on the server record above.
        assertEquals(8, GameState.selectedProperty.getAttack());
        assertEquals(1, GameState.selectedProperty.getDefense());
    }

    @Test
    public void s3_logInFormChecksAndLogsIn() throws Exception {
        StartGame start = loginForm();
        type(start, "editEmail", "player@example");
        type(start, "editPassword", "secret1");
        click(start, "btnLogin");
        assertEquals(str(start, R.string.msg_email_error), alert(str(start, R.string.msg_email_error)));
        shownAlert().dismiss();

        type(start, "editEmail", "player@example.com");
        // A three-character password is refused with msg_password_error.
        type(start, "editPassword", "abc");
        click(start, "btnLogin");
        assertEquals(str(start, R.string.msg_password_error), alert(str(start, R.string.msg_password_error)));
        shownAlert().dismiss();

        type(start, "editPassword", "wrong12");
        click(start, "btnLogin");
        // wrong12 is sent, and the server's refusal shows msg_email_pass.
        assertEquals(str(start, R.string.msg_email_pass), alert(str(start, R.string.msg_email_pass)));
        assertEquals("wrong12", server().last("login.aspx").get("password"));
        shownAlert().dismiss();

        type(start, "editPassword", "secret1");
        click(start, "btnLogin");
        // The right password leads to DashBoard, and both credentials are saved to md_userdata.
        assertTrue(await(start) instanceof DashBoard);
        assertEquals("player@example.com", SharedPrefs.getEmail(app(), "md_userdata"));
        assertEquals("secret1", SharedPrefs.getPassword(app(), "md_userdata"));
    }

    @Test
    public void s4_forgotPassword() throws Exception {
        StartGame start = loginForm();
        click(start, "lblForgetPassword");
        // Read right after the click, with no wait, since ForgetPassword starts at once.
        Activity forget = next(start);
        assertTrue(forget instanceof ForgetPassword);
        type(forget, "editEmail_forget", "player@example.com");
        click(forget, "btn_forget");
        assertEquals(str(forget, R.string.msg_forget_pwd), alert(str(forget, R.string.msg_forget_pwd)));
        assertEquals("player@example.com", server().last("forgetPassword.aspx").get("eid"));
        // The server records one password mail.
        assertEquals(1, server().world().list("start.passwordMails").size());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // Confirming the alert closes ForgetPassword.
        assertTrue(forget.isFinishing());
    }

    @Test
    public void s5_registrationFromTheTutorial() throws Exception {
        // A guest on this device with empty name, e-mail and password, already past a job, the
        // tutorial weapon and a win. After the dashboard, the game moves it on to Registration.
        Row guest = server().world().newPlayer("", "", "");
        guest.set("imei", DEVICE).set("jobCount", 1).set("tutorialWeaponDone", true).set("wins", 1);
        Activity dash = await(launchMain());
        Activity reg = await(dash);
        assertTrue(reg instanceof Registration);
        assertTrue(GameConstants.tutorialMode);

        type(reg, "editGangName", "Ace");
        type(reg, "editEmail", "new@example.com");
        type(reg, "editPassword", "pass12");
        click(reg, "btnNext");
        // Ace is the existing player's gang name, so it is refused with msg_already_registered
        // formatted with that name.
        String dup = str(reg, R.string.msg_already_registered, "Ace");
        assertEquals(dup, alert(dup));
        shownAlert().dismiss();

        type(reg, "editGangName", "Blaze");
        type(reg, "editEmail", "player@example.com");
        click(reg, "btnNext");
        assertEquals("The email is already taken", alert("The email is already taken"));
        shownAlert().dismiss();

        type(reg, "editEmail", "new@example.com");
        click(reg, "btnNext");
        // Registration finishes once the server accepts the new e-mail.
        assertTrue(waitUntil(reg::isFinishing, 15000));
        Request sent = server().last("registerUser.aspx");
        // The accepted registerUser is not a tutorial and carries the guest's gangId. The guest's
        // server row takes the new name and e-mail.
        assertEquals("False", sent.get("Istutorial"));
        assertEquals(guest.str("gangId"), sent.get("gangId"));
        assertEquals("Blaze", guest.str("name"));
        assertEquals("new@example.com", guest.str("email"));
        assertEquals("new@example.com", SharedPrefs.getEmail(app(), "md_userdata"));
        assertFalse(GameConstants.tutorialMode);   // registered with a gang name: the tutorial is over
    }

    @Test
    public void s6_upgradeAndInvalidVersionAtLogIn() throws Exception {
        // With minVersion 85 on the settings record, the start asks for an upgrade.
        server().world().record("start.settings").set("minVersion", 85);
        savedLogin("player@example.com", "secret1");
        StartGame start = (StartGame) launchMain();
        alert("A new version of the game is out. Please upgrade.");
        assertEquals(start.getString(R.string.txt_upgrade), shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // The upgrade button opens the store page for this package and finishes StartGame.
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zenlenix.streetracing.lite5pp", store.getDataString());
        assertTrue(start.isFinishing());

        // With minVersion 84 and appType 4001, the version check passes and the app-type check
        // refuses.
        server().world().record("start.settings").set("minVersion", 84).set("appType", "4001");
        StartGame again = (StartGame) launchMain();
        assertEquals(str(again, R.string.msg_invalid_app_type), alert(str(again, R.string.msg_invalid_app_type)));
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    @Test
    public void s7_blockedAppIsReported() throws Exception {
        DashBoard dash = dashBoard();
        installLauncherApp("com.example.gamehacker");
        // Read before the report, because the report clears selectedProperty.
        String gangId = String.valueOf(GameState.selectedProperty.getGangId());

        // Opening jobs runs the check that finds the installed package.
        click(dash, "btnJobs");
        assertEquals(str(dash, R.string.msg_confilict_software), alert(str(dash, R.string.msg_confilict_software)));
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // Confirming starts ReportErr and finishes the dashboard.
        Intent report = shadowOf(dash).getNextStartedActivity();
        assertEquals(ReportErr.class.getName(), report.getComponent().getClassName());
        assertTrue(dash.isFinishing());

        // ReportErr's last step ends the process (System.exit): its handler is swapped for one on a looper that never
        // runs, so the test sees that step queued without running it.
        ActivityController<ReportErr> c = Robolectric.buildActivity(ReportErr.class, report);
        // Looper.prepare() runs on a thread that ends without Looper.loop(), so nothing posted to
        // this looper is ever processed.
        Looper[] never = new Looper[1];
        Thread t = new Thread(() -> { Looper.prepare(); never[0] = Looper.myLooper(); });
        t.start();
        t.join();
        // Set on the built activity before setup(), so its creation and report already use the
        // swapped handler.
        Field handler = ReportErr.class.getDeclaredField("handler");
        handler.setAccessible(true);
        handler.set(c.get(), new Handler(never[0]));
        ReportErr err = c.setup().get();
        assertTrue(waitUntil(() -> err.handler.hasCallbacks(err.reportTask), 15000));
        // By then the log request has reached the server with the package name and the gangId read
        // earlier.
        Request sent = server().last("gw_loggame.aspx");
        assertEquals("gw_loggame.aspx", sent.page);
        assertEquals("com.example.gamehacker", sent.get("PackageName"));
        assertEquals(gangId, sent.get("gangId"));
        // ReportErr has cleared the shared player.
        assertNull(GameState.selectedProperty);
    }

    @Test
    public void s8_logOutClearsCredentials() throws Exception {
        DashBoard dash = dashBoard();
        click(dash, "btnLogout");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // Confirming log-out writes the literal "empty" over both saved credentials.
        assertEquals("empty", SharedPrefs.getEmail(app(), "md_userdata"));
        assertEquals("empty", SharedPrefs.getPassword(app(), "md_userdata"));
        assertTrue(dash.isFinishing());
        Activity start = next(dash);
        assertTrue(start instanceof StartGame);
        // The device's account is known: StartGame shows the log-in form instead of a new guest.
        assertTrue(waitUntil(() -> start.findViewById(R.id.Login_PopUp).getVisibility() == View.VISIBLE, 15000));
        // No further activity starts from the form.
        assertNull(next(start));
    }

    @Test
    public void s9_options() throws Exception {
        DashBoard dash = dashBoard();
        click(dash, "btnOptions");
        Activity opt = next(dash);
        assertTrue(opt instanceof Options);
        // Options fills the e-mail once its data loads, and it also asks the server for
        // loadOptNotice.
        assertTrue(waitUntil(() -> text(opt, "txtEmail").equals("player@example.com"), 15000));
        assertNotNull(server().last("loadOptNotice.aspx"));
        // The saved password shows as plain text.
        assertEquals("secret1", text(opt, "txtPasssword"));

        // Current states are read first, so the test works with either default. Each click flips
        // its pref at once.
        boolean sounds = ((CheckBox) view(opt, "chkSounds")).isChecked();
        boolean wake = ((CheckBox) view(opt, "chkGameWake")).isChecked();
        click(opt, "chkSounds");
        click(opt, "chkGameWake");
        assertEquals(!sounds, SharedPrefs.getSoundsEnabled(app(), "md_userdata"));
        assertEquals(!wake, SharedPrefs.getGameWake(app(), "md_userdata"));

        // The password and notice changes are held until the player leaves the screen.
        type(opt, "txtPasssword", "newpass1");
        click(opt, "chkPassword");
        click(opt, "chkNotification");
        // A full back press, key down then key up.
        opt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        opt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(0);
        assertFalse("the screen stays until the player answers", opt.isFinishing());
        assertEquals(str(opt, R.string.msg_confirm_save_chages), alert(str(opt, R.string.msg_confirm_save_chages)));
        // After the negative answer to the save prompt, the new password still reaches the server
        // and the prefs, and the notice setting goes out as false.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        Row player = server().world().playerByEmail("player@example.com");
        assertTrue(waitUntil(() -> "newpass1".equals(player.str("password")), 15000));
        assertEquals("false", server().last("optNotice.aspx").get("optNotice"));
        assertTrue(waitUntil(() -> "newpass1".equals(SharedPrefs.getPassword(app(), "md_userdata")), 5000));
        // The notification pref is stored as the word Disable.
        assertEquals("Disable", SharedPrefs.getNotification(app(), "md_userdata"));
    }
}
