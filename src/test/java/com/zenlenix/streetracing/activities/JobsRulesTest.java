package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.activities.JobsJobsTest.*;
import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.PlayerAttributes;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.stub.Row;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths the jobs rest on: job checks, level-up, refill packs, fight actions, failed replies. */
@RunWith(RobolectricTestRunner.class)
public class JobsRulesTest {

    @Before
    public void freshWorld() throws Exception {
        server().reset();
        server().clearReceived();
    }

    /** A missing item opens ItemDialog (also after another job's item was bought); buying it lets the job run. */
    @Test
    public void missingItemIsBoughtThroughItemDialog() throws Exception {
        Activity jobs = open(dash(), "btnJobs");
        Hero me = GameState.selectedProperty;
        me.setIncome(100);   // as from properties: the income carries the crowbar's upkeep
        byId(jobs, 100000 + 13 + 3 + 700).performClick();   // the Grenade cell of Pick off the Enemy Troops ($150)
        until(jobs, "Grenade's ItemDialog", () -> dialog() instanceof ItemDialog);
        click(jobs, "btnBuyFromJob");
        settle(700);
        double cash = me.getCash();
        byId(jobs, 1002).performClick();   // Steal a Car needs a Crowbar ($200)
        until(jobs, "ItemDialog", () -> dialog() instanceof ItemDialog);
        click(jobs, "btnBuyFromJob");
        until(jobs, "bought", () -> me.getCash() == cash - 200);
        settle(700);
        jobs.findViewById(1002).performClick();
        until(jobs, "job done", () -> shows(jobs, "txtCash", money(cash - 200 + 300)));
    }

    /** The item a job uses up is taken off on the stand-in at the next sync; the other required items stay. */
    @Test
    public void usedUpJobItemIsTakenOffAtTheSync() throws Exception {
        Row ace = world().playerByEmail("player@example.com").set("level", 2).set("gangSize", 2);
        world().list("jobs.owned").add(new Row("key", ace.str("gangId") + ":12", "quantity", 2));
        world().list("jobs.owned").add(new Row("key", ace.str("gangId") + ":13", "quantity", 1));
        Activity d = dash();
        Activity jobs = open(d, "btnJobs");
        double cash = GameState.selectedProperty.getCash();
        byId(jobs, 1003).performClick();   // Pick off the Enemy Troops: 2 Pistols, 1 Grenade (used up)
        until(jobs, "job done", () -> shows(jobs, "txtCash", money(cash + 700)));
        click(jobs, "btnBack");
        click(d, "btnFight");   // DashBoard syncs the progress before the next screen
        until(d, "the Grenade taken off",
                () -> world().find("jobs.owned", "key", ace.str("gangId") + ":13").getInt("quantity") == 0);
        assertEquals(2, world().find("jobs.owned", "key", ace.str("gangId") + ":12").getInt("quantity"));
    }

    /** Gang size, energy and level shortfalls stop a job: refill dialogs, then the level alert. */
    @Test
    public void jobChecksStopTheJob() throws Exception {
        world().list("jobs.jobs").add(new Row("id", 4, "name", "Rob a Bank", "level", 5, "energy", 1, "members", 1,
                "experience", 20, "cash", 5000, "progress", 0, "mastery", 0));
        Activity jobs = open(dash(), "btnJobs");
        Hero me = GameState.selectedProperty;
        me.getItems().forEach(i -> i.setQuantity(5));   // the items are there: the next checks decide
        byId(jobs, 1003).performClick();   // needs 2 gang members
        until(jobs, "crew refill dialog", () -> dialog() instanceof com.zenlenix.streetracing.UI.Views.RefillDialog);
        click(jobs, "btn_dismiss");
        settle(700);
        me.setEnergy(0);
        jobs.findViewById(1001).performClick();
        until(jobs, "energy refill dialog", () -> dialog() instanceof com.zenlenix.streetracing.UI.Views.RefillDialog
                && dialog().isShowing());
        click(jobs, "btn_dismiss");
        settle(700);
        me.setEnergy(20);
        byId(jobs, 1004).performClick();   // level 5
        until(jobs, "level alert", () -> screen(jobs).contains("5"));
        assertEquals(0, me.getJobCount());
    }

