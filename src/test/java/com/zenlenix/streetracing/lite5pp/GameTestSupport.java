package com.zenlenix.streetracing.lite5pp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.stub.GameServer;
import com.zenlenix.stub.Row;
import com.zenlenix.stub.World;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What tests share: the game-server stand-in (started once per JVM where the app's setting server_url
 * points, its certificate trusted by HttpsURLConnection), launching activities, idling the main looper while
 * background threads post back, and finding, clicking and typing into views by id name.
 */
public final class GameTestSupport {
    private static GameServer server;

    private GameTestSupport() {}

    /** The app's setting R.string.server_url (e.g. https://127.0.0.1:1014/); from res/values when not under Robolectric. */
    public static String serverUrl() {
        try {
            Application app = RuntimeEnvironment.getApplication();
            return app.getString(app.getResources().getIdentifier("server_url", "string", app.getPackageName()));
        } catch (Throwable notInRobolectric) {
            try {
                String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("name=\"server_url\">([^<]*)<").matcher(xml);
                if (m.find()) return m.group(1).trim();
            } catch (Exception ignored) {
            }
            return "https://127.0.0.1:1014/";
        }
    }

    /** The URL RequestClient posts to (GameState.cachedLoginToken): server_url + client/controllerPage.aspx. */
    public static String controllerUrl() { return serverUrl() + "client/controllerPage.aspx"; }

    /**
     * The stand-in, started on first use at server_url's port, with its certificate made the default trust of
     * HttpsURLConnection. Its state lives for the JVM: call server().reset() for a fresh world.
     */
    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            // A stand-in started by another Robolectric sandbox (another class loader) holds the port: stop it.
            Object stop = System.getProperties().get("standin.stop");
            if (stop instanceof Runnable) ((Runnable) stop).run();
            server = new GameServer(serverUrl());
            final GameServer started = server;
            System.getProperties().put("standin.stop", (Runnable) started::close);
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("stand-in", server.certificate());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        }
        return server;
    }

    /** Launches the manifest's MAIN/LAUNCHER activity (created, started, resumed) and settles. */
    public static Activity launchMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        main.setClassName(app, found.get(0).activityInfo.name);
        return launch(main);
    }

    /** Launches the activity the intent names (its component) and settles. */
    public static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(0);
        return a;
    }

    public static <T extends Activity> T launch(Class<T> cls) throws Exception {
        return cls.cast(launch(new Intent(RuntimeEnvironment.getApplication(), cls)));
    }

    /** The activity that a asked to start (startActivity / ForResult), launched; null if it started none. */
    public static Activity next(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : launch(i);
    }

    /** Runs what is queued on the main looper, then keeps doing so for waitMs of wall time. */
    public static void settle(long waitMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + waitMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (waitMs > 0) Thread.sleep(20);
        } while (System.currentTimeMillis() < deadline);
    }

    /** Idles the main looper until cond holds or timeoutMs passes; returns cond's last value. */
    public static boolean waitUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            Thread.sleep(20);
        }
    }

    /** The showing dialog on top (Robolectric's latest dialog), or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The view with this id name (app ids, then android ids such as button1): in the showing dialog, else in a. */
    public static View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id named " + idName);
        Dialog d = dialog();
        View v = d == null ? null : d.findViewById(id);
        if (v == null) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName + " on screen");
        return v;
    }

    /** Clicks the view and runs what the click queued on the main looper. */
    public static void click(Activity a, String idName) throws InterruptedException {
        view(a, idName).performClick();
        settle(0);
    }

    public static void type(Activity a, String idName, String text) throws InterruptedException {
        ((TextView) view(a, idName)).setText(text);
        settle(0);
    }

    public static String text(Activity a, String idName) {
        return ((TextView) view(a, idName)).getText().toString();
    }

    /** What the screen shows: each visible text view (class, #id, text) of the activity and of a showing dialog. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        dump(a.getWindow().getDecorView(), 0, sb);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            sb.append("  [dialog]\n");
            dump(d.getWindow().getDecorView(), 1, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String id = "";
            if (v.getId() != View.NO_ID) {
                try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = " #" + v.getId(); }
            }
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName()).append(id).append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }

    // ---- helpers the screen tests (activities/*JobsTest, *RulesTest) share ----

    public static Application app() { return RuntimeEnvironment.getApplication(); }

    /** Saves the stand-in's seeded returning player's log-in (player@example.com / secret1, prefs "md_userdata"). */
    public static void saveReturningLogIn() {
        SharedPrefs.setEmail(app(), "md_userdata", "player@example.com");
        SharedPrefs.setPassword(app(), "md_userdata", "secret1");
    }

    /** The next screen a started (or, failing that, the application started), not taken off the queue; or null. */
    public static Intent peek(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The stand-in's world (its checked start exception unchecked, for use in conditions). */
    public static World world() {
        try {
            return server().world();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's row of the player the app is logged in as. */
    public static Row me() { return world().player(String.valueOf(GameState.selectedProperty.getGangId())); }

    public static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

    /** The texts of the activity's visible text views, each followed by '|'. */
    public static String allText(Activity a) {
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    public static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
