package com.zenlenix.streetracing.lite5pp;

import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;

import android.app.Activity;
import android.provider.Settings;

import com.melviren.roleplayinggame.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Start the program" under Robolectric, with the game-server stand-in running where server_url points.
 * Left out of the normal test run (surefire excludes it); started by:
 *   mvn -q test -Dtest=LaunchApp                                       launch MAIN/LAUNCHER, print the screen
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.type=editEmail=a@b.c,editPassword=pw -Dlaunch.click=btnLogin
 * launch.type: id=text pairs typed first; launch.click: id names clicked in order (an id=text entry there types).
 * The screen is printed after each step; when a step starts another activity, the steps go on there.
 * launch.wait: ms to let the app's background work post back after each click (default 3000).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        System.out.println("game-server stand-in at " + server().url());
        // launch.login=EMAIL:PASSWORD: a saved log-in (a returning player); launch.device=EMAIL: this device is that
        // stand-in account's last device, with no saved log-in (StartGame shows the log-in form).
        String login = System.getProperty("launch.login", "");
        if (login.contains(":")) {
            SharedPrefs.setEmail(RuntimeEnvironment.getApplication(), "md_userdata", login.substring(0, login.indexOf(':')));
            SharedPrefs.setPassword(RuntimeEnvironment.getApplication(), "md_userdata", login.substring(login.indexOf(':') + 1));
        }
        String device = System.getProperty("launch.device", "");
        if (!device.isEmpty()) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");
            server().world().playerByEmail(device).set("imei", "launch-device");
        }
        Activity a = launchMain();
        settle(Long.getLong("launch.wait", 3000));
        print("launched " + a.getClass().getName(), a);
        a = follow(a);
        String type = System.getProperty("launch.type", "");
        String click = System.getProperty("launch.click", "");
        for (String step : (type.isEmpty() ? "" : type + ",").concat(click).split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            int eq = step.indexOf('=');
            if (eq > 0) {
                type(a, step.substring(0, eq), step.substring(eq + 1));
                print("after typing into #" + step.substring(0, eq), a);
            } else {
                click(a, step);
                settle(Long.getLong("launch.wait", 3000));
                print("after click #" + step, a);
            }
            a = follow(a);
        }
    }

    /**
     * Follows (launches and prints) each activity that a started; returns the last one. DashBoard's start-of-day
     * popups (Daily*) are printed and closed, as a player closes them, and the steps go on beneath them.
     */
    private static Activity follow(Activity a) throws Exception {
        for (Activity n = next(a); n != null; n = next(a)) {
            settle(Long.getLong("launch.wait", 3000));
            print("now on " + n.getClass().getName(), n);
            if (n.getClass().getSimpleName().startsWith("Daily")) n.finish();
            else a = n;
        }
        return a;
    }

    private static void print(String title, Activity a) {
        System.out.println("=== " + title + " ===");
        System.out.print(screen(a));
        System.out.println("=== end ===");
    }
}
