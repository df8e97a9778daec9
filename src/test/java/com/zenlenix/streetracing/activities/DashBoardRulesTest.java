/*
 * Checks three DashBoard rules under Robolectric against the test server: progress is synced only
 * when there is some, the refill timers raise energy to its cap and stop, and a paid store
 * purchase is posted with its receipt and credited. Each test builds DashBoard through
 * DashBoardJobsTest's helpers, changes GameState or the server's rows, then waits on the opened
 * screen, the received requests or the resulting values.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.activities.DashBoardJobsTest.*;
import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.UpdateTimerService;
import com.zenlenix.billing.BillingHelper;
import com.zenlenix.stub.Request;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules DashBoard's jobs rest on: the sync before a screen, the refill timers, the store's answers. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardRulesTest {
    /**
     * Runs DashBoardJobsTest's own setup, so both classes start every test from the same prepared
     * state.
     */
    @Before
    public void setUp() throws Exception { new DashBoardJobsTest().setUp(); }

    @Test
    public void syncSendsTheProgressOnceAndNothingWhenThereIsNone() throws Exception {
        DashBoard dash = dashBoard(false);
        // nothing unsynced: the screen opens at once
        server().clearReceived();
        click(dash, "btnHitlist");
        assertTrue(opened(dash, 10000) instanceof Hitlist);
        assertNull(server().last("gw_syncRequest.aspx"));
        // unsynced jobs and cash: sent with the player, then the progress starts afresh
        GameState.serverConfig.setCash(-300);
        GameState.serverConfig.setJobCount(2);
        GameState.serverConfig.setRunning(true);
        click(dash, "btnBank");
        assertTrue(opened(dash, 15000) instanceof Bank);
        Request sync = server().last("gw_syncRequest.aspx");
        // The sync XML arrives URL-encoded in its form field, so it is decoded before the gangId
        // element is looked for.
        String xml = java.net.URLDecoder.decode(sync.get("syncRequestXML"), "UTF-8");
        assertTrue(xml, xml.contains("<gangId>" + player().str("gangId") + "</gangId>"));
        // The server row now holds the synced cash and job count, and the local running flag is
        // cleared once the progress has been sent.
        assertEquals(700, player().getInt("cash"));
        assertEquals(2, player().getInt("jobCount"));
        assertFalse(GameState.serverConfig.isRunning());
    }

    @Test
    public void refillTimersAddAPointPerRefillTimeAndStopAtMax() throws Exception {
        // Energy starts 3 below the cap of 20 that the test asserts, with one point every 3
        // seconds: 18 at 3 s, 19 at 6 s, 20 at 9 s; health starts at 100 and must not move.
        player().set("energy", 17).set("energyRefillTime", 3).set("health", 100).set("healthRefillTime", 3);
        dashBoard(false);
        // Creating the service starts the timers; idling the main looper then runs their scheduled
        // ticks without real waiting.
        Robolectric.buildService(UpdateTimerService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the first point after one refill time", 18, GameState.selectedProperty.getEnergy());
        // At most 30 one-second steps, so a timer that never reaches 20 ends the loop and fails
        // the assertion after it instead of hanging.
        for (int s = 0; s < 30 && GameState.selectedProperty.getEnergy() < 20; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(100, GameState.selectedProperty.getHealth());
        }
        assertEquals(20, GameState.selectedProperty.getEnergy());
        assertTrue(GameState.serverConfig.isRunning());
        // Ten more seconds at the cap must leave energy at 20 and the energy timer's seconds part
        // at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(20, GameState.selectedProperty.getEnergy());
        assertEquals(0, GameTimers.energyTimer.getPart(com.melviren.roleplayinggame.utils.Enums.Time.SECONDS));
    }

    @Test
    public void aPaidPurchaseIsSentWithItsReceiptAndCreditedByTheServer() throws Exception {
        // Seeds the time-based offer with the product id that the purchase request must carry.
        server().world().record("start.timeOffer").set("currency", "rp_pack_small").set("symbol", "offer")
                .set("lastUpdate", 3600);
        DashBoard dash = dashBoard(false);
        click(dash, "rl_timebasedoffer");
        // The billing answer is set before the buy click, so the purchase completes at once with
        // this order id, receipt JSON and signature.
        BillingHelper.answerPaidForTest("order-5", "{\"orderId\":\"order-5\"}", "sig-5");
        click(dash, "btn_butpoints");
        assertTrue(posted("inapppurchase.aspx", 15000));
        Request buy = server().last("inapppurchase.aspx");
        assertEquals("rp_pack_small", buy.get("productId"));
        assertEquals("3", buy.get("purchaseType"));
        assertEquals("order-5", buy.get("orderId"));
        assertEquals("sig-5", buy.get("signature"));
        // Respect points reach 50, locally and in the server row, only after the server has
        // credited the purchase.
        assertTrue(waitUntil(() -> GameState.selectedProperty.getRespectPoints() == 50, 10000));
        assertEquals(50, player().getInt("respectPoints"));
    }
}
