/*
 * Drives the gang screens end to end under Robolectric: each test logs in through StartGame to
 * DashBoard, seeds rows into the test server's world, opens screens by clicking and following the
 * launched activity, then waits until the server's rows or the screen text show the outcome. The
 * static helpers at the top are shared with GangsRulesTest through a static import. Most waits go
 * through waitFor, which fails with a dump of every received request, and quiet, which lets
 * pending loads finish so that a later click does not race a reload.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.stub.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs G1-G8 (gang groups, wars, gang profile, watch list, invitations, recruiting, armies), from StartGame. */
@RunWith(RobolectricTestRunner.class)
public class GangsJobsTest {

    // ---- helpers shared with GangsRulesTest ----

    /**
     * A fresh stand-in world; StartGame logs the returning player Ace (the stand-in's player@example.com, its
     * credentials saved on the device, today's gift and spin done) in and opens DashBoard, which is returned.
     */
    static Activity dashBoard() throws Exception {
        // Starts every test from an empty world, so rows and received requests never carry over
        // between tests.
        server().reset();
        String today = java.time.LocalDate.now().toString();
        // Both dates use the device's local calendar day from LocalDate.now; follow still skips
        // any daily popup DashBoard opens anyway.
        world().playerByEmail("player@example.com").set("giftDate", today).set("spinDate", today);
        saveReturningLogIn();
        Activity start = launchMain();
        // StartGame needs the login round trip before it launches anything, hence the longer 20 s
        // wait.
        assertTrue("StartGame opened nothing", waitUntil(() -> peek(start) != null, 20000));
        Activity dash = next(start);
        assertTrue(dash instanceof DashBoard);
        return dash;
    }

    /** Clicks the view and returns the screen it opens (launched and settled). */
    static Activity open(Activity from, String idName) throws Exception {
        click(from, idName);
        return follow(from);
    }

    /** The screen from opened (launched and settled), past any start-of-day popup DashBoard opened meanwhile. */
    static Activity follow(Activity from) throws Exception {
        // On timeout the failure lists the page of every request received and the current screen,
        // showing where the flow stopped.
        if (!waitUntil(() -> peek(from) != null, 15000)) {
            StringBuilder sb = new StringBuilder();
            for (com.zenlenix.stub.Request r : server().received()) sb.append(r.page).append(' ');
            fail("nothing opened from " + from.getClass().getSimpleName() + "; pages: " + sb + "; screen:\n" + screen(from));
        }
        Activity next = next(from);
        // DashBoard may open a spin, gift or in-app offer popup around the wanted screen; each one
        // is finished and the next launch awaited until a screen of another kind comes up.
        while (next instanceof DailySpinGiftActivity || next instanceof DailyGift || next instanceof DailyInAppOffer) {
            next.finish();
            assertTrue(waitUntil(() -> peek(from) != null, 15000));
            next = next(from);
        }
        return next;
    }

    /** Sets a value on both the app's player and its stand-in row. */
    static void level(int level) throws Exception {
        // Set in both places so the client's own gates and the server's checks see the same level.
        GameState.selectedProperty.setLevel(level);
        me().set("level", level);
    }

    static void rp(int rp) throws Exception {
        // The same pairing for respect points, since tests that check spending compare the server
        // row and GameState afterwards.
        GameState.selectedProperty.setRespectPoints(rp);
        me().set("respectPoints", rp);
    }

    /** Another player of the stand-in. */
    static Row other(String name) throws Exception {
        // The email comes from the lowercased name and the password is fixed; every such player
        // starts at level 12.
        Row p = world().newPlayer(name.toLowerCase() + "@example.com", "secret1", name);
        p.set("level", 12);
        return p;
    }

