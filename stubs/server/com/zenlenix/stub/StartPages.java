package com.zenlenix.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Pages of the Start area (login, registration, password, options, error report). How to add a page: see the comment of GameServer. */
final class StartPages {
    private StartPages() {}

    /** The version the server expects (buildType); an older build is told to upgrade. */
    static final int BUILD = 84;

    static void register(GameServer server) {
        server.seed(world -> {
            world.record("start.settings").set("latestVersion", BUILD).set("minVersion", BUILD)
                    .set("updateAvailable", false).set("updateMessage", "")
                    .set("updateUrl", "market://details?id=com.zenlenix.streetracing.lite5pp").set("appType", "4000")
                    .set("armyTerms", "An army costs respect points. Its name and secret code cannot be changed later.");
            world.list("start.blockedApps").add(new Row("packageName", "com.example.gamehacker"));
            Row demo = world.newPlayer("player@example.com", "secret1", "Ace");
            demo.set("tutorialWeaponDone", true);
        });

        // The guest account made at first launch (Istutorial True) or the Registration form (Istutorial False).
        server.page("registerUser.aspx", (req, world) -> {
            Reply gate = versionGate(req, world);
            if (gate != null) return gate;
            if (req.get("Istutorial").equalsIgnoreCase("True")) {
                Row player = byDevice(world, req.get("imeiNumber"));
                if (player == null) {
                    player = world.newPlayer("", "", "");
                    // The respect points the tutorial's Godfather step spends: a health refill (10) and the gang profile (5).
                    player.set("imei", req.get("imeiNumber")).set("respectPoints", 15);
                }
                return account(world, Reply.success("Welcome to the streets!"), player);
            }
            String name = req.get("name").trim();
            String email = req.get("eid").trim();
            Row player = world.player(req);
            if (player == null) player = byDevice(world, req.get("imeiNumber"));
            for (Row other : world.players()) {
                if (other == player) continue;
                if (!name.isEmpty() && name.equalsIgnoreCase(other.str("name"))) return Reply.failure("duplicate_name");
                if (!email.isEmpty() && email.equalsIgnoreCase(other.str("email"))) {
                    return Reply.failure("The email is already taken");
                }
            }
            if (player == null) {
                player = world.newPlayer(email, req.get("password"), name);
                player.set("imei", req.get("imeiNumber"));
            }
            player.set("name", name).set("email", email).set("password", req.get("password"));
            return account(world, Reply.success("Your gang " + name + " is registered."), player);
        });

        server.page("login.aspx", (req, world) -> {
            Reply gate = versionGate(req, world);
            if (gate != null) return gate;
            String email = req.get("eid").trim();
            // A guest (no e-mail yet) logs in by its device, with empty credentials.
            Row player = world.playerByEmail(email);
            if (email.isEmpty()) {
                player = null;
                for (Row p : world.players()) {
                    if (p.str("email").isEmpty() && p.str("imei").equals(req.get("imeiNumber"))) player = p;
                }
            }
            if (player == null || !player.str("email").equals(email) || !player.str("password").equals(req.get("password"))) {
                return Reply.failure("user doesn't exist");
            }
            player.set("imei", req.get("imeiNumber"));
            // The offline progress is taken over once; a progress whose syncId was taken before is refused.
            String progress = URLDecoder.decode(req.get("loginSyncRequestXML"), StandardCharsets.UTF_8);
            String syncId = DashBoardPages.tag(progress, "syncId");
            if (!syncId.isEmpty()) {
                if (world.find("dashboard.syncs", "syncId", syncId) != null) return Reply.failure("Records are not synced.");
                DashBoardPages.applyProgress(world, player, progress);
            }
            world.list("start.logins").add(new Row("gangId", player.str("gangId"), "isRooted", req.get("isRooted"),
                    "Choori", req.get("Choori"), "hackingNumber", req.get("hackingNumber")));
            Row gift = dailyGift(player);
            Reply reply = account(world, Reply.success(player.str("name").isEmpty() ? "Welcome back!" : "Welcome back, " + player.str("name") + "!"), player);
            if (gift != null) {
                reply.item("DailyGift", gift);
                DashBoardPages.startOfDay(world, reply);
            }
            return reply.list("Rewards", "Reward", DashBoardPages.unclaimedRewards(world, player));
        });

        server.page("forgetPassword.aspx", (req, world) -> {
            Row player = world.playerByEmail(req.get("eid").trim());
            if (player == null || player.str("email").isEmpty()) return Reply.failure("No account uses this e-mail.");
            world.list("start.passwordMails").add(new Row("email", player.str("email"), "gangId", player.str("gangId")));
            return Reply.success("Your password was sent to " + player.str("email") + ".");
        });

        server.page("loadOptNotice.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            return Reply.success().put("optNotice", player.get("optNotice") == null ? "true" : player.str("optNotice"))
                    .put("password", player.str("password")).put("email", player.str("email"));
        });