    /** Reaching the level's experience levels up and opens UpgradeSP, showing the new level's experience as the server has it. */
    @Test
    public void levelUpOpensUpgradeSP() throws Exception {
        world().playerByEmail("player@example.com").set("experience", 24).set("totalExperience", 24);   // level 1 takes 25
        Activity jobs = open(dash(), "btnJobs");
        Hero me = GameState.selectedProperty;
        int sp = me().getInt("skillPoints");
        byId(jobs, 1001).performClick();
        Activity up = started(jobs);
        assertEquals(UpgradeSP.class, up.getClass());
        until(up, "synced: the stand-in levelled up too", () -> me().getInt("level") == 2);
        assertEquals(2, me.getLevel());
        until(up, "new skill points shown", () -> shows(up, "txtAvailable_SP", "" + (sp + 5)));
        assertEquals("(0/25)", text(up, "txtExpPoints"));
        assertEquals("(" + me().getInt("experience") + "/" + me().getInt("maxExperience") + ")", text(up, "txtExpPoints"));
    }

    /** An energy pack from the refill dialog fills energy and is used up. */
    @Test
    public void energyPackRefillsEnergy() throws Exception {
        Activity jobs = open(dash(), "btnJobs");
        PlayerAttributes pack = new PlayerAttributes();
        pack.setStrength(2);
        pack.setDexterity(15);
        GameState.selectedStats = new HashMap<>();
        GameState.selectedStats.put("15", pack);
        Hero me = GameState.selectedProperty;
        me.setEnergy(0);
        byId(jobs, 1001).performClick();
        until(jobs, "refill dialog", () -> dialog() instanceof com.zenlenix.streetracing.UI.Views.RefillDialog);
        click(jobs, "btnRefillPack");
        until(jobs, "energy refilled", () -> me.getEnergy() == me.getMaxEnergy());
        assertEquals(1, pack.getStrength());
    }

    /** Putting a fighter on the hit list costs the bounty and tells him; a punch shows in his news. */
    @Test
    public void hitListBountyAndPunch() throws Exception {
        Activity fight = open(dash(), "btnFight");
        Row vipers = player("Vipers");
        double cash = GameState.selectedProperty.getCash();
        rowButton(fight, 1010, "Vipers").performClick();
        Activity fa = started(fight);
        until(fa, "confirm", () -> dialog() != null);
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();   // "Yes"
        settle(0);
        until(fa, "bounty paid", () -> GameState.selectedProperty.getCash() == cash - 2000);
        assertNotNull(world().find("jobs.hitlist", "targetId", vipers.str("gangId")));
        until(fa, "added", () -> screen(fa).contains("Vipers was added to the hit list."));
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        until(fa, "back to Fight", fa::isFinishing);
        org.robolectric.shadows.ShadowActivity back = org.robolectric.Shadows.shadowOf(fa);
        org.robolectric.Shadows.shadowOf(fight).receiveResult(new android.content.Intent(fight, FightActions.class),
                back.getResultCode(), back.getResultIntent());
        settle(700);
        rowButton(fight, 1020, "Vipers").performClick();
        Activity punch = started(fight);
        until(punch, "punched", () -> screen(punch).contains("You punched Vipers"));
        assertNotNull(world().find("news.items", "type", "4"));
        assertNotNull(world().find("news.items", "type", "6"));
    }

    /** A rival who attacked shows on the rivals tab and can be fought back; a lost fight offers mercenaries, bought for RP. */
    @Test
    public void rivalFightBackAndMercenaryOffer() throws Exception {
        Row fists = player("Iron Fists");
        world().playerByEmail("player@example.com").set("respectPoints", 40);
        world().list("jobs.attacks").add(new Row("attackerId", fists.str("gangId"),
                "targetId", world().playerByEmail("player@example.com").str("gangId"), "time", System.currentTimeMillis()));
        Activity fight = open(dash(), "btnFight");
        byId(fight, 1030);
        click(fight, "tabRivals");
        GameState.introScreenStep = 1;   // the app asks for a mercenary offer (UiUtils.nextRandomFlag)
        try {
            int lost = world().playerByEmail("player@example.com").getInt("cash") / 10;   // what a lost fight takes
            rowButton(fight, 1040, "Iron Fists").performClick();
            Activity fa = started(fight);
            assertEquals("LOST", fightResult(fa));
            assertEquals(money(lost).replace("$", ""), text(fa, "txtCash"));   // unsigned, under "Cash lost"
            assertEquals(fists.str("gangId"), last("doFights.aspx").get("targetId"));
            click(fa, "btnOk");
            until(fa, "mercenary offer", () -> dialog() instanceof ItemPurchaseDialog && screen(fa).contains("Hired Gun"));
            ((android.widget.Spinner) view(fa, "spnItemsCount")).setSelection(1);   // 5
            click(fa, "btnGet");
            until(fa, "5 x 5 RP spent", () -> GameState.selectedProperty.getRespectPoints() == 15);
            assertEquals(5, world().find("jobs.owned", "key", me().str("gangId") + ":80").getInt("quantity"));
        } finally {
            GameState.introScreenStep = 0;
        }
    }