    /** A gang group in the stand-in with these members (gangId, role) pairs. */
    static Row group(String name, Object... members) throws Exception {
        // The group code is built from the world's next id, so each seeded group gets its own
        // code; for example id 7 gives GG7.
        int id = world().nextId();
        Row g = new Row("id", id, "name", name, "code", "GG" + id, "message", "", "renameInfo", 20);
        world().list("gangs.groups").add(g);
        // Members come as (player row, role) pairs, so i steps by 2 and a trailing unpaired
        // argument is ignored; every member starts with fighter 0. The tests show role 1 as Chief
        // and 0 as Driver, and the wingman choice stores 2.
        for (int i = 0; i + 1 < members.length; i += 2) {
            world().list("gangs.members").add(new Row("groupId", id, "gangId", ((Row) members[i]).str("gangId"),
                    "role", members[i + 1], "fighter", 0));
        }
        return g;
    }

    /**
     * Null when the player belongs to no group, which the tests use to assert a kick or a leave.
     */
    static Row membership(Row player) { return world().find("gangs.members", "gangId", player.str("gangId")); }

    /** The texts of every row of the list view #ll_list (each row built by its adapter). */
    static String listText(Activity a) {
        // Rows are built fresh through getView with no recycled view, so rows outside the visible
        // area are included; a list with no adapter gives an empty string.
        ListView list = (ListView) view(a, "ll_list");
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) texts(adapter.getView(i, null, list), sb);
        return sb.toString();
    }

    /** The row of #ll_list that shows text (built by the adapter). */
    static View listRow(Activity a, String text) {
        ListView list = (ListView) view(a, "ll_list");
        // The first row whose text contains the given text wins; when none does, the error lists
        // the texts of all rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            texts(row, sb);
            if (sb.toString().contains(text)) return row;
        }
        throw new AssertionError("no row with " + text + " in " + listText(a));
    }

    /** Waits (at most 15 s) until no progress dialog shows and the app has posted nothing for 400 ms. */
    static void quiet() throws Exception {
        // Each pass records the request count, lets 400 ms pass, and repeats while a progress
        // dialog shows or new requests arrived. The deadline is checked only after a settle, so
        // the wait always lasts at least 400 ms, and at 15 s it simply returns without failing.
        long deadline = System.currentTimeMillis() + 15000;
        int n;
        do {
            n = requests(null).size();
            settle(400);
        } while ((shown(android.app.ProgressDialog.class) != null || requests(null).size() != n) && System.currentTimeMillis() < deadline);
    }

    /** The latest showing dialog of this class, or null. */
    static android.app.Dialog shown(Class<?> cls) {
        // Searched from the end so the most recently shown dialog wins; dismissed dialogs stay in
        // the list, hence the isShowing check.
        java.util.List<android.app.Dialog> all = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).isShowing() && cls.isInstance(all.get(i))) return all.get(i);
        return null;
    }

    static boolean received(String page, String key, String value) {
        // Compares through value.equals, so a request whose field is null counts as no match.
        return requests(page).stream().anyMatch(r -> value.equals(r.get(key)));
    }

    static java.util.List<com.zenlenix.stub.Request> requests(String page) {
        // A null page means every request; the checked exception is rethrown unchecked so that
        // this can be called inside BooleanSupplier lambdas, which cannot throw checked ones.
        try {
            return page == null ? server().received() : server().received(page);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(String what, java.util.function.BooleanSupplier cond) throws Exception {
        // On timeout the failure message carries every request the server received, one per line.
        if (waitUntil(cond, 15000)) return;
        StringBuilder sb = new StringBuilder();
        for (com.zenlenix.stub.Request r : server().received()) sb.append(r).append('\n');
        fail(what + "; the stand-in received:\n" + sb);
    }

    // ---- G1 gang groups ----

    @Test
    public void g1_createGroupListsCreatorAsBossAndVisitByCode() throws Exception {
        Activity dash = dashBoard();
        // Level 25 and 80 RP pass the creation gates that GangsRulesTest shows refusing level 24
        // and 10 RP; creating the group then spends 50 RP, taking 80 down to 30.
        level(25);
        rp(80);
        Row other = other("Bravo");
        // Another player's group with that player as boss (role 1), so the list has an entry and
        // there is a code to visit.
        Row theirs = group("Sharks", other, "1");
        Activity groups = open(dash, "btnGangs");
        assertTrue(groups instanceof GangGroupsActivity);
        waitFor("list", () -> view(groups, "ll_list").getVisibility() == View.VISIBLE);
        assertTrue(listText(groups).contains("Sharks"));

        click(groups, "btn_creategang");
        // The name is typed with spaces around it; the request must carry the trimmed name.
        type(groups, "editGangGroupName", "  Wolves ");
        click(groups, "btnOk");
        waitFor("created", () -> view(groups, "btn_mygang").getVisibility() == View.VISIBLE);
        assertEquals("Wolves", server().last("createganggroup.aspx").get("gangGroupName"));
        assertEquals(30, me().getInt("respectPoints"));
        assertTrue(listText(groups).contains("Wolves"));

        Activity mine = open(groups, "btn_mygang");
        assertTrue(mine instanceof VisitGangGroupActivity);
        // The creator appears as Chief, the label for role 1.
        waitFor("members", () -> listText(mine).contains("Ace|( Chief )"));

        // visit another group by its code
        Activity groups2 = open(dash, "btnGangs");
        waitFor("list", () -> view(groups2, "ll_list").getVisibility() == View.VISIBLE);
        type(groups2, "et_gangcode", theirs.str("code"));
        Activity visit = open(groups2, "btn_visit");
        assertTrue(visit instanceof VisitGangGroupActivity);
        // The visited group's name is shown upper-cased.
        waitFor("visited", () -> allText(visit).contains("SHARKS"));
        assertEquals(theirs.str("code"), server().last("getGangGroup.aspx").get("gangGroupCode"));
    }
    /** DashBoard → Gangs → My gang: the player's own group (Ace is its boss). */
    static Activity myGroup(Activity dash) throws Exception {
        // Waits for the member list, then for the war-invitation request, then for quiet, so the
        // caller's first click lands after the group screen's loads have finished.
        Activity groups = open(dash, "btnGangs");
        waitFor("my gang button", () -> view(groups, "btn_mygang").getVisibility() == View.VISIBLE);
        Activity mine = open(groups, "btn_mygang");
        assertTrue(mine instanceof VisitGangGroupActivity);
        waitFor("members", () -> listText(mine).contains("Ace"));
        waitFor("requests", () -> !requests("getGanggroupsWarInvitationList.aspx").isEmpty());
        quiet();
        return mine;
    }

    /** The tab is drawn as the chosen one (its darker background). */
    static boolean selected(Activity a, String tab) {
        // Only a ColorDrawable of exactly 0x99000000 counts; any other background means the tab is
        // not the chosen one.
        android.graphics.drawable.Drawable bg = view(a, tab).getBackground();
        return bg instanceof android.graphics.drawable.ColorDrawable && ((android.graphics.drawable.ColorDrawable) bg).getColor() == 0x99000000;
    }

    /** Clicks the button of the #ll_list row that shows rowText. */
    static void clickInRow(Activity a, String rowText, String buttonId) throws Exception {
        // The row comes from the adapter, so its button carries the listener the adapter set; the
        // id is looked up by name in the app's package, and settle(0) runs whatever the click
        // posted.
        View row = listRow(a, rowText);
        row.findViewById(a.getResources().getIdentifier(buttonId, "id", a.getPackageName())).performClick();
        settle(0);
    }

    // ---- G2 a gang group ----

    @Test
    public void g2_wallMessageShowsAfterRefreshAndBossGivesRoleAndKicks() throws Exception {
        Activity dash = dashBoard();
        Row bravo = other("Bravo"), charlie = other("Charlie");
        // Three members: the player as boss (1) and two others as drivers (0).
        group("Wolves", me(), "1", bravo, "0", charlie, "0");
        Activity mine = myGroup(dash);
        assertTrue(listText(mine).contains("Bravo|( Driver )"));

        click(mine, "btn_wall");
        waitFor("wall tab", () -> selected(mine, "btn_wall"));
        // quiet lets the wall tab's loading finish before the message is typed.
        quiet();
        type(mine, "et_postmsg", "Meet at the docks");
        click(mine, "btn_postmsg");
        waitFor("sent", () -> !requests("SendMessageGanggroup.aspx").isEmpty());
        // The posted message shows on the wall only after an explicit refresh.
        click(mine, "btn_refresh");
        waitFor("wall shows it", () -> listText(mine).contains("Meet at the docks"));
        click(mine, "btn_chat");
        waitFor("chat tab", () -> selected(mine, "btn_chat"));
        quiet();
        type(mine, "et_postmsg", "Ready");
        click(mine, "btn_postmsg");
        // Both tabs post through the same page; a chat message carries type 1.
        waitFor("chat sent", () -> received("SendMessageGanggroup.aspx", "type", "1"));

        click(mine, "btn_members");
        clickInRow(mine, "Bravo", "btn_assignrole");
        click(mine, "chk_wingmen");
        click(mine, "btnOk");
        // Choosing wingman stores role 2 on the membership row.
        waitFor("wingman", () -> membership(bravo).str("role").equals("2"));

        clickInRow(mine, "Charlie", "btn_assignrole");
        click(mine, "chk_kickout");
        click(mine, "btnOk");
        // Kicking out deletes the membership row, so membership returns null.
        waitFor("kicked", () -> membership(charlie) == null);
    }

    // ---- G3 war ----

    @Test
    public void g3_warShowsOpponentsAndFightSendsWarId() throws Exception {
        Activity dash = dashBoard();
        Row bravo = other("Bravo"), echo = other("Echo");
        Row wolves = group("Wolves", me(), "1", bravo, "0");
        Row sharks = group("Sharks", echo, "1");
        long now = System.currentTimeMillis();
        // A running war between the two groups: it started a second ago and ends ten minutes from
        // now, with every score at 0.
        Row war = new Row("id", world().nextId(), "groupA", wolves.str("id"), "groupB", sharks.str("id"),
                "startAt", now - 1000, "endAt", now + 600_000, "lootA", 0, "lootB", 0, "winsA", 0, "winsB", 0, "killsA", 0, "killsB", 0);
        world().list("gangs.wars").add(war);

        Activity groups = open(dash, "btnGangs");
        // The groups screen shows the war entry for a group that has a running war.
        waitFor("war entry", () -> view(groups, "ll_mywar").getVisibility() == View.VISIBLE);
        Activity warScreen = open(groups, "btn_mywar");
        assertTrue(warScreen instanceof WarActivity);
        // fightState being set is the sign that the war screen has loaded its data.
        waitFor("war loaded", () -> GameState.fightState != null);
        click(warScreen, "btn_fight");
        waitFor("opponents", () -> allText(warScreen).contains("Echo"));
        warScreen.findViewById(9090).performClick();
        Activity fight = follow(warScreen);
        assertTrue(fight instanceof FightActions);
        // The fight screen targets the opponent's gangId, and the fight request names the war by
        // its id.
        assertEquals(echo.getLong("gangId"), fight.getIntent().getLongExtra("targetId", 0));
        waitFor("fight sent", () -> received("doFights.aspx", "WarId", war.str("id")));

        click(warScreen, "btn_wall");
        type(warScreen, "et_postmsg", "Hold the line");
        click(warScreen, "btn_postmsg");
        // The post lands in gangs.groupMessages at once but shows on the war wall only after a
        // refresh.
        waitFor("posted", () -> world().find("gangs.groupMessages", "text", "Hold the line") != null);
        click(warScreen, "btn_refresh");
        waitFor("war wall shows it", () -> allText(warScreen).contains("Hold the line"));
    }

    // ---- G4 gang profile ----

    @Test
    public void g4_gangInfoShowsStatsAndLoadsWeaponsAndProperties() throws Exception {
        Activity dash = dashBoard();
        me().set("wins", 7);
        Activity info = open(dash, "btnMyStats");
        assertTrue(info instanceof GangInfoDialog);
        // Opening the profile asks for both the weapons list and the property info before the
        // checks below run.
        waitFor("weapons and properties asked", () -> !requests("getWeaponsList.aspx").isEmpty()
                && !requests("getPropertyInfo.aspx").isEmpty());
        assertEquals(me().str("friendCode"), text(info, "txtFriendCode"));
        // The weapons request is made for the player's own gangId.
        assertEquals(me().str("gangId"), server().last("getWeaponsList.aspx").get("gangId"));
    }

    // ---- G5 watch list ----

    @Test
    public void g5_watchedPlayerIsAddedFoughtAndRemoved() throws Exception {
        Activity dash = dashBoard();
        Row bravo = other("Bravo");
        synchronized (world()) {   // DashBoard's loads may be reading these lists
            world().list("jobs.owned").add(new Row("key", bravo.str("gangId") + ":12", "quantity", 2));    // Pistol x2
            world().list("shop.ownedPlots").add(new Row("key", bravo.str("gangId") + ":4", "level", 3));  // Night Club
        }
        Activity gang = open(dash, "btnMyGang");
        assertTrue(gang instanceof MyGang);
        // MyGang opens with an empty watch list, shown by its info text.
        waitFor("empty list", () -> view(gang, "txt_WatchListInfo").getVisibility() == View.VISIBLE);

        click(gang, "btnAddToWL");
        type(gang, "edtFriendCode_WL", bravo.str("friendCode"));
        click(gang, "btnAddByFC");
        waitFor("listed", () -> allText(gang).contains("Bravo"));
        // Exactly one watch-list row exists for the player after adding by friend code.
        assertEquals(1, world().findAll("gangs.watchlist", "gangId", me().str("gangId")).size());

        gang.findViewById(14000).performClick();
        settle(0);
        // Selecting the listed entry fills the detail fields with the watched gang's name.
        assertEquals("Bravo", text(gang, "txtGangName"));
        click(gang, "btnDetails_WL");
        Activity details = follow(gang);
        assertTrue(details instanceof GangInfoDialog);
        assertEquals(bravo.str("friendCode"), text(details, "txtFriendCode"));
        assertEquals("1", text(details, "txtGangSize"));   // a gang that has not logged in yet
        // The watched player's seeded weapon and plot rows must appear as child views in both
        // sections.
        waitFor("Bravo's weapons and properties", () -> ((ViewGroup) view(details, "Section_Weapons")).getChildCount() > 0
                && ((ViewGroup) view(details, "Section_Properties")).getChildCount() > 0);

        click(gang, "btnFight_WL");
        Activity fight = follow(gang);
        assertTrue(fight instanceof FightActions);
        assertEquals(bravo.getLong("gangId"), fight.getIntent().getLongExtra("targetId", 0));
        // A fight started from the watch list goes to fightBack.aspx, aimed at the watched gang.
        waitFor("fought", () -> received("fightBack.aspx", "targetId", bravo.str("gangId")));
        waitFor("the fight's answer", () -> screen(fight).contains("Bravo has not attacked you."));
        fight.onBackPressed();   // the player leaves the fight screen before the next action
        // Hands a cancelled result back to MyGang as if the fight screen had returned to it, so
        // the next button is pressed from that state.
        shadowOf(gang).receiveResult(new Intent(gang, FightActions.class), Activity.RESULT_CANCELED, null);

        click(gang, "btnAddToHitlist_WL");
        Activity hit = follow(gang);
        waitFor("bounty asked", () -> dialog() != null && screen(hit).contains("$12,000"));   // what addToHitlist.aspx charges
        hit.finish();

        click(gang, "btnRemove_WL");
        // Also waits for the progress dialog to close, so that it does not block the power-up
        // clicks below.
        waitFor("removed", () -> world().findAll("gangs.watchlist", "gangId", me().str("gangId")).isEmpty()
                && shown(android.app.ProgressDialog.class) == null);

        click(gang, "btn_pu_showhide");
        click(gang, "pu_checkbox");
        click(gang, "btn_save");
        // Turning the power-up on sends enable true together with the player's first power-up item
        // as the order.
        waitFor("power-up saved", () -> received("updatePowerUpOption.aspx", "enable", "true"));
        assertEquals(GameState.selectedProperty.getPowerupItems().get(0), server().last("updatePowerUpOption.aspx").get("poweruporder"));
    }

    // ---- G6 invitations ----

    @Test
    public void g6_invitationAcceptedOneRejectedThenRestRejected() throws Exception {
        Activity dash = dashBoard();
        Row bravo = other("Bravo"), charlie = other("Charlie"), delta = other("Delta");
        Row first = null, second = null;
        // Invitations from three senders, all addressed to the player; first and second keep the
        // first two rows for the accept and the single reject.
        for (Row sender : new Row[] { bravo, charlie, delta }) {
            Row i = new Row("id", world().nextId(), "gangId", me().str("gangId"), "senderId", sender.str("gangId"), "sender", sender.str("name"));
            world().list("gangs.invitations").add(i);
            if (first == null) first = i; else if (second == null) second = i;
        }
        String firstId = first.str("id"), secondId = second.str("id");
        Activity inv = open(dash, "btnInvitations");
        assertTrue(inv instanceof Invitations);
        waitFor("listed", () -> allText(inv).contains("Bravo") && allText(inv).contains("Delta"));

        inv.findViewById(1020).performClick();
        // Accepting sends the first invitation's id and makes both gangs size 2.
        waitFor("accepted", () -> received("acceptInvitations.aspx", "invitationIds", firstId));
        waitFor("gang grew", () -> me().getInt("gangSize") == 2 && bravo.getInt("gangSize") == 2);
        waitFor("relisted", () -> !allText(inv).contains("Bravo"));

        // The next click must reject the second invitation, leaving only the third one listed.
        inv.findViewById(1010).performClick();
        waitFor("rejected one", () -> received("rejectInvitationById.aspx", "invitationIds", secondId));
        waitFor("relisted", () -> !allText(inv).contains("Charlie") && allText(inv).contains("Delta"));

        click(inv, "btnRejectAll");
        // Rejecting all empties the invitation list, and a rejected sender's gang stays at size 1.
        waitFor("all rejected", () -> world().list("gangs.invitations").isEmpty());
        assertEquals(1, charlie.getInt("gangSize"));
    }

    // ---- G7 recruit ----

    @Test
    public void g7_recruitInvitesByFriendCodeAndEmail() throws Exception {
        Activity dash = dashBoard();
        Row bravo = other("Bravo");
        Activity recruit = open(dash, "GangBox");
        assertTrue(recruit instanceof Recruit);
        // Recruit asks for social-media friends as soon as it opens.
        waitFor("social friends asked", () -> !requests("getsocialmediafriends.aspx").isEmpty());

        type(recruit, "edtFriendCode", bravo.str("friendCode"));
        click(recruit, "btnInviteByFC");
        // An invitation by friend code is stored under the recipient's gangId.
        waitFor("invited", () -> world().find("gangs.invitations", "gangId", bravo.str("gangId")) != null);

        type(recruit, "edtEmailAddress", "newcomer@example.com");
        click(recruit, "btnInviteByEmail");
        waitFor("mailed", () -> !world().list("gangs.emailInvites").isEmpty());
        // Half a second more gives a second send time to show up; exactly one email request must
        // have been made.
        settle(500);
        assertEquals(1, server().received("inviteUserByEmail.aspx").size());
    }

    // ---- G8 armies ----

    @Test
    public void g8_armyListJoinWithSecretCodeShowsShoutOuts() throws Exception {
        // Only the logged-in state is needed here; the armies list is launched directly, not
        // through DashBoard.
        dashBoard();
        Row bravo = other("Bravo");
        // An army with one member and one shout-out, which can be joined with its secret code.
        Row army = new Row("id", world().nextId(), "name", "Night Army", "secretCode", "K9X2");
        world().list("gangs.armies").add(army);
        world().list("gangs.armyMembers").add(new Row("armyId", army.str("id"), "gangId", bravo.str("gangId")));
        world().list("gangs.armyShoutOuts").add(new Row("armyId", army.str("id"), "senderId", bravo.str("gangId"),
                "text", "Rally at midnight", "at", System.currentTimeMillis()));

        Activity list = launch(ArmiesList.class);
        waitFor("armies", () -> allText(list).contains("Night Army"));
        list.findViewById(550).performClick();
        Activity join = follow(list);
        assertTrue(join instanceof JoinArmy);
        type(join, "edtArmySecretCode", "K9X2");
        click(join, "btnConfirm");
        waitFor("joined", () -> world().find("gangs.armyMembers", "gangId", me().str("gangId")) != null);
        // Waits past the progress dialog for the confirmation, whose positive button leads on to
        // the shout-out screen.
        waitFor("ok dialog", () -> dialog() != null && !(dialog() instanceof android.app.ProgressDialog));   // not "Joining"
        ((android.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        Activity shouts = follow(join);
        assertTrue(shouts instanceof ArmyShoutOut);
        waitFor("shout-outs", () -> allText(shouts).contains("Rally at midnight"));

        Activity post = open(shouts, "btnShoutArmy");
        assertTrue(post instanceof PostShoutOutArmy);
        type(post, "txtPostShoutOutArmy", "Count me in");
        click(post, "btn_PostShoutOutArmy");
        waitFor("shouted", () -> world().find("gangs.armyShoutOuts", "text", "Count me in") != null);
        // Leaving removes the player's army membership row.
        click(shouts, "btnLeaveArmy");
        waitFor("left", () -> world().find("gangs.armyMembers", "gangId", me().str("gangId")) == null);
    }
    @Test
    public void g8_armyCreatedFromTheRpShop() throws Exception {
        Activity dash = dashBoard();
        // 80 RP covers the army; creating it spends 50, taking 80 down to 30, first on the server
        // row and then in GameState.
        rp(80);
        Activity shop = open(dash, "btnGodfather");
        // Categories and offers are found by their tags: a Number for a category, a Feature for an
        // offer.
        waitFor("categories", () -> tagged(shop, t -> t instanceof Number && ((Number) t).intValue() == 2) != null);
        tagged(shop, t -> t instanceof Number && ((Number) t).intValue() == 2).performClick();   // the "Gang" category
        waitFor("offers", () -> tagged(shop, t -> t instanceof Feature && ((Feature) t).getId() == 10) != null);
        tagged(shop, t -> t instanceof Feature && ((Feature) t).getId() == 10).performClick();
        Activity create = follow(shop);
        assertTrue(create instanceof CreateArmy);
        type(create, "edtArmyName", "Iron Fist");
        type(create, "edtArmySecretCode", "AB12");
        click(create, "chkTerms");
        click(create, "btnCreateArmy");
        waitFor("created", () -> world().find("gangs.armies", "name", "Iron Fist") != null);
        assertEquals(30, me().getInt("respectPoints"));
        waitFor("deducted", () -> GameState.selectedProperty.getRespectPoints() == 30);
        // GameState keeps the new army as the player's own.
        assertEquals("Iron Fist", GameState.selectedProperty.getArmy().getName());
    }

    /** The first view (rows of list views included) whose tag matches. */
    static View tagged(Activity a, java.util.function.Predicate<Object> tag) {
        // Searches the activity's whole window, starting at its decor view.
        return tagged(a.getWindow().getDecorView(), tag);
    }

    static View tagged(View v, java.util.function.Predicate<Object> tag) {
        // Depth first, testing a view's own tag before its children. An adapter view's rows are
        // built through its adapter, so rows not laid out are searched too, while other view
        // groups are searched through their children. The first match is returned, or null when
        // none matches.
        if (v.getTag() != null && tag.test(v.getTag())) return v;
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View found = tagged(list.getAdapter().getView(i, null, (ViewGroup) v), tag);
                if (found != null) return found;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }
}