        // Options' save: the app looks for "Success" or "alreadytaken" in the reply text.
        server.page("optNotice.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            String email = req.get("eid").trim();
            Row owner = world.playerByEmail(email);
            if (!email.isEmpty() && owner != null && owner != player) return Reply.failure("alreadytaken");
            player.set("optNotice", req.get("optNotice")).set("password", req.get("password")).set("email", email);
            return Reply.status("Success", "Your options are saved.");
        });

        // A blocked application was found on the device (ReportErr).
        server.page("gw_loggame.aspx", (req, world) -> {
            world.list("start.blockedReports").add(new Row("gangId", req.get("gangId"), "packageName", req.get("PackageName")));
            return Reply.success();
        });
    }

    /** Wrong application type or an older build than the server's minimum: the reply the app shows; else null. */
    private static Reply versionGate(Request req, World world) {
        Row settings = world.record("start.settings");
        if (!req.get("appType").equals(settings.str("appType"))) {
            return settings(Reply.failure("Invalid application version"), world, false, false);
        }
        if (req.getInt("buildType", 0) < settings.getInt("minVersion")) {
            return settings(Reply.status("upgrade", "A new version of the game is out. Please upgrade."), world, true, false);
        }
        return null;
    }

    /**
     * The first log-in of a day pays the next day of the five-day strip: days 1-4 pay day x 1000 cash, day 5
     * pays 25 respect (prestige) points (giftType 1). Null when today's gift was already paid.
     */
    private static Row dailyGift(Row player) {
        String today = java.time.LocalDate.now().toString();
        if (today.equals(player.str("giftDate"))) return null;
        int day = player.getInt("giftDay") % 5 + 1;
        player.set("giftDate", today).set("giftDay", day);
        if (day < 5) {
            player.add("cash", day * 1000);
            return new Row("day", day, "giftType", 0, "gold", day * 1000);
        }
        player.add("respectPoints", 25);
        return new Row("day", day, "giftType", 1, "gold", 25);
    }

    private static Row byDevice(World world, String imei) {
        if (imei.isEmpty()) return null;
        for (Row p : world.players()) if (imei.equals(p.str("imei"))) return p;
        return null;
    }

    /** Update settings as the login and registration replies carry them. */
    private static Reply settings(Reply reply, World world, boolean forceUpdate, boolean clearSession) {
        Row s = world.record("start.settings");
        return reply.put("updateUrl", s.str("updateUrl"))
                .put("updateAvailable", forceUpdate || Boolean.parseBoolean(s.str("updateAvailable")))
                .put("latestVersion", s.str("latestVersion")).put("updateMessage", s.str("updateMessage"))
                .put("clearSession", clearSession);
    }

    /** The account reply: settings, the player (no password), the hacking number and the blocked apps. */
    private static Reply account(World world, Reply reply, Row player) {
        if (player.get("hackingNumber") == null) player.set("hackingNumber", world.nextId());
        if (player.get("maxExperience") == null) player.set("maxExperience", JobsPages.maxExperience(player.getInt("level")));
        for (String t : new String[] { "energyRefillTime", "healthRefillTime", "staminaRefillTime" }) {
            if (player.get(t) == null) player.set(t, 300);
        }
        // The device's cached session is cleared when it now holds another account than the one last on it.
        String last = world.record("start.lastAccountOnDevice").put(player.str("imei"), player.str("gangId"));
        boolean otherAccount = last != null && !last.equals(player.str("gangId"));
        settings(reply, world, false, otherAccount);
        Row shown = new Row();
        shown.putAll(player);
        shown.remove("password");
        shown.remove("imei");
        shown.remove("email");
        shown.set("account", !player.str("email").isEmpty()).set("inGang", !player.str("name").isEmpty());
        shown.set("profileType", player.getInt("profileOption"));
        // The friend code the tutorial's recruit step offers: another gang's.
        for (Row other : world.players()) {
            if (other != player && !other.str("email").isEmpty()) shown.set("tutorialFriendCode", other.str("friendCode"));
        }
        reply.item("Player", shown);
        GangsPages.myState(world, player, reply);
        reply.put("timeZone", world.record("start.settings").str("armyTerms"));
        reply.put("hackingNumber", player.str("hackingNumber"));
        ShopPages.inAppPacks(world, reply);
        List<Row> blocked = world.list("start.blockedApps");
        reply.list("BlockedApps", "BlockedApp", blocked);
        reply.put("isPremium", player.str("isPremium").equals("true"));
        // A timed in-app offer (fields of model/Investment) when one is set in the world.
        Row offer = world.record("start.timeOffer");
        if (!offer.isEmpty()) reply.item("TimeOffer", offer);
        return reply;
    }
}
