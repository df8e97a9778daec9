package com.zenlenix.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pages of the DashBoard area (dashboard, sync, purchases, events, offers). How to add a page: see the comment of GameServer. */
final class DashBoardPages {
    private DashBoardPages() {}

    /** Points of the personal goal's milestones (EventDialog draws five). */
    private static final int[] MILESTONES = { 42, 90, 138, 186, 250 };
    /** The refill each milestone gives: item id (the app's offer type), name, rewardType (the app's refill), field. */
    private static final String[][] MILESTONE_REWARDS = { { "4", "Energy refill", "5", "energy" },
            { "5", "Health refill", "4", "health" }, { "6", "Stamina refill", "6", "stamina" },
            { "4", "Energy refill", "5", "energy" }, { "5", "Health refill", "4", "health" } };

    static void register(GameServer server) {
        server.seed(world -> {
            // The running event: a player's event points are the field "eventPoints" of the player.
            world.record("dashboard.event").set("id", 1).set("title", "Turf war weekend")
                    .set("description", "Win fights and do jobs for your gang; every action counts.")
                    .set("imageUrl", world.imageUrl("event1")).set("type", 1).set("status", 0)
                    .set("endsAt", System.currentTimeMillis() + 2 * 24 * 3600 * 1000L)
                    .set("reward", 25).set("requiredCount", 1000).set("rewardPoints", 50);
            // Store products and the RP each gives (inapppurchase.aspx).
            world.list("dashboard.products").add(new Row("productId", "rp_pack_small", "respectPoints", 50));
            world.list("dashboard.products").add(new Row("productId", "rp_pack_large", "respectPoints", 300));
            // The bundle offered on every screen (getPreferBundleOffer.aspx), bought with RP through availgfoffer.aspx
            // (ShopPages: it finds the offer by id and cost in "shop.offers" and records the buy in "shop.availed").
            // Offer group 5: an offer whose bundle items the app credits one by one (GodfatherOffers).
            world.list("dashboard.bundles").add(new Row("id", 601, "name", "Street starter bundle",
                    "description", "Energy, health and stamina refills and energy packs at a big discount", "cost", 30,
                    "price", 30, "discountPercent", 40, "offerGroup", 5, "imageUrl", world.imageUrl("bundle2"), "hours", 6));
            world.list("shop.offers").add(new Row("id", 601, "name", "Street starter bundle", "cost", 30));
            world.list("dashboard.bundleItems").add(new Row("bundleId", 601, "id", 4, "name", "Energy refill",
                    "description", "Energy refill", "rewardType", 5, "price", 15, "quantity", 1, "imageUrl", world.imageUrl("energy")));
            world.list("dashboard.bundleItems").add(new Row("bundleId", 601, "id", 5, "name", "Health refill",
                    "description", "Health refill", "rewardType", 4, "price", 20, "quantity", 1, "imageUrl", world.imageUrl("health")));
            world.list("dashboard.bundleItems").add(new Row("bundleId", 601, "id", 6, "name", "Stamina refill",
                    "description", "Stamina refill", "rewardType", 6, "price", 15, "quantity", 1, "imageUrl", world.imageUrl("stamina")));
            // Energy packs (item category 15, pack key 15): the app keeps their count for RefillDialog's refill by pack.
            world.list("dashboard.bundleItems").add(new Row("bundleId", 601, "id", 15, "name", "Energy pack",
                    "description", "Energy pack", "rewardType", 1, "price", 10, "quantity", 2, "imageUrl", world.imageUrl("energy"),
                    "itemId", 15, "itemName", "Energy pack", "itemCategory", 15, "itemQuantity", 2, "itemKey", 15,
                    "itemImageUrl", world.imageUrl("energy")));
            // The daily spin: a free wheel and three paid ones (requiredPoints = RP a spin costs), five gifts each;
            // a gift is an RP-shop offer (availgfoffer.aspx, offer group 5) costing its wheel's points. Its
            // SpinGiftItem (id = the app's offer type: 2 cash, 4 energy, 5 health, 6 stamina) names what it gives, its
            // rewardType the refill the app applies (5 energy, 4 health, 6 stamina); refill/cash is what ShopPages does.
            String[] wheels = { "Free spin", "Silver spin", "Gold spin", "Diamond spin" };
            String[][] gifts = { { "Cash", "2", "0", "", "1000" }, { "Energy refill", "4", "5", "energy", "0" },
                    { "Health refill", "5", "4", "health", "0" }, { "Stamina refill", "6", "6", "stamina", "0" },
                    { "Big cash", "2", "0", "", "5000" } };
            for (int w = 0; w < wheels.length; w++) {
                world.list("dashboard.spinWheels").add(new Row("id", w, "name", wheels[w], "requiredPoints", w * 10));
                for (int g = 0; g < gifts.length; g++) {
                    int id = 700 + w * 10 + g;
                    world.list("dashboard.spinGifts").add(new Row("wheelId", w, "id", id, "name", gifts[g][0], "cost", w * 10,
                            "quantity", 1, "offerGroup", 5, "rewardType", gifts[g][2], "imageUrl", world.imageUrl("spin" + g)));
                    world.list("dashboard.spinGiftItems").add(new Row("giftId", id, "id", gifts[g][1], "name", gifts[g][0],
                            "quantity", 1, "rewardType", gifts[g][2]));
                    world.list("shop.offers").add(new Row("id", id, "name", gifts[g][0], "cost", w * 10,
                            "refill", gifts[g][3], "cash", gifts[g][4]));
                }
            }
            world.list("dashboard.promos").add(new Row("points", 300, "oldPrice", "4.99", "newPrice", "2.99",
                    "description", "300 respect points for less, today only", "discount", 40, "offerMessage", "rp_pack_large"));
        });

        // The current event with its global goal, top contributors and the player's own goal.
        server.page("getglobaeventsinfo.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Reply reply = Reply.success();
            Reply event = reply.item("Event", eventSummary(world));
            Row e = world.record("dashboard.event");
            List<Row> ranked = new ArrayList<>(world.players());
            ranked.removeIf(p -> p.getInt("eventPoints") <= 0);
            ranked.sort((a, b) -> b.getInt("eventPoints") - a.getInt("eventPoints"));
            int total = eventTotal(world);
            int points = player.getInt("eventPoints");
            event.put("currentCount", total).put("requiredCount", e.str("requiredCount"))
                    .put("rewardPoints", e.str("rewardPoints"))
                    .put("userQualified", points >= MILESTONES[0])
                    .put("goalAchieved", total >= e.getInt("requiredCount"))
                    .put("points", points);
            List<Row> top = new ArrayList<>();
            for (Row p : ranked.subList(0, Math.min(5, ranked.size()))) {
                top.add(new Row("name", p.str("name"), "gender", p.getInt("gender"), "contribution", p.getInt("eventPoints")));
            }
            event.list("Contributors", "Contributor", top);
            List<Row> milestones = new ArrayList<>();
            for (int i = 0; i < MILESTONES.length; i++) {
                milestones.add(milestoneReward(i).set("requiredPoints", MILESTONES[i]).set("imageUrl", world.imageUrl("milestone" + (i + 1))));
            }
            event.list("Milestones", "Milestone", milestones);
            return reply;
        });

