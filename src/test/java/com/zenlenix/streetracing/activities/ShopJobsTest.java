package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.stub.GameServer;
import com.zenlenix.stub.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs W1-W8 (weapons, properties, factory, bank, RP shop, in-app packs, offers wall), from StartGame. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /** A fresh stand-in world; a returning player (the seeded Ace, log-in saved) goes from StartGame to DashBoard. */
    static Activity dashBoard() throws Exception { return dashBoard(p -> {}); }

    /** The same, with the player's stand-in row set up before the log-in. */
    static Activity dashBoard(java.util.function.Consumer<Row> setup) throws Exception {
        server().reset();
        // Today's start-of-day popups are done: none of them is taken for the screen a test waits for.
        server().world().playerByEmail("player@example.com").set("giftDate", java.time.LocalDate.now().toString());
        setup.accept(server().world().playerByEmail("player@example.com"));
        // What a new process starts with (the test JVM keeps statics between tests).
        GameState.selectedProperty = null;
        GameConstants.tutorialMode = false;
        GameConstants.dashBoard = null;
        saveReturningLogIn();
        Activity start = launchMain();
        Activity dash = follow(start);
        assertTrue(dash instanceof DashBoard);
        return dash;
    }

    /** Clicks the view and returns the screen it opens (launched and settled). */
    static Activity open(Activity from, String idName) throws Exception {
        click(from, idName);
        return follow(from);
    }

    static Activity follow(Activity from) throws Exception {
        assertTrue("nothing opened from " + from.getClass().getSimpleName(), waitUntil(() -> peek(from) != null, 15000));
        return next(from);
    }

    /** The stand-in (its checked start exception unchecked, for use in conditions). */
    static GameServer srv() {
        try { return server(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void waitFor(String what, java.util.function.BooleanSupplier cond) throws Exception {
        assertTrue(what, waitUntil(cond, 15000));
    }

    /** The clickable row whose tag is this item id (weapon rows: tag = item id). */
    static View tagged(Activity a, String tag) {
        View v = a.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no row tagged " + tag + " in\n" + screen(a), v);
        return v;
    }

    /** The property row (id 499, tag = its Plot) of the plot with this name. */
    static View plot(Activity a, String name) {
        java.util.ArrayList<View> rows = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : rows) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.getId() == 499) return p;
            }
        }
        throw new AssertionError("no property row " + name + " in\n" + screen(a));
    }

    /** Picks a count in the showing dialog's count spinner. */
    static void count(Activity a, String count) throws Exception {
        android.widget.Spinner s = (android.widget.Spinner) view(a, "spnItemsCount");
        for (int i = 0; i < s.getCount(); i++) if (count.equals(String.valueOf(s.getItemAtPosition(i)))) s.setSelection(i);
        assertEquals(count, String.valueOf(s.getSelectedItem()));
    }

    /** How many of the item the stand-in says the player owns. */
    static int owned(String itemId) {
        Row r = srv().world().find("jobs.owned", "key", me().str("gangId") + ":" + itemId);
        return r == null ? 0 : r.getInt("quantity");
    }

    /** The player owns levels of the plot (serial) in the stand-in: income for upkeep. */
    static void ownPlot(Row p, int serial, int level) {
        srv().world().list("shop.ownedPlots").add(new Row("key", p.str("gangId") + ":" + serial, "level", level));
    }

    static double cash() { return GameState.selectedProperty.getCash(); }

    // ---- W1 weapons ----

    @Test
    public void w1_buyAWeaponCostsCashRaisesTheCountAndIsSyncedOnSave() throws Exception {
        Activity w = open(dashBoard(p -> ownPlot(p, 2, 2)), "btnWeapons");
        assertTrue(w instanceof Weapons);
        waitFor("weapons list", () -> allText(w).contains("Crowbar"));
        click(w, "btnCategory_armor");
        waitFor("armor list", () -> allText(w).contains("Leather Jacket") && !allText(w).contains("Crowbar"));
        settle(700);
        click(w, "btnCategory_weapons");
        waitFor("weapons list again", () -> allText(w).contains("Crowbar"));
        double before = cash();
        settle(700);   // Weapons drops a click within 600 ms of the last one
        tagged(w, "11").performClick();
        settle(0);
        assertNotNull("ItemDialog shows", dialog());
        count(w, "5");
        click(w, "btnBuy");
        waitFor("bought", () -> cash() == before - 1000);
        assertEquals("5", ((TextView) w.findViewById(1050 + 11)).getText().toString());
        assertEquals(0, owned("11"));
        settle(700);
        click(w, "btnSave");
        waitFor("synced", () -> owned("11") == 5);
    }

    // ---- W2 properties ----

    @Test
    public void w2_buyAndSellLevelsLogABadCountAndOpenAFactory() throws Exception {
        Activity pr = open(dashBoard(p -> p.set("cash", 9000)), "btnProperties");
        assertTrue(pr instanceof Properties);
        waitFor("plots", () -> allText(pr).contains("Empty Lot"));
        double before = cash();
        settle(1100);   // Properties drops a click within a second of the last one
        plot(pr, "Empty Lot").performClick();
        settle(0);
        count(pr, "5");
        click(pr, "btnBuy");
        waitFor("bought", () -> cash() == before - 2500);
        waitFor("level shown", () -> "5".equals(((TextView) pr.findViewById(501)).getText().toString()));
        // The first visit is the properties tutorial: that buy, then Save, which syncs and ends it.
        settle(1100);
        click(pr, "btnSave");
        waitFor("synced", () -> { Row o = srv().world().find("shop.ownedPlots", "key", me().str("gangId") + ":1"); return o != null && o.getInt("level") == 5; });

        settle(1100);
        plot(pr, "Empty Lot").performClick();
        settle(0);
        count(pr, "1");
        click(pr, "btnSell");
        waitFor("sold for half", () -> cash() == before - 2500 + 250);
        waitFor("level shown", () -> "4".equals(((TextView) pr.findViewById(501)).getText().toString()));

        // A count outside 0..100 is not applied but logged.
        ((Properties) pr).handleOfferResult(1901, Activity.RESULT_OK, new Intent().putExtra("action", 1).putExtra("count", 500).putExtra("itemId", 1L));
        waitFor("logged", () -> !srv().received("logInvalidPurchase.aspx").isEmpty());
        assertEquals("500", srv().last("logInvalidPurchase.aspx").get("weaponCount"));
        assertEquals(before - 2250, cash(), 0);

        settle(1100);
        plot(pr, "Weapons Depot").performClick();
        Activity f = follow(pr);
        assertTrue(f instanceof WeaponsProduce);
    }

    // ---- W3 factory ----

    /** Properties, then its factory lot with this name: the factory screen, loaded. */
    static Activity factory(Activity dash, String name) throws Exception {
        // Done this session (W2 shows the tutorial's buy-then-save): factories open only after it.
        GameState.selectedProperty.setPropertiesTutorialDone(true);
        Activity pr = open(dash, "btnProperties");
        waitFor("plots", () -> allText(pr).contains(name));
        settle(1100);
        plot(pr, name).performClick();
        Activity f = follow(pr);
        assertTrue(f instanceof WeaponsProduce);
        waitFor("factory", () -> f.findViewById(1011) != null);
        return f;
    }

    /** Whether the showing alert asks yes or no (the DashBoard's start-up popups may show an alert meanwhile). */
    static boolean asks() {
        return dialog() instanceof android.app.AlertDialog && "Yes".equals(String.valueOf(
                ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText()));
    }

    /** A finger's tap on the view, dispatched from the window as a device does (a row's button passes it to the row). */
    static void tap(Activity a, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
            a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        }
        settle(0);
    }

    /** Clicks the positive button of the showing alert. */
    static void yes() throws Exception {
        assertNotNull("a dialog shows", dialog());
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    @Test
    public void w3_factoryToolsCountOrderAndCollect() throws Exception {
        Activity dash = dashBoard(p -> p.set("respectPoints", 200));
        int cash = me().getInt("cash");
        Activity f = factory(dash, "Weapons Depot");
        assertTrue(text(f, "textView2").startsWith("5 "));
        // tools (the box with id -1) for RP
        f.findViewById(999).performClick();
        waitFor("tools offer", ShopJobsTest::asks);
        yes();
        waitFor("tools bought", () -> me().getInt("respectPoints") == 125);
        waitFor("tools box gone", () -> f.findViewById(999) == null);
        // raise the count for RP
        settle(700);
        click(f, "btnUpgrade");
        waitFor("upgrade offer", ShopJobsTest::asks);
        yes();
        waitFor("count raised", () -> text(f, "textView2").startsWith("10 "));
        assertEquals(105, me().getInt("respectPoints"));
        assertTrue(text(f, "textView1").endsWith("Level 2"));
        assertFalse("the upgrade offer does not open again", asks());
        // an order: a tap on the row's Make button
        settle(700);
        tap(f, f.findViewById(1011).findViewById(R.id.btnAvilable));
        yes();
        waitFor("in process", () -> f.findViewById(1011).findViewById(R.id.btnInProcess).getVisibility() == View.VISIBLE);
        Row order = srv().world().find("shop.factories", "key", me().str("gangId") + ":10");
        assertEquals("11", order.str("orderItemId"));
        assertEquals("2", srv().last("producerfactoryWeapon.aspx").get("level"));
        // the order is ready: collect it; the count reaches the server with the next sync
        order.set("orderEnds", System.currentTimeMillis());
        f.finish();
        Activity g = factory(dash, "Weapons Depot");
        waitFor("ready", () -> g.findViewById(1011).findViewById(R.id.btnCollect).getVisibility() == View.VISIBLE);
        settle(700);
        tap(g, g.findViewById(1011).findViewById(R.id.btnCollect));
        waitFor("collected", () -> g.findViewById(1011).findViewById(R.id.btnAvilable).getVisibility() == View.VISIBLE);
        settle(700);
        click(g, "imageViewClose");
        waitFor("synced", () -> order.str("orderItemId").isEmpty());
        assertEquals(10, owned("11"));
        assertEquals("the factory changes no cash", cash, me().getInt("cash"));
    }

    // ---- W4 bank ----

    @Test
    public void w4_bankBalanceDepositAndWithdraw() throws Exception {
        Activity b = open(dashBoard(p -> p.set("bank", 700)), "btnBank");
        assertTrue(b instanceof Bank);
        waitFor("balance", () -> text(b, "txtBankBalance").contains("700"));
        double before = cash();
        type(b, "edtAmount", "500");
        click(b, "btnDeposit");
        waitFor("deposited", () -> text(b, "txtBankBalance").contains("1,200"));
        assertEquals(before - 500, cash(), 0);
        assertEquals(1200, me().getInt("bank"));
        type(b, "edtAmount", "200");
        click(b, "btnWithdraw");
        waitFor("withdrawn", () -> text(b, "txtBankBalance").contains("1,000"));
        assertEquals(before - 300, cash(), 0);
        assertEquals(200, Double.parseDouble(srv().last("withdrawCash.aspx").get("cashToWithdraw")), 0);
    }

    // ---- W5 RP shop ----

    /** The view showing this text whose own or a parent's tag is of class tagClass (a list row). */
    static View row(Activity a, String text, Class<?> tagClass) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (tagClass.isInstance(p.getTag())) return p;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + screen(a));
    }

    /** The first view under v that matches. */
    static View find(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), match);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The RP shop's offer row with this name, clicked after its category. */
    static void offer(Activity g, String category, String name) throws Exception {
        row(g, category, Object.class).performClick();
        waitFor(name, () -> allText(g).contains(name));
        row(g, name, com.melviren.roleplayinggame.model.Feature.class).performClick();
        settle(0);
    }

    /** The screen a started for a result, acted on by act, its result handed back to a. */
    static void answer(Activity a, java.util.function.Consumer<Activity> act) throws Exception {
        Intent in = null;
        for (int i = 0; i < 300 && in == null; i++) { in = shadowOf(a).peekNextStartedActivityForResult() == null ? null : shadowOf(a).peekNextStartedActivityForResult().intent; if (in == null) settle(50); }
        assertNotNull("a screen for a result", in);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity d = launch(started);
        act.accept(d);
        settle(0);
        assertTrue(d.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        settle(0);
    }

    static void clickIn(Activity a, String idName) {
        try { click(a, idName); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    @Test
    public void w5_rpShopRefillNameFriendCodeProfileAndArmy() throws Exception {
        Activity dash = dashBoard(p -> p.set("respectPoints", 200).set("energy", 5));
        Activity g = open(dash, "btnGodfather");
        assertTrue(g instanceof GodfatherNew);
        waitFor("offers", () -> allText(g).contains("Energy Refill"));
        assertEquals("200", text(g, "rp_value"));

        offer(g, "Refills", "Energy Refill");
        waitFor("refilled", () -> "190".equals(text(g, "rp_value")));
        assertEquals(GameState.selectedProperty.getMaxEnergy(), GameState.selectedProperty.getEnergy());
        assertEquals(190, me().getInt("respectPoints"));
        assertEquals("the server refilled too", me().getInt("maxEnergy"), me().getInt("energy"));
        dialog().dismiss();

        offer(g, "Gang", "Rename Gang");
        answer(g, d -> { ((TextView) d.findViewById(R.id.editGangName)).setText("Wolves"); clickIn(d, "btnOk"); });
        waitFor("renamed", () -> "Wolves".equals(me().str("name")));
        waitFor("rp", () -> "170".equals(text(g, "rp_value")));
        dialog().dismiss();

        offer(g, "Gang", "New Friend Code");
        answer(g, d -> { ((TextView) d.findViewById(R.id.newFriendCode)).setText("WOLF77"); clickIn(d, "btnOk"); });
        waitFor("new code", () -> "WOLF77".equals(me().str("friendCode")));
        waitFor("rp", () -> "155".equals(text(g, "rp_value")));
        dialog().dismiss();

        offer(g, "Refills", "Gang Profile");
        assertNotNull("ProfileTypeDialog", dialog());
        click(g, "health");
        click(g, "btn_ok");
        waitFor("profile", () -> "4".equals(me().str("profileOption")));
        waitFor("rp", () -> "150".equals(text(g, "rp_value")));
        dialog().dismiss();

        int energy = me().getInt("maxEnergy"), skill = me().getInt("skillPoints");
        offer(g, "Gang", "Reallocate Skill Points");
        assertTrue(dialog() instanceof com.zenlenix.streetracing.UI.Views.StatReallocateDialog);
        click(g, "btn_energyreallocate");
        yes();
        waitFor("reallocated", () -> "140".equals(text(g, "rp_value")));
        assertEquals("3", srv().last("availgfoffer.aspx").get("ReallocateskillPointsType"));
        assertEquals("12", srv().last("availgfoffer.aspx").get("offerId"));
        assertEquals("two energy points back as skill points", energy - 2, me().getInt("maxEnergy"));
        assertEquals(skill + 2, me().getInt("skillPoints"));
        assertEquals("/" + (energy - 2), text(g, "txtMaxEnergy"));
        assertEquals(skill + 2, GameState.selectedProperty.getSkillPoints());
        while (dialog() != null) dialog().dismiss();

        offer(g, "Gang", "Create Army");
        Activity army = follow(g);
        assertTrue(army instanceof CreateArmy);
        assertEquals(50, army.getIntent().getIntExtra("reqdRP", 0));
    }

    // ---- W6 in-app packs ----

    static void resume(Activity a) throws Exception {
        new android.app.Instrumentation().callActivityOnPause(a);
        new android.app.Instrumentation().callActivityOnResume(a);
        settle(0);
    }

    @Test
    public void w6_inAppFirstPurchaseOfferVideoRpAndAnUnpaidPack() throws Exception {
        Activity dash = dashBoard(p -> p.set("respectPoints", 10));
        Activity in = open(dash, "btnRecruit");
        assertTrue(in instanceof InAppProducts);
        waitFor("first-purchase offer", () -> dialog() instanceof FirstPurchaseDialog);
        assertTrue(text(in, "offer_desc").contains("FIRST PURCHASE"));
        click(in, "btn_getfree");
        assertNull(dialog());

        row(in, "Watch a video", com.melviren.roleplayinggame.model.Investment.class).performClick();
        waitFor("video rp", () -> me().getInt("respectPoints") == 15 && GameState.selectedProperty.getRespectPoints() == 15);
        assertEquals(GameState.sessionKey + "", srv().last("updateRespectPoints.aspx").get("adid"));

        row(in, "50 Respect Points", com.melviren.roleplayinggame.model.Investment.class).performClick();
        assertTrue(in.isFinishing());
        resume(dash);   // back on DashBoard: the pack goes to the store, which answers unpaid
        waitFor("store failure shown", () -> "Error while purchasing.".equals(toast()));
        settle(500);
        assertTrue(srv().received("inapppurchase.aspx").isEmpty());
        assertEquals(15, GameState.selectedProperty.getRespectPoints());
        assertEquals(15, me().getInt("respectPoints"));
    }

    // ---- W7 offers wall ----

    @Test
    public void w7_offersWallOpensTheOffersLink() throws Exception {
        Activity o = open(dashBoard(), "btnOffers");
        assertTrue(o instanceof Offers);
        waitFor("offers", () -> allText(o).contains("Nations at War"));
        assertEquals("67", srv().last("offers.aspx").get("applicationID"));
        View avail = find(o.getWindow().getDecorView(), v -> v.getId() == 1400
                && ((com.melviren.roleplayinggame.model.ReportData) v.getTag()).getCategory().contains("nationsatwar"));
        assertNotNull(avail);
        avail.performClick();
        settle(0);
        Intent link = peek(o);
        assertNotNull("a link opens", link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.zenlenix.nationsatwar", String.valueOf(link.getData()));
    }

    // ---- W8 screens started by nothing ----

    @Test
    public void w8_godfatherFactoryUpgradeAndFeaturedApp() throws Exception {
        dashBoard(p -> p.set("respectPoints", 100));
        // the older RP shop: the weapon of the week for RP
        Activity g = launch(Godfather.class);
        waitFor("offers", () -> allText(g).contains("Safe House"));
        row(g, "Safe House", com.melviren.roleplayinggame.model.Quest.class).performClick();
        waitFor("availed", () -> owned("50") == 1);
        assertEquals(85, me().getInt("respectPoints"));
        // the factory tools screen: one tool (its row's Buy tapped), then the rest, for RP
        Activity f = launch(new Intent(RuntimeEnvironment.getApplication(), FactoryUpgrade.class).putExtra("itemId", 10L).putExtra("itemName", "Weapons Depot"));
        waitFor("tools", () -> allText(f).contains("gundrill"));
        tap(f, f.findViewById(501).findViewById(R.id.btnPurchase));
        waitFor("one tool bought", () -> me().getInt("respectPoints") == 80 && "2".equals(text(f, "txtCurrentCount")));
        settle(700);
        click(f, "btnBuyRemRP");
        waitFor("tools bought", () -> me().getInt("respectPoints") == 10);
        // a featured app's page opens in the web view
        Activity w = launch(new Intent(RuntimeEnvironment.getApplication(), FeaturedAppWebView.class).putExtra("AppURL", "https://127.0.0.1/app"));
        android.webkit.WebView web = (android.webkit.WebView) find(w.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView);
        assertEquals("https://127.0.0.1/app", shadowOf(web).getLastLoadedUrl());
    }
}