    /** A job that needs three items still lists; its row has room for two of them. */
    @Test
    public void aJobNeedingThreeItemsStillLists() throws Exception {
        world().list("jobs.jobItems").add(new Row("jobId", 3, "id", 15, "name", "Knife", "count", 1, "typeId", 1,
                "price", 50, "upkeep", 0, "requiredLevel", 1, "imageUrl", world().imageUrl("knife")));
        Activity jobs = open(dash(), "btnJobs");
        byId(jobs, 1003);
    }

    /** A player with a suicide bomber gets MyGang's suicide button: the attack kills the watched gang and uses the bomber. */
    @Test
    public void suicideAttackKillsTheTarget() throws Exception {
        Row me = world().playerByEmail("player@example.com").set("suiciderCount", 1);
        Row vipers = player("Vipers");
        world().list("gangs.watchlist").add(new Row("gangId", me.str("gangId"), "memberId", vipers.str("gangId")));
        Activity gang = open(dash(), "btnMyGang");
        byId(gang, 14000).performClick();
        assertEquals(android.view.View.VISIBLE, view(gang, "btn_suicide").getVisibility());
        click(gang, "btn_suicide");
        Activity fa = started(gang);
        until(fa, "attacked", () -> last("suicideAttack.aspx") != null);
        assertEquals(CustomDialog.class, started(fa).getClass());
        assertEquals(0, vipers.getInt("health"));
        assertEquals(0, me.getInt("suiciderCount"));
        assertNotNull(world().find("news.items", "type", "8"));
    }

    /** A shout-out's hit-list button asks the sender's bounty and has FightActions confirm it. */
    @Test
    public void shoutOutBountyIsConfirmed() throws Exception {
        Row vipers = player("Vipers");
        world().list("jobs.shoutouts").add(new Row("senderId", vipers.str("gangId"), "senderName", "Vipers",
                "text", "Who wants some", "time", "16 Dec 10:00", "url", "", "screen", ""));
        Activity s = open(dash(), "btnShoutOut");
        until(s, "list", () -> screen(s).contains("Who wants some"));
        for (android.view.View b : s.getWindow().getDecorView().getTouchables()) {
            if (b.getId() == 1950) b.performClick();
        }
        Activity fa = started(s);
        assertEquals(FightActions.class, fa.getClass());
        until(fa, "confirm", () -> dialog() != null && screen(fa).contains("2,000"));
        assertEquals(vipers.str("gangId"), last("getBountyAmount.aspx").get("gangId"));
    }

    /** The power-up setting is saved on the server and comes back with the fighters. */
    @Test
    public void powerUpSettingIsSaved() throws Exception {
        Activity fight = open(dash(), "btnFight");
        byId(fight, 1030);
        click(fight, "pu_checkbox");
        click(fight, "btn_save");
        until(fight, "Rage saved", () -> world().findAll("jobs.powerups", "gangId", me().str("gangId")).stream()
                .anyMatch(r -> "Rage".equals(r.str("poweruporder"))));
    }

    /** Failed or empty replies: nobody to fight, full health at the doctor, healing without money. */
    @Test
    public void failedRepliesShowTheirMessage() throws Exception {
        Activity d = dash();
        world().players().removeIf(p -> !p.str("email").equals("player@example.com"));
        Activity fight = open(d, "btnFight");
        until(fight, "no fighters", () -> screen(fight).contains("There is nobody to fight right now."));
        Activity doc = open(d, "btnDoctor");
        until(doc, "full health", () -> shows(doc, "txtDoctorMessage", "You are in full health."));
        me().set("health", 50);
        GameState.selectedProperty.setBank(0);
        doc.finish();
        Activity doc2 = open(d, "btnDoctor");
        until(doc2, "price", () -> !shows(doc2, "txtHealingAmount", ""));
        click(doc2, "btnRefillHealth");
        until(doc2, "no bank money", () -> screen(doc2).contains("You have no balance."));
        assertNull(last("healCharacter.aspx"));
    }
}
