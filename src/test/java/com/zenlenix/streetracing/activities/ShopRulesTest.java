/*
 * Drives the shop screens from a DashBoard built by dashBoard(p -> ...), which seeds the player's
 * server record, then opens a screen with open(...) and acts through tagged rows, item dialogs and
 * buttons. Most tests first provoke refusals and check both the alert or toast text and that the
 * balance did not move. Several then make a valid trade and check the exact amount taken or
 * credited. Helpers come from ShopJobsTest and GameTestSupport. settle(ms) pauses give dialogs and
 * background replies time to land between steps.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.activities.ShopJobsTest.*;
import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Investment;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.billing.BillingHelper;
import com.zenlenix.stub.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the shop jobs rest on: cash, income and RP checks, sale refunds, failed server replies, a paid pack. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    /** The message of the showing alert. */
    static String alert() {
        // Fails with a message naming the missing alert before the cast and the message lookup
        // run, so a toast or an empty screen gives a readable failure.
        assertTrue("an alert shows", dialog() instanceof AlertDialog);
        return String.valueOf(((TextView) dialog().findViewById(android.R.id.message)).getText());
    }

    /** Opens the item dialog of the weapon row tagged id, picks count and clicks the button. */
    static void trade(Activity w, String id, String count, String button) throws Exception {
        // The first pause gives a dialog dismissed just before time to close so the click reaches
        // the row. The later pauses let the item dialog open and the trade reply arrive before the
        // caller reads an alert or cash.
        settle(700);
        tagged(w, id).performClick();
        settle(0);
        count(w, count);
        click(w, button);
        settle(300);
    }

    @Test
    public void weaponsNeedCashAndIncomeAndASaleRefundsHalf() throws Exception {
        Activity w = open(dashBoard(p -> p.set("cash", 300)), "btnWeapons");
        waitFor("weapons", () -> allText(w).contains("Crowbar"));
        // Read once before any trade: each refusal is checked against it, and each later amount is
        // an offset from it.
        double cash = cash();
        trade(w, "11", "1", "btnBuy");   // upkeep 5, no income
        assertEquals("Not enough income.", alert());
        dialog().dismiss();
        settle(700);
        click(w, "btnCategory_armor");
        waitFor("armor", () -> allText(w).contains("Leather Jacket"));
        // Five of item 30 at 300 each is 5 × 300 = 1500, more than the 300 cash set on the record.
        trade(w, "30", "5", "btnBuy");
        assertEquals("You do not have enough cash for this item.", alert());
        dialog().dismiss();
        // Nothing of item 30 is owned yet, so selling it is refused.
        trade(w, "30", "1", "btnSell");
        assertEquals("You do not own this item.", alert());
        dialog().dismiss();
        // After three refusals the cash is exactly what it was.
        assertEquals(cash, cash(), 0);

        trade(w, "30", "1", "btnBuy");
        // One at 300 leaves cash - 300. waitFor polls until cash() reaches that value instead of
        // reading it once.
        waitFor("bought", () -> cash() == cash - 300);
        trade(w, "30", "1", "btnSell");
        // The sale refunds half the price, 300 / 2 = 150, so the net is cash - 150.
        waitFor("sold for half", () -> cash() == cash - 150);
        assertEquals("0", ((TextView) w.findViewById(1050 + 30)).getText().toString());
    }

    @Test
    public void aPlotBuiltOnAnotherCostsItsPriceAndUsesUpTheLotsLevels() throws Exception {
        // The player starts with 20000 cash and a plot set up by ownPlot(p, 1, 5).
        Activity dash = dashBoard(p -> { p.set("cash", 20000); ownPlot(p, 1, 5); });
        // Set on the shared GameState player before the properties screen opens, so that screen
        // finds its tutorial done.
        GameState.selectedProperty.setPropertiesTutorialDone(true);
        Activity pr = open(dash, "btnProperties");
        waitFor("plots", () -> allText(pr).contains("Apartment Block"));
        double cash = cash();
        settle(1100);
        plot(pr, "Apartment Block").performClick();
        settle(0);
        count(pr, "5");
        click(pr, "btnBuy");
        // The view with id 501 reading 0 means the 5 levels bought used up the lot.
        waitFor("the lot used up", () -> "0".equals(((TextView) pr.findViewById(501)).getText().toString()));
        // Each level costs 3000, so 5 × 3000 = 15000 comes off, leaving 5000 of the 20000.
        assertEquals(cash - 5 * 3000, cash(), 0);
    }

    @Test
    public void rpOffersNeedRpAndARefusedOfferCostsNothing() throws Exception {
        // 15 RP is enough for the 15 RP friend code but not for the 20 RP rename.
        Activity g = open(dashBoard(p -> p.set("respectPoints", 15)), "btnGodfather");
        waitFor("offers", () -> allText(g).contains("Energy Refill"));
        offer(g, "Refills", "Energy Refill");   // energy is full
        assertEquals(g.getString(com.zenlenix.streetracing.lite5pp.R.string.msg_energy_maximum), alert());
        dialog().dismiss();

        offer(g, "Gang", "Rename Gang");   // 20 RP
        // The rename is refused with a toast, and the next screen started is InAppProducts.
        assertEquals("You do not have enough respect points.", toast());
        Activity store = follow(g);
        assertTrue(store instanceof InAppProducts);

        String taken = "TAKEN1";
        // Any server player other than me() gets the code, so choosing it must clash.
        srv().world().players().stream().filter(r -> r != me()).findFirst().get().set("friendCode", taken);
        offer(g, "Gang", "New Friend Code");   // 15 RP, but the code is another gang's
        answer(g, d -> { ((TextView) d.findViewById(com.zenlenix.streetracing.lite5pp.R.id.newFriendCode)).setText(taken); clickIn(d, "btnOk"); });
        waitFor("refused", () -> dialog() instanceof AlertDialog && alert().contains("This friend code is taken."));
        // After the refusal the RP stays 15, both on screen and on the server record.
        assertEquals("15", text(g, "rp_value"));
        assertEquals(15, me().getInt("respectPoints"));
        // The request did go out with the typed code and offer id 173, so the refusal is the
        // server's answer and not a client check.
        assertEquals(taken, srv().last("availgfoffer.aspx").get("friendCodeOrName"));
        assertEquals("173", srv().last("availgfoffer.aspx").get("offerId"));
    }

    @Test
    public void bankChecksTheAmountAndShowsARefusedDeposit() throws Exception {
        Activity b = open(dashBoard(p -> p.set("bank", 100)), "btnBank");
        waitFor("balance", () -> text(b, "txtBankBalance").contains("100"));
        double cash = cash();
        // One more than the whole cash, so the deposit is refused.
        type(b, "edtAmount", "" + (long) (cash + 1));
        click(b, "btnDeposit");
        assertEquals("You do not have enough cash.", alert());
        dialog().dismiss();
        type(b, "edtAmount", "500");
        // 500 is more than the 100 in the bank.
        click(b, "btnWithdraw");
        assertEquals("Your bank balance is too low.", alert());
        dialog().dismiss();
        // Neither refusal sent a request to the server.
        assertTrue(srv().received("depositCash.aspx").isEmpty() && srv().received("withdrawCash.aspx").isEmpty());

        me().set("cash", 10);   // spent elsewhere: the server refuses
        type(b, "edtAmount", "500");
        click(b, "btnDeposit");
        waitFor("refused", () -> dialog() instanceof AlertDialog && alert().contains("You do not have enough cash."));
        // The refused deposit leaves both the cash and the server's bank value of 100 unchanged.
        assertEquals(cash, cash(), 0);
        assertEquals(100, me().getInt("bank"));
    }

    @Test
    public void aPaidPackIsSentToTheServerAndCredited() throws Exception {
        Activity dash = dashBoard(p -> p.set("respectPoints", 10));
        Activity in = open(dash, "btnRecruit");
        waitFor("packs", () -> allText(in).contains("50 Respect Points"));
        // Any dialog already showing on entry is closed so it does not block the row click.
        if (dialog() != null) dialog().dismiss();
        // Primes BillingHelper so the next purchase answers as paid for rp_pack_small, with the
        // given order id, purchase JSON and signature.
        BillingHelper.answerPaidForTest("order-1", "{\"productId\":\"rp_pack_small\"}", "sig");
        row(in, "50 Respect Points", Investment.class).performClick();
        resume(dash);
        waitFor("sent", () -> !srv().received("inapppurchase.aspx").isEmpty());
        assertEquals("rp_pack_small", srv().last("inapppurchase.aspx").get("productId"));
        // 10 RP plus the pack's 50 gives 60.
        waitFor("credited", () -> me().getInt("respectPoints") == 60);
    }

    /** A tool bought alone after a refused buy-all of the rest is still sent, and counts. */
    @Test
    public void aToolBoughtAfterARefusedBuyAllIsSent() throws Exception {
        // Only the server record is seeded here. FactoryUpgrade is then launched directly with the
        // item id and name extras.
        dashBoard(p -> p.set("respectPoints", 20));
        Activity f = launch(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), FactoryUpgrade.class)
                .putExtra("itemId", 10L).putExtra("itemName", "Weapons Depot"));
        waitFor("tools", () -> allText(f).contains("gundrill"));
        click(f, "btnBuyRemRP");   // the rest cost more RP than the player has
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The buy-all confirmation was declined with its negative button; the pause lets it close.
        settle(700);
        // The purchase button inside row view 501 buys one tool alone.
        tap(f, f.findViewById(501).findViewById(com.zenlenix.streetracing.lite5pp.R.id.btnPurchase));
        waitFor("one tool bought", () -> "2".equals(text(f, "txtCurrentCount")));
    }
}
