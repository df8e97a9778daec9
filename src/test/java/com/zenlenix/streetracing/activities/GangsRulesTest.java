/*
 * Checks the refusals and edge paths of the gang screens with GangsJobsTest's helpers, brought in
 * through a static import: level and RP gates, blank or taken names, unknown codes, role rules,
 * renaming costs, watch-list and army refusals, and war requests between groups. A refusal made in
 * the app is proved by the absence of any request to its page, and a refusal made by the server by
 * the message it answers with.
 */
package com.zenlenix.streetracing.activities;

import static com.zenlenix.streetracing.activities.GangsJobsTest.*;
import static com.zenlenix.streetracing.lite5pp.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.Views.RefillDialog;
import com.zenlenix.stub.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths the gang jobs rest on: level and RP gates, role rules, name checks, failed replies. */
@RunWith(RobolectricTestRunner.class)
public class GangsRulesTest {

    /**
     * Text of the latest showing dialog, so call it only once a dialog is expected.
     */
    private static String dialogText() {
        return text(dialog());
    }

    /**
     * Collects every text inside the dialog's window.
     */
    private static String text(android.app.Dialog d) {
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    @Test
    public void createNeedsLevel25AndRpAndANameAndVisitByUnknownCodeStays() throws Exception {
        Activity dash = dashBoard();
        // Below level 25 the create button opens a RefillDialog instead of the name form.
        level(24);
        Activity groups = open(dash, "btnGangs");
        waitFor("loaded", () -> view(groups, "btn_creategang").getVisibility() == View.VISIBLE);
        click(groups, "btn_creategang");
        assertTrue(dialog() instanceof RefillDialog);
        dialog().dismiss();

        level(25);
        // At level 25 but with only 10 RP, confirming a name opens InAppProducts.
        rp(10);
        click(groups, "btn_creategang");
        type(groups, "editGangGroupName", "Wolves");
        click(groups, "btnOk");
        assertTrue(next(groups) instanceof InAppProducts);

        rp(80);
        click(groups, "btn_creategang");
        // A blank name is refused with a toast before any request is sent.
        type(groups, "editGangGroupName", "   ");
        click(groups, "btnOk");
        assertEquals(groups.getString(com.zenlenix.streetracing.lite5pp.R.string.msg_creat_gang_text), toast());

        // A group named Wolves already exists, so the server refuses the name.
        group("Wolves", other("Bravo"), "1");
        click(groups, "btn_creategang");
        type(groups, "editGangGroupName", "Wolves");
        click(groups, "btnOk");
        waitFor("taken", () -> toast().equals("The name Wolves is taken."));
        // Only the taken name reached the server, and the refused create spent no RP, leaving 80.
        assertEquals(1, requests("createganggroup.aspx").size());
        assertEquals(80, me().getInt("respectPoints"));

        type(groups, "et_gangcode", "NOPE");
        click(groups, "btn_visit");
        waitFor("unknown code", () -> toast().equals("No gang group with that code."));
        // An unknown code brings a toast and opens no screen.
        assertNull(next(groups));
    }

    @Test
    public void joinNeedsLevel10ThenSendsARequest() throws Exception {
        Activity dash = dashBoard();
        Row sharks = group("Sharks", other("Echo"), "1");
        // Level 9 is one short of joining: the button opens a RefillDialog and no join request is
        // sent.
        level(9);
        Activity groups = open(dash, "btnGangs");
        waitFor("loaded", () -> view(groups, "ll_list").getVisibility() == View.VISIBLE);
        type(groups, "et_gangcode", sharks.str("code"));
        Activity visit = open(groups, "btn_visit");
        waitFor("visited", () -> view(visit, "btn_join_gang").getVisibility() == View.VISIBLE);
        click(visit, "btn_join_gang");
        assertTrue(dialog() instanceof RefillDialog);
        dialog().dismiss();
        assertTrue(requests("joinGangGroup.aspx").isEmpty());

        // At level 10 the request is stored in gangs.joinRequests and a toast confirms it.
        level(10);
        click(visit, "btn_join_gang");
        waitFor("asked", () -> world().find("gangs.joinRequests", "gangId", me().str("gangId")) != null);
        waitFor("told", () -> toast().equals("Your request to join Sharks was sent."));
    }

    @Test
    public void bossAcceptsJoinRequestAndWarAndAddsFighter() throws Exception {
        Activity dash = dashBoard();
        Row bravo = other("Bravo"), delta = other("Delta");
        Row wolves = group("Wolves", me(), "1", bravo, "0");
        Row sharks = group("Sharks", other("Echo"), "1");
        // A pending join request from delta and a war request from Sharks, both aimed at Wolves.
        world().list("gangs.joinRequests").add(new Row("groupId", wolves.str("id"), "gangId", delta.str("gangId")));
        world().list("gangs.warRequests").add(new Row("requesterId", sharks.str("id"), "targetId", wolves.str("id")));
        Activity mine = myGroup(dash);

        // Marking bravo as a fighter sets fighter 1 on the membership row.
        clickInRow(mine, "Bravo", "btn_addToFighters");
        waitFor("fighter", () -> membership(bravo).getInt("fighter") == 1);
        quiet();

        click(mine, "gangs_invitations");
        waitFor("requests shown", () -> shown(InvitationsDialog.class) != null && text(shown(InvitationsDialog.class)).contains("Delta"));
        // This button in the requests dialog takes delta in, after which delta has a membership
        // row.
        shown(InvitationsDialog.class).findViewById(6010).performClick();
        waitFor("joined", () -> membership(delta) != null);
        quiet();

        click(mine, "gangs_invitations");
        waitFor("war request shown", () -> shown(InvitationsDialog.class) != null && text(shown(InvitationsDialog.class)).contains("Sharks"));
        // Accepting the war request creates a war row and opens WarActivity.
        shown(InvitationsDialog.class).findViewById(6030).performClick();
        waitFor("war", () -> !world().list("gangs.wars").isEmpty());
        assertTrue(follow(mine) instanceof WarActivity);
    }

    @Test
    public void roleRulesSameRoleRefusedAndBossHandsOverOnLeaving() throws Exception {
        Activity dash = dashBoard();
        Row bravo = other("Bravo");
        // bravo already holds role 2, the wingman role.
        group("Wolves", me(), "1", bravo, "2");
        Activity mine = myGroup(dash);

        clickInRow(mine, "Bravo", "btn_assignrole");
        click(mine, "chk_wingmen");
        click(mine, "btnOk");
        // Giving a member the role they already hold is refused with a toast and sends no assign
        // request.
        assertEquals(mine.getString(com.zenlenix.streetracing.lite5pp.R.string.msg_member_already_have_this_role_err), toast());
        click(mine, "btnClose");
        assertTrue(requests("assignGangGroupRole.aspx").isEmpty());

        // A boss who leaves names an heir by gang name; the heir becomes role 1 and the request
        // carries the heir's gangId.
        click(mine, "btn_leave_gang");
        type(mine, "editGangName", "Bravo");
        click(mine, "btnOk");
        waitFor("handed over", () -> membership(me()) == null && membership(bravo).str("role").equals("1"));
        assertEquals(bravo.str("gangId"), server().last("LeaveOrTranserGanggroup.aspx").get("MembergangId"));
    }

    @Test
    public void wingmanGetsNoRoleButtonsAndLeavesWithoutHeir() throws Exception {
        Activity dash = dashBoard();
        Row bravo = other("Bravo");
        // Here the player is the wingman (2) and bravo is the boss (1).
        group("Wolves", bravo, "1", me(), "2");
        Activity mine = myGroup(dash);
        // A wingman sees no assign-role button on member rows.
        assertEquals(View.GONE, listRow(mine, "Bravo").findViewById(
                mine.getResources().getIdentifier("btn_assignrole", "id", mine.getPackageName())).getVisibility());

        // A member who is not the boss leaves with no heir prompt, and the request carries
        // MembergangId 0.
        click(mine, "btn_leave_gang");
        waitFor("left", () -> membership(me()) == null);
        assertEquals("0", server().last("LeaveOrTranserGanggroup.aspx").get("MembergangId"));
    }

    @Test
    public void renameChecksNameAndRpThenSpendsRp() throws Exception {
        Activity dash = dashBoard();
        Row wolves = group("Wolves", me(), "1");
        // 10 RP is too little to rename, so both of the first two attempts are refused.
        rp(10);
        Activity mine = myGroup(dash);
        click(mine, "btn_viewstats_gang");
        click(mine, "btnChangGangName");
        android.app.Dialog rename = dialog();

        rename("Pack Wolves", rename);
        // Pack Wolves fails on the name even though RP is also short, so the name is checked
        // before the RP.
        assertTrue(dialogText().contains(mine.getString(com.zenlenix.streetracing.lite5pp.R.string.msg_gg_name_error)));
        dialog().dismiss();
        rename("Pack", rename);
        assertTrue(dialogText().contains(mine.getString(com.zenlenix.streetracing.lite5pp.R.string.msg_gg_insufficient_respectpoints)));
        dialog().dismiss();
        // Neither refusal reached the server.
        assertTrue(requests("availgfoffer.aspx").isEmpty());

        // With 50 RP the rename goes through and spends 20, taking 50 down to 30; the title then
        // shows the new name upper-cased.
        rp(50);
        rename("Pack", rename);
        waitFor("renamed", () -> wolves.str("name").equals("Pack"));
        assertEquals("3001", server().last("availgfoffer.aspx").get("offerId"));
        assertEquals(30, me().getInt("respectPoints"));
        waitFor("title", () -> ((TextView) view(mine, "txt_ganggroupname")).getText().toString().equals("PACK"));
        assertEquals(30, GameState.selectedProperty.getRespectPoints());
    }

    private static void rename(String name, android.app.Dialog dialog) throws Exception {
        // Ids are looked up by name in the dialog's own package, and the field is set directly
        // rather than typed.
        int id = dialog.getContext().getResources().getIdentifier("editGangName", "id", dialog.getContext().getPackageName());
        ((TextView) dialog.findViewById(id)).setText(name);
        dialog.findViewById(dialog.getContext().getResources().getIdentifier("btnOk", "id", dialog.getContext().getPackageName())).performClick();
        settle(0);
    }

    @Test
    public void watchListAndArmyRefusals() throws Exception {
        Activity dash = dashBoard();
        Activity gang = open(dash, "btnMyGang");
        waitFor("loaded", () -> view(gang, "txt_WatchListInfo").getVisibility() == View.VISIBLE);
        click(gang, "btnAddToWL");
        // The player's own friend code is refused in the app, with no request sent.
        type(gang, "edtFriendCode_WL", me().str("friendCode"));
        click(gang, "btnAddByFC");
        assertTrue(dialogText().contains(gang.getString(com.zenlenix.streetracing.lite5pp.R.string.msg_own_fricode)));
        dialog().dismiss();
        assertTrue(requests("addToWatchList.aspx").isEmpty());
        // An unknown code does reach the server, which answers with the refusal shown in a dialog.
        type(gang, "edtFriendCode_WL", "ZZ999");
        click(gang, "btnAddByFC");
        waitFor("refused", () -> dialog() != null && dialogText().contains("No gang has the friend code ZZ999."));

        Row army = new Row("id", world().nextId(), "name", "Night Army", "secretCode", "K9X2");
        world().list("gangs.armies").add(army);
        Activity list = launch(ArmiesList.class);
        waitFor("armies", () -> allText(list).contains("Night Army"));
        list.findViewById(550).performClick();
        Activity join = follow(list);
        // A wrong secret code is refused with a dialog before any join request is sent.
        type(join, "edtArmySecretCode", "0000");
        click(join, "btnConfirm");
        assertNotNull(dialog());
        assertTrue(requests("joinArmy.aspx").isEmpty());
    }
    @Test
    public void bossChallengesAnotherGroupAndReadsWarHistory() throws Exception {
        Activity dash = dashBoard();
        Row wolves = group("Wolves", me(), "1");
        Row sharks = group("Sharks", other("Echo"), "1");
        Row tigers = group("Tigers", other("Fox"), "1");
        long now = System.currentTimeMillis();
        // A finished war, which ended a minute ago, in which wolves led in loot, wins and kills.
        world().list("gangs.wars").add(new Row("id", world().nextId(), "groupA", wolves.str("id"), "groupB", tigers.str("id"),
                "startAt", now - 900_000, "endAt", now - 60_000, "lootA", 500, "lootB", 0, "winsA", 3, "winsB", 1, "killsA", 1, "killsB", 0));
        Activity mine = myGroup(dash);
        click(mine, "btn_wars");
        waitFor("history", () -> listText(mine).contains("Tigers"));
        clickInRow(mine, "Tigers", "btn_view_warhistory");
        assertTrue(shown(WarDetailsDialog.class) != null);
        // The history dialog names wolves as the winner.
        assertTrue(text(shown(WarDetailsDialog.class)).contains("WOLVES WON THE WAR."));
        shown(WarDetailsDialog.class).dismiss();

        Activity groups = open(dash, "btnGangs");
        waitFor("loaded", () -> view(groups, "ll_list").getVisibility() == View.VISIBLE);
        type(groups, "et_gangcode", sharks.str("code"));
        Activity visit = open(groups, "btn_visit");
        waitFor("visited", () -> view(visit, "btn_fight_gang").getVisibility() == View.VISIBLE);
        // The fight button on another group's page sends a war request to that group, stored with
        // the group's id as target.
        click(visit, "btn_fight_gang");
        waitFor("challenged", () -> world().find("gangs.warRequests", "targetId", sharks.str("id")) != null);
        waitFor("told", () -> toast().equals("War request sent to Sharks."));
    }
}