        // The bundle given once after the player's first store purchase (the app credits it and shows it).
        server.page("firsttimepurchasebundle.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            boolean bought = world.find("dashboard.purchases", "gangId", player.str("gangId")) != null;
            if (!bought || "true".equals(player.str("firstBundleGiven"))) {
                return Reply.success("No bundle for you now.");
            }
            player.set("firstBundleGiven", true);
            for (String stat : new String[] { "energy", "health", "stamina" }) refill(player, stat);   // its items below
            Reply reply = Reply.success().put("id", 1).put("name", "First purchase bundle");
            reply.item("Offer", new Row("id", 501, "name", "First purchase bundle",
                    "description", "Thank you for your first purchase!", "imageUrl", world.imageUrl("bundle1")));
            List<Row> items = new ArrayList<>();
            items.add(new Row("id", 4, "name", "Energy refill", "rewardType", 5, "quantity", 1, "imageUrl", world.imageUrl("energy")));
            items.add(new Row("id", 5, "name", "Health refill", "rewardType", 4, "quantity", 1, "imageUrl", world.imageUrl("health")));
            items.add(new Row("id", 6, "name", "Stamina refill", "rewardType", 6, "quantity", 1, "imageUrl", world.imageUrl("stamina")));
            reply.list("BundleItems", "BundleItem", items);
            return reply;
        });

        // Claims the player's unclaimed leaderboard rewards ("dashboard.rewards": gangId, description, rpAmount,
        // claimed; login.aspx lists them): their RP goes to the player.
        server.page("claimLeaderBordReward.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            List<Row> claimed = new ArrayList<>();
            for (Row r : world.findAll("dashboard.rewards", "gangId", player.str("gangId"))) {
                if ("true".equals(r.str("claimed"))) continue;
                r.set("claimed", true);
                player.add("respectPoints", r.getInt("rpAmount"));
                claimed.add(r.only("description", "rpAmount"));
            }
            if (claimed.isEmpty()) return Reply.status("none", "There is no reward to claim.");
            return Reply.success("Reward claimed.").put("respectPoints", player.getInt("respectPoints"))
                    .list("Rewards", "Reward", claimed);
        });

        // A store receipt: recorded once per order id; the product's RP goes to the player.
        server.page("inapppurchase.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            String orderId = req.get("orderId").trim();
            if (orderId.isEmpty() || req.get("signature").isEmpty() || req.get("jsonData").isEmpty()) {
                return Reply.failure("The purchase could not be verified.");
            }
            if (world.find("dashboard.purchases", "orderId", orderId) != null) {
                return Reply.status("recorded", "This purchase was recorded before.");
            }
            Row product = world.find("dashboard.products", "productId", req.get("productId"));
            if (product == null) return Reply.failure("Unknown product " + req.get("productId"));
            world.list("dashboard.purchases").add(new Row("gangId", player.str("gangId"), "orderId", orderId,
                    "productId", req.get("productId"), "market", req.get("market"), "purchaseType", req.get("purchaseType")));
            player.add("respectPoints", product.getInt("respectPoints"));
            return Reply.success("Purchase recorded.").put("respectPoints", player.getInt("respectPoints"));
        });

        // The bundle offer for the screen (screenBundle): one the player has not bought, with the seconds left of
        // its time window, which opens at the player's first request; none once bought or when the window is over.
        server.page("getPreferBundleOffer.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            for (Row bundle : world.list("dashboard.bundles")) {
                boolean bought = false;
                for (Row buy : world.findAll("shop.availed", "gangId", player.str("gangId"))) {
                    bought |= buy.str("offerId").equals(bundle.str("id"));
                }
                if (bought) continue;
                String start = "bundleStart" + bundle.str("id");
                if (player.get(start) == null) player.set(start, System.currentTimeMillis());
                long left = bundle.getInt("hours") * 3600L - (System.currentTimeMillis() - player.getLong(start)) / 1000;
                if (left <= 0) continue;
                Row offer = new Row();
                offer.putAll(bundle);
                offer.remove("hours");
                offer.set("remainingTime", left);
                List<Row> items = new ArrayList<>();
                for (Row item : world.findAll("dashboard.bundleItems", "bundleId", bundle.str("id"))) {
                    Row shown = new Row();
                    shown.putAll(item);
                    shown.remove("bundleId");
                    items.add(shown);
                }
                Reply reply = Reply.success().put("id", bundle.str("id")).put("name", bundle.str("name"));
                reply.item("Offer", offer);
                return reply.list("BundleItems", "BundleItem", items);
            }
            return Reply.success("No bundle offer now.");
        });

        // The offline progress (SyncXmlBuilder's syncRequestXML, URL-encoded): vitals are taken over, cash and experience
        // (with level-ups), weapon and property counts change by the sent deltas (less what was consumed), the refill
        // packs are kept; the reply gives back what SyncManager copies to the player (level, energyLeft, jobCount, rank,
        // lastUpdate, skillPoints), the respect points and the packs. The player is the XML's gangId, else the device
        // (imeiNumber).
        server.page("gw_syncRequest.aspx", (req, world) -> {
            String xml = URLDecoder.decode(req.get("syncRequestXML"), StandardCharsets.UTF_8);
            Row p = player(world, tag(xml, "gangId"), req.get("imeiNumber"));
            if (p == null) return Reply.failure("Unknown gang");
            applyProgress(world, p, xml);
            // The event is over (the app syncs when its countdown ends): a player who qualified gets the global
            // goal's reward points once, if the goal was reached.
            Row e = world.record("dashboard.event");
            if (eventSummary(world).getInt("remaining") == 0 && p.getInt("eventPoints") >= MILESTONES[0]
                    && eventTotal(world) >= e.getInt("requiredCount") && !"true".equals(p.str("eventRewardGiven"))) {
                p.add("respectPoints", e.getInt("rewardPoints"));
                p.set("eventRewardGiven", true);
            }
            // The event milestones reached since the last sync: their rewards, given once (RewardUtils claims them).
            List<Row> rewards = new ArrayList<>();
            for (Row r : world.findAll("dashboard.eventRewards", "gangId", p.str("gangId"))) {
                if ("true".equals(r.str("delivered"))) continue;
                r.set("delivered", true);
                rewards.add(milestoneReward(r.getInt("milestone")));
            }
            List<Row> shownPacks = new ArrayList<>();
            for (Row r : world.findAll("dashboard.packs", "gangId", p.str("gangId"))) {
                shownPacks.add(r.only("strength", "dexterity", "intelligence"));
            }
            return Reply.success("Stats saved.").put("level", p.getInt("level")).put("energyLeft", p.getInt("energy"))
                    .put("jobCount", p.getInt("jobCount")).put("trainingCount", p.getInt("trainingCount"))
                    .put("score", p.getInt("experience")).put("rank", p.getInt("rank"))
                    .put("lastUpdate", p.str("lastUpdate")).put("skillPoints", p.getInt("skillPoints"))
                    .put("respectPoints", p.getInt("respectPoints"))
                    .list("Packs", "Pack", shownPacks).list("Rewards", "Reward", rewards);
        });

        // GCM registration id of the device (HttpPoster: a plain form post to client/updateRigistationId.aspx).
        server.page("updateRigistationId.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            player.set("registrationId", req.get("registrationId"));
            return Reply.success();
        });
    }

    /** Takes over the offline progress (SyncXmlBuilder's XML, decoded) for player p; also used by login.aspx. */
    static void applyProgress(World world, Row p, String xml) {
        String[][] taken = { { "currentEnergy", "energy" }, { "currentHealth", "health" },
                { "currentStamina", "stamina" }, { "income", "income" }, { "upkeep", "upkeep" } };
        // The app sends cash and experience as what changed since the last sync (Jobs, Weapons, Properties).
        p.add("cash", toInt(tag(xml, "cashInHand")));
        JobsPages.gainExperience(world, p, toInt(tag(xml, "experiencePoints")));
        for (String[] t : taken) {
            String v = tag(xml, t[0]);
            if (!v.isEmpty()) p.set(t[1], v);
        }
        String jobs = tag(xml, "numberOfJobs");   // the app sends its running total of jobs done
        int jobsDone = jobs.isEmpty() ? 0 : toInt(jobs) - p.getInt("jobCount");
        if (!jobs.isEmpty()) p.set("jobCount", toInt(jobs));
        if (jobsDone > 0 && eventSummary(world).getInt("remaining") > 0) {
            // Each job during the event is an event point; a milestone reached gives its refill.
            int before = p.getInt("eventPoints");
            p.add("eventPoints", jobsDone);
            for (int i = 0; i < MILESTONES.length; i++) {
                if (before < MILESTONES[i] && p.getInt("eventPoints") >= MILESTONES[i]) {
                    refill(p, MILESTONE_REWARDS[i][3]);
                    world.list("dashboard.eventRewards").add(new Row("gangId", p.str("gangId"), "milestone", i, "delivered", false));
                }
            }
        }
        for (String w : all(xml, "weapon")) {
            Row owned = JobsPages.ownedRow(world, p, tag(w, "Id"));
            int change = toInt(tag(w, "count")) - toInt(tag(w, "consumed"));
            owned.set("quantity", Math.max(0, owned.getInt("quantity") + change));
        }
        for (String pr : all(xml, "property")) {
            String key = p.str("gangId") + ":" + tag(pr, "Id");
            Row owned = world.find("shop.ownedPlots", "key", key);
            if (owned == null) world.list("shop.ownedPlots").add(owned = new Row("key", key, "level", 0));
            owned.set("level", Math.max(0, owned.getInt("level") + toInt(tag(pr, "count"))));
        }
        if ("1".equals(tag(xml, "isFactoryCollect"))) {
            ShopPages.collect(world, p.str("gangId"), tag(xml, "FactorPropertyId"));
        }
        List<String> packs = all(xml, "Pack");
        if (!packs.isEmpty()) {
            world.list("dashboard.packs").removeIf(r -> r.str("gangId").equals(p.str("gangId")));
            for (String pack : packs) {
                world.list("dashboard.packs").add(new Row("gangId", p.str("gangId"), "dexterity", tag(pack, "id"),
                        "strength", tag(pack, "count"), "intelligence", tag(pack, "type")));
            }
        }
        JobsPages.applyTrainings(world, p, xml);
        p.set("lastUpdate", System.currentTimeMillis());
        world.list("dashboard.syncs").add(new Row("gangId", p.str("gangId"), "syncId", tag(xml, "syncId")));
    }

    /**
     * What the first log-in of a day brings besides the daily gift (login.aspx adds it): the daily spin's wheels
     * and gifts, and the daily in-app offer (RP at a discount, bought in the store) with the flags that show it.
     */
    static void startOfDay(World world, Reply reply) {
        reply.list("SpinWheels", "SpinWheel", world.list("dashboard.spinWheels"));
        reply.list("SpinGifts", "SpinGift", world.list("dashboard.spinGifts"));
        reply.list("SpinGiftItems", "SpinGiftItem", world.list("dashboard.spinGiftItems"));
        reply.put("isAdmin", true).put("isOnline", true);
        reply.list("PromoOffers", "PromoOffer", world.list("dashboard.promos"));
    }

    /** The player's unclaimed leaderboard rewards (description, rpAmount), as login.aspx lists them. */
    static List<Row> unclaimedRewards(World world, Row player) {
        List<Row> out = new ArrayList<>();
        for (Row r : world.findAll("dashboard.rewards", "gangId", player.str("gangId"))) {
            if (!"true".equals(r.str("claimed"))) out.add(r.only("description", "rpAmount"));
        }
        return out;
    }

    /** The player with this gangId, else the one on this device. */
    private static Row player(World world, String gangId, String imei) {
        Row p = world.player(gangId);
        if (p != null || imei.isEmpty()) return p;
        for (Row other : world.players()) if (imei.equals(other.str("imei"))) return other;
        return null;
    }

    /** The text of the first {@code <name>} element in the XML, "" when absent. */
    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    /** The contents of every {@code <name>} element in the XML. */
    private static List<String> all(String xml, String name) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    private static int toInt(String v) {
        try { return (int) Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    /** The global goal's count: every player's event points. */
    private static int eventTotal(World world) {
        int total = 0;
        for (Row p : world.players()) total += Math.max(0, p.getInt("eventPoints"));
        return total;
    }

    /** Fills a stat ("energy", "health", "stamina") of player p to its maximum. */
    static void refill(Row p, String stat) {
        p.set(stat, p.str("max" + Character.toUpperCase(stat.charAt(0)) + stat.substring(1)));
    }

    /** Milestone i's reward in the offer shape (ResponseParser.toFeature: the refill as its item). */
    private static Row milestoneReward(int i) {
        String[] r = MILESTONE_REWARDS[i];
        return new Row("id", r[0], "name", r[1], "rewardType", r[2], "itemId", r[0], "itemName", r[1], "itemQuantity", 1);
    }

    /**
     * The running event as an {@code <Event>} item (id, title, description, imageUrl, type, status, remaining
     * seconds, reward). getPropertyInfo.aspx (myStats=1) may carry it too: {@code reply.item("Event", eventSummary(world))}.
     */
    static Row eventSummary(World world) {
        Row e = world.record("dashboard.event");
        long left = Math.max(0, (e.getLong("endsAt") - System.currentTimeMillis()) / 1000);
        return new Row("id", e.str("id"), "title", e.str("title"), "description", e.str("description"),
                "imageUrl", e.str("imageUrl"), "type", e.str("type"), "status", left > 0 ? e.str("status") : 1,
                "remaining", left, "reward", e.str("reward"));
    }
}
