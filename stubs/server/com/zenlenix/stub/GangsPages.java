package com.zenlenix.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Pages of the Gangs area (my gang, gang groups, wars, armies, recruiting). How to add a page: see the comment of GameServer.
 * <ul>
 * <li>Gang groups ("gangs.groups": id, name, code, message, renameInfo) and memberships ("gangs.members": groupId,
 * gangId, role "1" boss / "2" wingman / "0" member, fighter 0/1). Counts, wins and reputation are worked out from
 * the memberships and wars. Join requests ("gangs.joinRequests": groupId, gangId), war requests
 * ("gangs.warRequests": requesterId, targetId), group wall and chat ("gangs.groupMessages": groupId, type 0 wall /
 * 1 chat, senderId, at).</li>
 * <li>Wars ("gangs.wars": id, groupA, groupB, startAt, endAt, lootA/B, winsA/B, killsA/B): an accepted war request
 * waits {@link #WAR_WAIT_MS}, then runs {@link #WAR_RUN_MS}. The war screen's wall and chat are the groups'; its
 * events ("gangs.warEvents": warId, author, text, at) come from {@link #recordWarFight}.</li>
 * <li>Watch list: NewsPages.WATCH_LIST rows {gangId, memberId}. Invitations to join a gang ("gangs.invitations":
 * id, gangId = invited player, senderId, sender) come from Recruit; accepting one grows both gangs.</li>
 * <li>Armies ("gangs.armies": id, name, secretCode), members ("gangs.armyMembers": armyId, gangId) and shout-outs
 * ("gangs.armyShoutOuts": armyId, senderId, text, at).</li>
 * </ul>
 * Reply shapes: see the "gangs" section of ResponseParser. Group ids come as the app's doubles ("1001.0").
 */
final class GangsPages {
    private GangsPages() {}

    static final int GROUP_CREATE_COST = 50;
    static final int GROUP_RENAME_COST = 20;
    static final long WAR_WAIT_MS = 60_000;
    static final long WAR_RUN_MS = 600_000;
    static final int WATCH_PAGE = 10;

    static void register(GameServer server) {
        // ---- gang groups ----
        server.page("getGangGroups.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            List<Row> groups = new ArrayList<>();
            for (Row g : world.list("gangs.groups")) groups.add(groupRow(world, g));
            List<Row> newest = new ArrayList<>(groups);
            newest.sort(Comparator.comparingLong((Row g) -> g.getLong("id")).reversed());
            List<Row> random = new ArrayList<>(groups);
            java.util.Collections.rotate(random, world.nextId() % Math.max(1, random.size()));
            List<Row> warsWon = new ArrayList<>(groups);
            warsWon.sort(Comparator.comparingInt((Row g) -> g.getInt("warsWon")).reversed());
            List<Row> respected = new ArrayList<>(groups);
            respected.sort(Comparator.comparingInt((Row g) -> g.getInt("reputation")).reversed());
            return myState(world, player, Reply.success()).put("createCost", GROUP_CREATE_COST)
                    .list(null, "NewGroup", newest).list(null, "RandomGroup", random)
                    .list(null, "WarsWonGroup", warsWon).list(null, "RespectedGroup", respected);
        });
        server.page("createganggroup.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            String name = req.get("gangGroupName").trim();
            if (membership(world, player) != null) return Reply.failure("You are already in a gang group.");
            if (name.isEmpty()) return Reply.failure("Please enter a gang group name.");
            if (world.find("gangs.groups", "name", name) != null) return Reply.failure("The name " + name + " is taken.");
            if (player.getInt("respectPoints") < GROUP_CREATE_COST) return Reply.failure("You need " + GROUP_CREATE_COST + " RP.");
            player.add("respectPoints", -GROUP_CREATE_COST);
            int id = world.nextId();
            world.list("gangs.groups").add(new Row("id", id, "name", name, "code", "GG" + id, "message", "",
                    "renameInfo", GROUP_RENAME_COST));
            world.list("gangs.members").add(new Row("groupId", id, "gangId", player.str("gangId"), "role", "1", "fighter", 0));
            return myState(world, player, Reply.success("Gang group " + name + " created."));
        });
        server.page("getGangGroup.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            long id = num(req.get("gangGroupId"));
            Row g = id != 0 ? group(world, id) : world.find("gangs.groups", "code", req.get("gangGroupCode").trim());
            if (g == null && id == 0 && membership(world, player) != null) {   // "my gang" before the app knows its id
                g = group(world, membership(world, player).getLong("groupId"));
            }
            if (g == null) return Reply.failure("No gang group with that code.");
            Reply r = myState(world, player, Reply.success()).putAll(groupRow(world, g));
            List<Row> members = new ArrayList<>();
            List<Row> fighters = new ArrayList<>();
            for (Row m : world.findAll("gangs.members", "groupId", g.str("id"))) {
                Row gang = gangRow(world, world.player(m.str("gangId")), m);
                members.add(gang);
                if (m.getInt("fighter") == 1) fighters.add(gang);
            }
            r.list(null, "Member", members).list(null, "Fighter", fighters)
                    .list(null, "WallMessage", messages(world, g, 0)).list(null, "ChatMessage", messages(world, g, 1));
            for (Row w : world.list("gangs.wars")) {
                if (w.str("groupA").equals(g.str("id")) || w.str("groupB").equals(g.str("id"))) r.item("War", warRow(world, w, g));
            }
            return r;
        });
        server.page("getGanggroupsWarInvitationList.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row g = group(world, num(req.get("gangGroupId")));
            if (g == null) return Reply.failure("No such gang group.");
            Reply r = Reply.success();
            for (Row j : world.findAll("gangs.joinRequests", "groupId", g.str("id"))) {
                r.item("JoinRequest", gangRow(world, world.player(j.str("gangId")), null));
            }
            for (Row w : world.findAll("gangs.warRequests", "targetId", g.str("id"))) {
                Row requester = group(world, w.getLong("requesterId"));
                if (requester != null) r.item("WarInvitation", groupRow(world, requester));
            }
            return r;
        });
        server.page("RefereshMessageGanggroup.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row g = group(world, num(req.get("gangGroupId")));
            if (g == null) return Reply.failure("No such gang group.");
            int type = req.getInt("type", 0) == 0 ? 0 : 1;
            List<Row> list = messages(world, g, type);
            return Reply.success(type == 0 ? "Wall refreshed." : "Chat refreshed.").put("type", type)
                    .list(null, type == 0 ? "WallMessage" : "ChatMessage", list);
        });
        server.page("SendMessageGanggroup.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row g = group(world, num(req.get("gangGroupId")));
            if (g == null) return Reply.failure("No such gang group.");
            Row me = membership(world, player);
            int type = req.getInt("type", 0) == 0 ? 0 : 1;
            if (type == 1 && (me == null || !me.str("groupId").equals(g.str("id")))) {
                return Reply.failure("Only members can chat.");
            }
            String text = req.get("message").trim();
            if (text.isEmpty()) return Reply.failure("Please enter a message.");
            world.list("gangs.groupMessages").add(new Row("groupId", g.str("id"), "type", type,
                    "senderId", player.str("gangId"), "text", text, "at", System.currentTimeMillis()));
            return Reply.success(type == 0 ? "Posted on the wall." : "Message sent.");
        });
        server.page("joinGangGroup.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row g = group(world, num(req.get("gangGroupId")));
            if (g == null) return Reply.failure("No such gang group.");
            if (membership(world, player) != null) return Reply.failure("Leave your gang group first.");
            for (Row j : world.findAll("gangs.joinRequests", "gangId", player.str("gangId"))) {
                if (j.str("groupId").equals(g.str("id"))) return Reply.failure("You already asked to join " + g.str("name") + ".");
            }
            world.list("gangs.joinRequests").add(new Row("groupId", g.str("id"), "gangId", player.str("gangId")));
            return Reply.success("Your request to join " + g.str("name") + " was sent.");
        });
        server.page("acceptjoingangGroupRequest.aspx", (req, world) -> {
            Row player = world.player(req);
            Row g = group(world, num(req.get("groupid")));
            Reply denied = leaderOnly(world, player, g, false);
            if (denied != null) return denied;
            Row request = joinRequest(world, g, req.get("sendergangid"));
            if (request == null) return Reply.failure("That request is gone.");
            world.list("gangs.joinRequests").remove(request);
            Row gang = world.player(request.str("gangId"));
            if (gang == null || membership(world, gang) != null) return Reply.failure("That gang is already in a gang group.");
            world.list("gangs.members").add(new Row("groupId", g.str("id"), "gangId", gang.str("gangId"), "role", "0", "fighter", 0));
            world.list("gangs.joinRequests").removeIf(j -> j.str("gangId").equals(gang.str("gangId")));
            return Reply.success(gang.str("name") + " joined " + g.str("name") + ".");
        });
        server.page("rejectGangGroupInvitation.aspx", (req, world) -> {
            Row player = world.player(req);
            Row g = group(world, num(req.get("GangGroupid")));
            Reply denied = leaderOnly(world, player, g, false);
            if (denied != null) return denied;
            Row request = joinRequest(world, g, req.get("SendergangId"));
            if (request == null) return Reply.failure("That request is gone.");
            world.list("gangs.joinRequests").remove(request);
            return Reply.success("Request rejected.");
        });
        server.page("assignGangGroupRole.aspx", (req, world) -> {
            Row player = world.player(req);
            Row g = group(world, num(req.get("gangGroupId")));
            Reply denied = leaderOnly(world, player, g, true);
            if (denied != null) return denied;
            Row target = member(world, g, req.get("MembergangId"));
            if (target == null) return Reply.failure("That gang is not in your group.");
            String role = String.valueOf(req.getInt("gangGroupRole", 0));
            if (!role.equals("0") && !role.equals("1") && !role.equals("2")) return Reply.failure("Unknown role.");
            if (target.str("role").equals(role)) return Reply.failure("The member already has this role.");
            target.set("role", role);
            if (role.equals("1")) membership(world, player).set("role", "0");   // one boss: the old boss steps down
            return myState(world, player, Reply.success(world.player(target.str("gangId")).str("name") + " is now "
                    + (role.equals("1") ? "the boss." : role.equals("2") ? "a wingman." : "a member.")));
        });
        server.page("KickOutGanggroupMember.aspx", (req, world) -> {
            Row player = world.player(req);
            Row g = group(world, num(req.get("gangGroupId")));
            Reply denied = leaderOnly(world, player, g, true);
            if (denied != null) return denied;
            Row target = member(world, g, req.get("MembergangId"));
            if (target == null) return Reply.failure("That gang is not in your group.");
            if (target.str("gangId").equals(player.str("gangId"))) return Reply.failure("You cannot kick yourself out.");
            world.list("gangs.members").remove(target);
            return Reply.success(world.player(target.str("gangId")).str("name") + " was kicked out.");
        });
        server.page("gangGroupAddRemoveFighters.aspx", (req, world) -> {
            Row player = world.player(req);
            Row me = player == null ? null : membership(world, player);
            if (me == null) return Reply.failure("You are not in a gang group.");
            Reply denied = leaderOnly(world, player, group(world, me.getLong("groupId")), false);
            if (denied != null) return denied;
            Row target = member(world, group(world, me.getLong("groupId")), req.get("targetId"));
            if (target == null) return Reply.failure("That gang is not in your group.");
            boolean add = req.getInt("addRemove", 1) == 1;
            target.set("fighter", add ? 1 : 0);
            String name = world.player(target.str("gangId")).str("name");
            return Reply.success(add ? name + " was added to the fighters." : name + " was removed from the fighters.");
        });
        server.page("LeaveOrTranserGanggroup.aspx", (req, world) -> {
            Row player = world.player(req);
            Row me = player == null ? null : membership(world, player);
            if (me == null || !me.str("groupId").equals(String.valueOf(num(req.get("gangGroupId"))))) {
                return Reply.failure("You are not in that gang group.");
            }
            Row g = group(world, me.getLong("groupId"));
            if (me.str("role").equals("1")) {
                Row heir = member(world, g, req.get("MembergangId"));
                if (heir != null && heir != me) {
                    heir.set("role", "1");
                } else if (world.findAll("gangs.members", "groupId", g.str("id")).size() > 1) {
                    return Reply.failure("Choose a new boss first.");
                }
            }
            world.list("gangs.members").remove(me);
            if (world.findAll("gangs.members", "groupId", g.str("id")).isEmpty()) world.list("gangs.groups").remove(g);
            return myState(world, player, Reply.success("You left " + g.str("name") + "."));
        });
        // ---- wars ----
        server.page("warRequest.aspx", (req, world) -> {
            Row player = world.player(req);
            Row mine = group(world, num(req.get("RequesterWARgangGroupid")));
            Reply denied = leaderOnly(world, player, mine, false);
            if (denied != null) return denied;
            Row target = group(world, num(req.get("TargetWarRequestGangGroupid")));
            if (target == null || target == mine) return Reply.failure("Choose another gang group.");
            if (war(world, mine) != null || war(world, target) != null) return Reply.failure("One of the groups is already at war.");
            for (Row w : world.findAll("gangs.warRequests", "requesterId", mine.str("id"))) {
                if (w.str("targetId").equals(target.str("id"))) return Reply.failure("You already challenged " + target.str("name") + ".");
            }
            world.list("gangs.warRequests").add(new Row("requesterId", mine.str("id"), "targetId", target.str("id")));
            return Reply.success("War request sent to " + target.str("name") + ".");
        });
        server.page("acceptWarRequest.aspx", (req, world) -> {
            Row player = world.player(req);
            Row mine = group(world, num(req.get("groupid")));
            Reply denied = leaderOnly(world, player, mine, false);
            if (denied != null) return denied;
            Row request = null;
            for (Row w : world.findAll("gangs.warRequests", "targetId", mine.str("id"))) {
                if (w.str("requesterId").equals(String.valueOf(num(req.get("requesterGangGroupid"))))) request = w;
            }
            if (request == null) return Reply.failure("That war request is gone.");
            world.list("gangs.warRequests").remove(request);
            Row enemy = group(world, request.getLong("requesterId"));
            if (req.getInt("isReject", 0) == 1) return Reply.success("War request from " + enemy.str("name") + " rejected.");
            if (war(world, mine) != null || war(world, enemy) != null) return Reply.failure("One of the groups is already at war.");
            long now = System.currentTimeMillis();
            world.list("gangs.wars").add(new Row("id", world.nextId(), "groupA", enemy.str("id"), "groupB", mine.str("id"),
                    "startAt", now + WAR_WAIT_MS, "endAt", now + WAR_WAIT_MS + WAR_RUN_MS, "lootA", 0, "lootB", 0,
                    "winsA", 0, "winsB", 0, "killsA", 0, "killsB", 0));
            return myState(world, player, Reply.success("The war against " + enemy.str("name") + " starts soon."));
        });
        server.page("getWar.aspx", (req, world) -> {
            Row player = world.player(req);
            Row me = player == null ? null : membership(world, player);
            if (me == null) return Reply.failure("You are not in a gang group.");
            Row mine = group(world, me.getLong("groupId"));
            Row w = lastWar(world, mine);
            if (w == null) return Reply.failure("Your gang group is not at war.");
            boolean weAreA = w.str("groupA").equals(mine.str("id"));
            Row enemy = group(world, w.getLong(weAreA ? "groupB" : "groupA"));
            String us = weAreA ? "A" : "B", them = weAreA ? "B" : "A";
            long now = System.currentTimeMillis();
            Reply r = myState(world, player, Reply.success()).put("id", w.str("id"))
                    .put("state", now < w.getLong("startAt") ? 1 : 2)
                    .put("primaryTimeLeft", Math.max(0, (w.getLong("startAt") - now) / 1000))
                    .put("secondaryTimeLeft", Math.max(0, (w.getLong("endAt") - Math.max(now, w.getLong("startAt"))) / 1000))
                    .put("fightStatus", now < w.getLong("startAt") ? "waiting" : now < w.getLong("endAt") ? "running" : "over")
                    .put("reputation", reputation(world, mine))
                    .put("lootA", w.getLong("loot" + us)).put("lootB", w.getLong("loot" + them))
                    .put("winsA", w.getInt("wins" + us)).put("winsB", w.getInt("wins" + them))
                    .put("killsA", w.getInt("kills" + us)).put("killsB", w.getInt("kills" + them))
                    .put("myGangName", mine.str("name")).put("opponentGangName", enemy == null ? "" : enemy.str("name"))
                    .list(null, "MyMember", fighters(world, mine)).list(null, "OpponentMember", fighters(world, enemy))
                    .list(null, "WallPost", messages(world, mine, 0)).list(null, "ChatPost", messages(world, mine, 1));
            if (now >= w.getLong("startAt")) {
                r.item("Event", new Row("author", mine.str("name"), "description", "The war against "
                        + (enemy == null ? "" : enemy.str("name")) + " started.", "iconPath", ago(w.getLong("startAt"))));
            }
            List<Row> events = new ArrayList<>();
            for (Row e : world.findAll("gangs.warEvents", "warId", w.str("id"))) {
                events.add(0, new Row("author", e.str("author"), "description", e.str("text"), "iconPath", ago(e.getLong("at"))));
            }
            r.list(null, "Event", events);
            if (now >= w.getLong("endAt")) r.item("Result", warRow(world, w, mine));
            return r;
        });
        // ---- watch list ----
        server.page("getWatchList.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            List<Row> watched = world.findAll(NewsPages.WATCH_LIST, "gangId", player.str("gangId"));
            int page = Math.max(0, req.getInt("pageNumber", 0));
            int from = Math.min(page * WATCH_PAGE, watched.size()), to = Math.min(from + WATCH_PAGE, watched.size());
            List<Row> members = new ArrayList<>();
            for (Row w : watched.subList(from, to)) {
                Row m = world.player(w.str("memberId"));
                if (m != null) members.add(gangRow(world, m, null).set("cash", NewsPages.bountyFor(m)));   // MyGang's hit-list bounty
            }
            return JobsPages.powerups(world, player, Reply.success()).put("more", to < watched.size())
                    .put("suiciderCount", player.getInt("suiciderCount")).list(null, "Member", members);
        });
        server.page("addToWatchList.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row member = world.playerByFriendCode(req.get("friendCode").trim());
            if (member == null) return Reply.failure("No gang has the friend code " + req.get("friendCode") + ".");
            if (member == player) return Reply.failure("You cannot watch yourself.");
            for (Row w : world.findAll(NewsPages.WATCH_LIST, "gangId", player.str("gangId"))) {
                if (w.str("memberId").equals(member.str("gangId"))) return Reply.failure(member.str("name") + " is already on your watch list.");
            }
            world.list(NewsPages.WATCH_LIST).add(new Row("gangId", player.str("gangId"), "memberId", member.str("gangId")));
            NewsPages.addNews(world, member, 15, "Watch list", player.str("name") + " added you to the watch list.", player);
            Reply r = Reply.success(member.str("name") + " was added to your watch list.");
            r.item("Member", gangRow(world, member, null).set("cash", NewsPages.bountyFor(member)));
            return r;
        });
        server.page("deleteWatchListMember.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            String memberId = String.valueOf(req.getLong("memberId", 0));
            boolean removed = world.list(NewsPages.WATCH_LIST).removeIf(w -> w.str("gangId").equals(player.str("gangId"))
                    && (memberId.equals("0") || w.str("memberId").equals(memberId)));
            return removed ? Reply.success("Removed from your watch list.") : Reply.failure("That gang is not on your watch list.");
        });
        server.page("getGangDetails.aspx", (req, world) -> {
            Row gang = world.player(req);
            if (gang == null) return Reply.failure("Unknown gang");
            Reply r = Reply.success();
            r.item("Gang", gangRow(world, gang, null));
            // That gang's weapons and properties, which GangInfoDialog shows.
            return r.list("Items", "Item", ShopPages.weaponsOf(world, gang, "")).list("Properties", "Property",
                    ShopPages.plotsOf(world, gang));
        });
        // ---- invitations and recruiting ----
        server.page("getInvitations.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            return Reply.success().list(null, "Invitation", world.findAll("gangs.invitations", "gangId", player.str("gangId")));
        });
        server.page("acceptInvitations.aspx", (req, world) -> invitationAction(req, world, true));
        server.page("rejectInvitationById.aspx", (req, world) -> invitationAction(req, world, false));
        server.page("rejectInvitations.aspx", (req, world) -> invitationAction(req, world, false));
        server.page("inviteUserByEmail.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            String email = req.get("targetEmail").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.failure("That is not an e-mail address.");
            if (email.equalsIgnoreCase(player.str("email"))) return Reply.failure("You cannot invite yourself.");
            Row target = world.playerByEmail(email);
            if (target != null) return invite(world, player, target);
            world.list("gangs.emailInvites").add(new Row("gangId", player.str("gangId"), "email", email));
            return Reply.success("An invitation was sent to " + email + ".");
        });
        server.page("inviteMemberByFriendCode.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row target = world.playerByFriendCode(req.get("friendCode").trim());
            if (target == null) return Reply.failure("No gang has the friend code " + req.get("friendCode") + ".");
            if (target == player) return Reply.failure("You cannot invite yourself.");
            return invite(world, player, target);
        });
        server.page("getsocialmediafriends.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            List<Row> friends = new ArrayList<>();
            for (Row f : world.findAll("gangs.socialFriends", "gangId", player.str("gangId"))) friends.add(f.only("id"));
            return Reply.success().list(null, "Friend", friends);
        });
        // ---- armies ----
        server.page("getArmies.aspx", (req, world) -> {
            if (world.player(req) == null) return Reply.failure("Unknown gang");
            return Reply.success().list(null, "Army", world.list("gangs.armies"));
        });
        server.page("createArmy.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            String name = req.get("armyName").trim(), code = req.get("secretCode").trim();
            int cost = req.getInt("requiredRespectPoints", 0);
            if (name.isEmpty() || name.length() > 20) return Reply.failure("The army name needs 1 to 20 characters.");
            if (code.length() != 4) return Reply.failure("The secret code has 4 characters.");
            if (world.find("gangs.armies", "name", name) != null) return Reply.failure("The army " + name + " already exists.");
            if (player.getInt("respectPoints") < cost) return Reply.failure("You need " + cost + " RP.");
            player.add("respectPoints", -cost);
            Row army = new Row("id", world.nextId(), "name", name, "secretCode", code);
            world.list("gangs.armies").add(army);
            world.list("gangs.armyMembers").removeIf(m -> m.str("gangId").equals(player.str("gangId")));
            world.list("gangs.armyMembers").add(new Row("armyId", army.str("id"), "gangId", player.str("gangId")));
            return Reply.success("Army " + name + " created.").list(null, "Army", List.of(army));
        });
        server.page("joinArmy.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row army = world.find("gangs.armies", "id", req.get("armyId").trim());
            if (army == null) return Reply.failure("That army does not exist.");
            if (!army.str("secretCode").equals(req.get("secretCode"))) return Reply.failure("Wrong secret code.");
            world.list("gangs.armyMembers").removeIf(m -> m.str("gangId").equals(player.str("gangId")));
            world.list("gangs.armyMembers").add(new Row("armyId", army.str("id"), "gangId", player.str("gangId")));
            return Reply.success("You joined " + army.str("name") + ".");
        });
        server.page("getArmyShoutOut.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row army = armyOf(world, player, req.get("armyId"));
            if (army == null) return Reply.failure("You are not in that army.");
            List<Row> shouts = new ArrayList<>();
            for (Row s : world.findAll("gangs.armyShoutOuts", "armyId", army.str("id"))) {
                Row sender = world.player(s.str("senderId"));
                shouts.add(0, new Row("time", ago(s.getLong("at")), "title", sender == null ? "" : sender.str("name"),
                        "text", s.str("text"), "senderId", s.str("senderId")));
            }
            return Reply.success().put("more", false).list(null, "ShoutOut", shouts);
        });
        server.page("sendArmyShoutOut.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row army = armyOf(world, player, req.get("armyId"));
            if (army == null) return Reply.failure("You are not in that army.");
            String text = URLDecoder.decode(req.get("message"), StandardCharsets.UTF_8.name()).trim();
            if (text.isEmpty()) return Reply.failure("Please enter a message.");
            world.list("gangs.armyShoutOuts").add(new Row("armyId", army.str("id"), "senderId", player.str("gangId"),
                    "text", text, "at", System.currentTimeMillis()));
            return Reply.success("Shout-out sent to " + army.str("name") + ".");
        });
        server.page("leaveArmy.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row army = armyOf(world, player, req.get("armyId"));
            if (army == null) return Reply.failure("You are not in that army.");
            world.list("gangs.armyMembers").removeIf(m -> m.str("gangId").equals(player.str("gangId")));
            return Reply.success("You left " + army.str("name") + ".");
        });
    }

    /**
     * The paid rename of the player's gang group (availgfoffer.aspx, offerId 3001): the ShopPages handler of
     * availgfoffer.aspx calls this for that offer.
     */
    static Reply renameGroup(World world, Row player, String name) {
        Row me = membership(world, player);
        if (me == null || !me.str("role").equals("1")) return Reply.failure("Only the boss can rename the gang group.");
        Row g = group(world, me.getLong("groupId"));
        name = name == null ? "" : name.trim();
        if (name.isEmpty() || name.length() > 20) return Reply.failure("The name needs 1 to 20 characters.");
        if (world.find("gangs.groups", "name", name) != null) return Reply.failure("The name " + name + " is taken.");
        if (player.getInt("respectPoints") < g.getInt("renameInfo")) return Reply.failure("You need " + g.getInt("renameInfo") + " RP.");
        player.add("respectPoints", -g.getInt("renameInfo"));
        g.set("name", name);
        return Reply.success("Your gang group is now " + name + ".").put("respectPoints", player.getInt("respectPoints"));
    }

    /**
     * Records a fight of a war (doFights.aspx with WarId, in JobsPages): the attacker's side gets a win and the loot
     * when it won, a kill when the defender died, and the war's events list tells of it. Does nothing when the war
     * is unknown, not running, or the attacker is not in it.
     */
    static void recordWarFight(World world, String warId, Row attacker, Row defender, boolean won, long loot, boolean killed) {
        Row w = world.find("gangs.wars", "id", String.valueOf(num(warId)));
        Row me = membership(world, attacker);
        long now = System.currentTimeMillis();
        if (w == null || me == null || now < w.getLong("startAt") || now >= w.getLong("endAt")) return;
        String side = me.str("groupId").equals(w.str("groupA")) ? "A" : me.str("groupId").equals(w.str("groupB")) ? "B" : null;
        if (side == null) return;
        if (won) {
            w.add("wins" + side, 1);
            w.set("loot" + side, w.getLong("loot" + side) + loot);
            if (killed) w.add("kills" + side, 1);
        }
        world.list("gangs.warEvents").add(new Row("warId", w.str("id"), "author", attacker.str("name"), "at", now,
                "text", attacker.str("name") + (won ? " beat " : " lost to ") + (defender == null ? "a rival" : defender.str("name")) + "."));
    }

    /** A group id as the app sends it ("1001.0" or "1001"); 0 when absent. */
    static long num(String s) {
        try { return (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static Row group(World world, long id) { return world.find("gangs.groups", "id", id); }

    static Row membership(World world, Row player) {
        return player == null ? null : world.find("gangs.members", "gangId", player.str("gangId"));
    }

    static Row member(World world, Row group, String gangId) {
        if (group == null) return null;
        for (Row m : world.findAll("gangs.members", "groupId", group.str("id"))) {
            if (m.str("gangId").equals(String.valueOf(num(gangId)))) return m;
        }
        return null;
    }

    static Row joinRequest(World world, Row group, String gangId) {
        for (Row j : world.findAll("gangs.joinRequests", "groupId", group.str("id"))) {
            if (j.str("gangId").equals(String.valueOf(num(gangId)))) return j;
        }
        return null;
    }

    /** Null when the player is the group's boss (or, unless bossOnly, a wingman), else the failure reply. */
    static Reply leaderOnly(World world, Row player, Row group, boolean bossOnly) {
        if (player == null) return Reply.failure("Unknown gang");
        if (group == null) return Reply.failure("No such gang group.");
        Row me = member(world, group, player.str("gangId"));
        if (me == null) return Reply.failure("You are not in " + group.str("name") + ".");
        if (me.str("role").equals("1") || (!bossOnly && me.str("role").equals("2"))) return null;
        return Reply.failure(bossOnly ? "Only the boss can do that." : "Only the boss or a wingman can do that.");
    }

    /** The player's group state scalars (myGangGroupId, myGangGroupName, myRole, warStatus) added to r. */
    static Reply myState(World world, Row player, Reply r) {
        Row me = membership(world, player);
        Row g = me == null ? null : group(world, me.getLong("groupId"));
        return r.put("myGangGroupId", g == null ? 0 : g.str("id")).put("myGangGroupName", g == null ? "" : g.str("name"))
                .put("myRole", me == null ? "" : me.str("role")).put("warStatus", g != null && war(world, g) != null ? "1" : "0");
    }

    /** A gang as a list item (model/Hero field names); membership may be null. */
    static Row gangRow(World world, Row p, Row membership) {
        Row r = new Row();
        if (p == null) return r;
        for (String f : new String[] { "gangId", "name", "level", "experience", "maxExperience", "totalExperience", "jobCount",
                "wins", "losses", "kills", "deaths", "bountyKills", "gangSize", "suiciderCount", "friendCode" }) {
            r.set(f, p.str(f));
        }
        r.set("gender", p.getInt("gender") == 0 ? 1 : p.getInt("gender"));
        r.set("role", membership == null ? "" : membership.str("role"));
        r.set("fighter", membership == null ? 0 : membership.getInt("fighter"));
        return r;
    }

    /** A group as a list item (model/GangGroup field names), counts worked out. */
    static Row groupRow(World world, Row g) {
        int wins = 0, losses = 0;
        long now = System.currentTimeMillis();
        for (Row w : world.list("gangs.wars")) {
            if (w.getLong("endAt") > now) continue;
            String winner = winner(w);
            if (winner == null) continue;
            if (winner.equals(g.str("id"))) wins++;
            else if (w.str("groupA").equals(g.str("id")) || w.str("groupB").equals(g.str("id"))) losses++;
        }
        return new Row("id", g.str("id"), "name", g.str("name"), "code", g.str("code"), "message", g.str("message"),
                "memberCount", world.findAll("gangs.members", "groupId", g.str("id")).size(), "winCount", wins,
                "lossCount", losses, "warsWon", wins, "reputation", Math.min(100, 10 * wins), "maxReputation", 100,
                "armySize", fighters(world, g).size(), "renameInfo", g.str("renameInfo"));
    }

    static int reputation(World world, Row g) { return groupRow(world, g).getInt("reputation"); }

    /** The group's messages of one type, newest first, as items (title = sender, description, iconPath = time, rarity = gender). */
    static List<Row> messages(World world, Row g, int type) {
        List<Row> out = new ArrayList<>();
        if (g == null) return out;
        for (Row m : world.findAll("gangs.groupMessages", "groupId", g.str("id"))) {
            if (m.getInt("type") != type) continue;
            Row sender = world.player(m.str("senderId"));
            out.add(0, new Row("title", sender == null ? "" : sender.str("name"), "author", sender == null ? "" : sender.str("name"),
                    "description", m.str("text"), "iconPath", ago(m.getLong("at")),
                    "rarity", sender == null || sender.getInt("gender") == 0 ? 1 : sender.getInt("gender")));
        }
        return out;
    }

    /** The group's fighters as gangs, or all its members when none is marked. */
    static List<Row> fighters(World world, Row g) {
        List<Row> all = new ArrayList<>(), marked = new ArrayList<>();
        if (g == null) return all;
        for (Row m : world.findAll("gangs.members", "groupId", g.str("id"))) {
            Row gang = gangRow(world, world.player(m.str("gangId")), m);
            all.add(gang);
            if (m.getInt("fighter") == 1) marked.add(gang);
        }
        return marked.isEmpty() ? all : marked;
    }

    /** The group's war that has not ended, or null. */
    static Row war(World world, Row g) {
        Row w = lastWar(world, g);
        return w != null && w.getLong("endAt") > System.currentTimeMillis() ? w : null;
    }

    static Row lastWar(World world, Row g) {
        Row last = null;
        if (g == null) return null;
        for (Row w : world.list("gangs.wars")) {
            if (w.str("groupA").equals(g.str("id")) || w.str("groupB").equals(g.str("id"))) last = w;
        }
        return last;
    }

    /** The id of the group that won an ended war (more wins, then more loot), or null for a draw. */
    static String winner(Row w) {
        int a = w.getInt("winsA") - w.getInt("winsB");
        long loot = w.getLong("lootA") - w.getLong("lootB");
        if (a > 0 || (a == 0 && loot > 0)) return w.str("groupA");
        if (a < 0 || loot < 0) return w.str("groupB");
        return null;
    }

    /** A war as a list item (model/GangWar field names), seen from group g. */
    static Row warRow(World world, Row w, Row g) {
        boolean weAreA = w.str("groupA").equals(g.str("id"));
        Row enemy = group(world, w.getLong(weAreA ? "groupB" : "groupA"));
        String us = weAreA ? "A" : "B", them = weAreA ? "B" : "A";
        Row a = group(world, w.getLong("groupA")), b = group(world, w.getLong("groupB"));
        long now = System.currentTimeMillis();
        boolean over = now >= w.getLong("endAt");
        String winnerId = over ? winner(w) : null;
        Row winner = winnerId == null ? null : group(world, Long.parseLong(winnerId));
        String enemyName = enemy == null ? "" : enemy.str("name");
        return new Row("neighborhoodName", "War " + w.str("id"), "gang1Name", a == null ? "" : a.str("name"),
                "gang2Name", b == null ? "" : b.str("name"),
                "status", now < w.getLong("startAt") ? "Waiting" : over ? "Over" : "Running",
                "winnerName", winner == null ? (over ? "Draw" : "") : winner.str("name"),
                "duration", ((w.getLong("endAt") - w.getLong("startAt")) / 60000) + " min",
                "timePassed", ago(w.getLong("startAt")),
                "resultMessage", !over ? "" : winner == null ? "The war ended in a draw." : winner.str("name") + " won the war.",
                "myGangName", g.str("name"), "opponentGangName", enemyName,
                "myGangLooted", w.getLong("loot" + us), "myGangWins", w.getInt("wins" + us), "myGangKills", w.getInt("kills" + us),
                "opponentLooted", w.getLong("loot" + them), "opponentWins", w.getInt("wins" + them),
                "opponentKills", w.getInt("kills" + them));
    }

    static Reply invite(World world, Row player, Row target) {
        for (Row i : world.findAll("gangs.invitations", "gangId", target.str("gangId"))) {
            if (i.str("senderId").equals(player.str("gangId"))) return Reply.failure("You already invited " + target.str("name") + ".");
        }
        world.list("gangs.invitations").add(new Row("id", world.nextId(), "gangId", target.str("gangId"),
                "senderId", player.str("gangId"), "sender", player.str("name")));
        return Reply.success(target.str("name") + " was invited to your gang.");
    }

    /** Accepts or rejects one invitation (invitationIds = its id) or all ("*"); accepting grows both gangs. */
    static Reply invitationAction(Request req, World world, boolean accept) {
        Row player = world.player(req);
        if (player == null) return Reply.failure("Unknown gang");
        String ids = req.get("invitationIds").trim();
        List<Row> chosen = new ArrayList<>();
        for (Row i : world.findAll("gangs.invitations", "gangId", player.str("gangId"))) {
            if (ids.equals("*") || i.str("id").equals(ids)) chosen.add(i);
        }
        if (chosen.isEmpty()) return Reply.failure("No such invitation.");
        for (Row i : chosen) {
            world.list("gangs.invitations").remove(i);
            Row sender = world.player(i.str("senderId"));
            if (accept && sender != null) {
                player.add("gangSize", 1);
                sender.add("gangSize", 1);
            }
        }
        return Reply.success(chosen.size() + (accept ? " invitation(s) accepted." : " invitation(s) rejected."))
                .put("gangSize", player.getInt("gangSize"));
    }

    /** The army the player is in, when it is the one asked for. */
    static Row armyOf(World world, Row player, String armyId) {
        Row m = world.find("gangs.armyMembers", "gangId", player.str("gangId"));
        if (m == null || !m.str("armyId").equals(String.valueOf(num(armyId)))) return null;
        return world.find("gangs.armies", "id", m.str("armyId"));
    }

    /** "12 sec ago", "5 min ago", "3 h ago", "2 days ago" (a time in the future counts as now). */
    static String ago(long at) {
        long s = Math.max(0, (System.currentTimeMillis() - at) / 1000);
        if (s < 60) return s + " sec ago";
        if (s < 3600) return (s / 60) + " min ago";
        if (s < 86400) return (s / 3600) + " h ago";
        return (s / 86400) + " days ago";
    }
}
