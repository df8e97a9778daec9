/*
 * Seeds an in-memory world with jobs, job items, drops, trainings, three power-ups, a mercenary
 * offer and two rival players, then registers request handlers that read and change player rows
 * and shared world lists. Owned item counts are stored as OWNED rows keyed by the gang id and item
 * id joined by a colon; getJobs.aspx and sendFreeGifts.aspx read and write these rows. Punches and
 * fights add ATTACKS rows, which getRivals.aspx counts and fightBack.aspx requires and then
 * removes. Bounties placed on HITLIST are paid out by attackToHitlist.aspx. All five attack pages
 * share attack(), which compares power, applies damage, cash, win and kill counts, and news, then
 * calls gainExperience(). gainExperience() levels the player up along the levelCost() curve, while
 * powerups() reads the first seeded power-up, so the seed must run before any page is served.
 */
package com.zenlenix.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the Jobs area (jobs, fights, hit list, doctor, shout-outs, leaderboard, training, skill points,
 * gifts). How to add a page: see the comment of GameServer. Reply items as ResponseParser's "jobs" section
 * reads them: {@code <Job>}/{@code <JobItem>}/{@code <DropItem>}, {@code <Gang>}, {@code <Bounty>},
 * {@code <ShoutOut>}, {@code <Training>}; after an action the player's new cash, health, stamina and bank.
 * <p>
 * Player fields used here besides World.newPlayer's: maxExperience, totalExperience, skillPoints, attack, defense, bank,
 * kills, deaths, wins, losses, bountyKills, bountyStatus, respectPoints, jobCount, gangSize, suiciderCount.
 */
final class JobsPages {
    private JobsPages() {}

    static final String JOBS = "jobs.jobs", JOB_ITEMS = "jobs.jobItems", DROPS = "jobs.dropItems",
            OWNED = "jobs.owned", ATTACKS = "jobs.attacks", HITLIST = "jobs.hitlist", SHOUTS = "jobs.shoutouts",
            TRAININGS = "jobs.trainings", GIFTS = "jobs.gifts", POWERUPS = "jobs.powerups",
            POWERUP_ITEMS = "jobs.powerupItems";

    static void register(GameServer server) {
        server.seed(world -> {
            world.list(JOBS).add(new Row("id", 1, "name", "Rob a Store", "level", 1, "energy", 1, "members", 1,
                    "experience", 1, "cash", 100, "progress", 0, "mastery", 0));
            world.list(JOBS).add(new Row("id", 2, "name", "Steal a Car", "level", 1, "energy", 3, "members", 1,
                    "experience", 3, "cash", 300, "progress", 0, "mastery", 0));
            world.list(JOBS).add(new Row("id", 3, "name", "Pick off the Enemy Troops", "level", 2, "energy", 5,
                    "members", 2, "experience", 6, "cash", 700, "progress", 0, "mastery", 0));
            world.list(JOB_ITEMS).add(new Row("jobId", 2, "id", 11, "name", "Crowbar", "count", 1, "typeId", 1,
                    "price", 200, "upkeep", 5, "requiredLevel", 1, "imageUrl", world.imageUrl("crowbar")));
            world.list(JOB_ITEMS).add(new Row("jobId", 3, "id", 12, "name", "Pistol", "count", 2, "typeId", 1,
                    "price", 500, "upkeep", 10, "requiredLevel", 1, "imageUrl", world.imageUrl("pistol")));
            world.list(JOB_ITEMS).add(new Row("jobId", 3, "id", 13, "name", "Grenade", "count", 1, "typeId", 10,
                    "price", 150, "upkeep", 0, "requiredLevel", 1, "imageUrl", world.imageUrl("grenade")));
            world.list(DROPS).add(new Row("jobId", 2, "id", 14, "name", "Brass Knuckles", "count", 20,
                    "imageUrl", world.imageUrl("knuckles")));
            world.list(TRAININGS).add(new Row("name", "Mercenary Basics", "title", "Basics",
                    "description", "Teach your mercenaries to shoot.", "tag", "merc1", "level", 1, "baseRate", 1,
                    "baseValue", 1, "unitSize", 10, "imageUrl", world.imageUrl("training1")));
            world.list(TRAININGS).add(new Row("name", "Mercenary Tactics", "title", "Tactics",
                    "description", "Teach your mercenaries to cover each other.", "tag", "merc2", "level", 2,
                    "baseRate", 2, "baseValue", 2, "unitSize", 10, "imageUrl", world.imageUrl("training2")));
            for (String name : new String[] {"Rage", "Iron Skin", "Adrenaline"}) {
                world.list(POWERUP_ITEMS).add(new Row("name", name));
            }
            // The mercenary offer after a lost fight: an RP offer (availgfoffer.aspx) of ShopPages' Hired Gun (item 80),
            // in no shop category.
            world.list(ShopPages.OFFERS).add(new Row("id", 16, "name", "Mercenaries", "description", "Hire fighters to win the next fight.",
                    "cost", 5, "price", 5, "categoryId", 16, "itemId", 80, "itemName", "Hired Gun", "itemCategory", 16,
                    "itemAttack", 7, "itemDefense", 7, "itemQuantity", 1, "itemImageUrl", world.imageUrl("item80")));
            Row rival = world.newPlayer("", "", "Vipers");
            rival.set("level", 2).set("attack", 4).set("defense", 3).set("cash", 2000);
            Row boss = world.newPlayer("", "", "Iron Fists");
            boss.set("level", 6).set("attack", 30).set("defense", 30).set("cash", 9000).set("bank", 50000);
        });

        // ---- jobs ----
        server.page("getJobs.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            Reply r = Reply.success();
            List<Row> items = new ArrayList<>();
            for (Row item : world.list(JOB_ITEMS)) {
                Row copy = new Row();
                copy.putAll(item);
                copy.set("quantity", owned(world, p, item.str("id")));
                items.add(copy);
            }
            for (Row job : world.list(JOBS)) {
                boolean ready = true;
                for (Row item : items) {
                    if (item.str("jobId").equals(job.str("id")) && item.getInt("quantity") < item.getInt("count")) {
                        ready = false;
                    }
                }
                Row out = new Row();
                out.putAll(job);
                out.set("finished", ready);
                r.item("Job", out);
            }
            r.list(null, "JobItem", items);
            r.list(null, "DropItem", world.list(DROPS));
            return r;
        });

        // ---- fights ----
        server.page("getFights.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            List<Row> others = new ArrayList<>();
            for (Row o : world.players()) if (o != p) others.add(o);
            others.sort(Comparator.comparingInt(o -> Math.abs(o.getInt("level") - p.getInt("level"))));
            if (others.isEmpty()) return powerups(world, p, Reply.failure("There is nobody to fight right now."));
            Reply r = powerups(world, p, Reply.success());
            for (Row o : others.subList(0, Math.min(10, others.size()))) r.item("Gang", gang(o));
            return r;
        });

        server.page("getRivals.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            Map<String, Row> rivals = new LinkedHashMap<>();
            for (Row a : world.findAll(ATTACKS, "targetId", p.str("gangId"))) {
                Row attacker = world.player(a.str("attackerId"));
                if (attacker == null) continue;
                Row g = rivals.computeIfAbsent(attacker.str("gangId"), k -> gang(attacker).set("hitCount", 0));
                g.add("hitCount", 1);
                long left = 24 * 3600 - (System.currentTimeMillis() - a.getLong("time")) / 1000;
                g.set("expireTime", String.format("%02d:%02d", Math.max(0, left) / 3600, Math.max(0, left) % 3600 / 60));
            }
            if (rivals.isEmpty()) return powerups(world, p, Reply.failure("Nobody has attacked you yet."));
            return powerups(world, p, Reply.success()).list(null, "Gang", rivals.values());
        });

        server.page("doFights.aspx", (req, world) -> attack(req, world, 3));
        server.page("fightBack.aspx", (req, world) -> attack(req, world, 4));
        server.page("punchOnFace.aspx", (req, world) -> attack(req, world, 2));
        server.page("suicideAttack.aspx", (req, world) -> attack(req, world, 5));

        server.page("addToHitlist.aspx", (req, world) -> {
            Row p = world.player(req);
            Row target = world.player(req.get("targetId"));
            if (p == null || target == null) return Reply.failure("Unknown gang");
            int amount = NewsPages.bountyFor(target);
            if (p.getInt("cash") < amount) return Reply.failure("You need $" + amount + " in cash for this bounty.");
            p.add("cash", -amount);
            world.list(HITLIST).add(new Row("id", world.nextId(), "targetId", target.str("gangId"),
                    "targetName", target.str("name"), "payerId", p.str("gangId"), "payerName", p.str("name"),
                    "amount", amount, "date", System.currentTimeMillis()));
            NewsPages.addNews(world, target, 6, "Hit list", p.str("name") + " put a bounty of $" + amount + " on you.", p);
            return Reply.success().put("result", p.getInt("cash")).put("cash", p.getInt("cash"));
        });

        server.page("updatePowerUpOption.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.text("failure");
            Row setting = world.find(POWERUPS, "gangId", p.str("gangId"));
            if (setting == null) world.list(POWERUPS).add(setting = new Row("gangId", p.str("gangId")));
            setting.set("poweruporder", req.get("poweruporder")).set("enable", req.get("enable"));
            return Reply.text("success");   // PowerUpUpdater compares the whole reply with "success"
        });

        // ---- hit list ----
        server.page("getHitlist.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            List<Row> bounties = new ArrayList<>();
            for (Row b : world.list(HITLIST)) if (!b.str("targetId").equals(p.str("gangId"))) bounties.add(b);
            return powerups(world, p, Reply.success()).put("bountyStatus", p.getInt("bountyStatus"))
                    .list(null, "Bounty", bounties);
        });

        server.page("attackToHitlist.aspx", (req, world) -> attack(req, world, 6));

        // ---- doctor ----
        server.page("getHospitalInfo.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            int price = healPrice(p);
            return Reply.success(price == 0 ? "You are in full health." : "The doctor can patch you up.")
                    .put("healingAmount", price).put("bank", p.getInt("bank"));
        });

        server.page("healCharacter.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            int price = healPrice(p);
            if (price == 0) return Reply.failure("You are in full health.");
            if (p.getInt("bank") < price) return Reply.failure("You need $" + price + " in the bank.");
            p.add("bank", -price);
            p.set("health", p.getInt("maxHealth"));
            return Reply.success("You are healed.").put("bank", p.getInt("bank")).put("health", p.getInt("health"));
        });

        // ---- shout-outs ----
        server.page("getShoutOutMessages.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            List<Row> all = new ArrayList<>(world.list(SHOUTS));
            java.util.Collections.reverse(all);   // newest first
            int page = Math.max(0, req.getInt("pageNumber", 0));   // 0 is the first page
            int from = Math.min(all.size(), page * 10);
            return Reply.success().put("more", all.size() > from + 10)
                    .list(null, "ShoutOut", all.subList(from, Math.min(all.size(), from + 10)));
        });

        server.page("sendShoutOutMessages.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            String text = URLDecoder.decode(req.get("message"), StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return Reply.failure("Please enter a message.");
            world.list(SHOUTS).add(new Row("senderId", p.str("gangId"), "senderName", p.str("name"), "text", text,
                    "time", new java.text.SimpleDateFormat("dd MMM HH:mm").format(new java.util.Date()),
                    "url", "", "screen", ""));
            return Reply.success("Your shout-out is out.");
        });

        // ---- leaderboard ----
        server.page("LeadersBoard.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            String type = req.get("LeaderType");
            String field = Map.of("Levels", "level", "Fighters", "wins", "Jobs", "jobCount", "Bounty", "bountyKills",
                    "Bankers", "bank", "GangSize", "gangSize").getOrDefault(type, "level");
            List<Row> all = new ArrayList<>(world.players());
            all.sort(Comparator.comparingInt((Row o) -> o.getInt(field)).reversed());
            int limit = req.getInt("GangLimitSize", 10);
            Reply r = Reply.success();
            for (int i = 0; i < all.size(); i++) {
                if (i < limit || all.get(i) == p) r.item("Gang", gang(all.get(i)).set("rank", i + 1));
            }
            int period = req.getInt("leaderBoardCategory", 0);   // 0 all time (no rewards), 1 weekly, 2 monthly
            String[] ranks = {"1", "2-3", "4-10"};
            int[] points = {50, 25, 10};
            for (int i = 0; period > 0 && i < ranks.length; i++) {
                r.item("Reward", new Row("rank", ranks[i], "reward", points[i] * period + " respect points"));
            }
            return r;
        });

        // ---- training and skill points ----
        server.page("getTrainings.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            Reply r = Reply.success();
            for (Row t : world.list(TRAININGS)) {
                Row out = new Row();
                out.putAll(t);
                out.set("experience", p.getInt("training." + t.str("tag")));
                r.item("Training", out);
            }
            return r;
        });

        server.page("consumeSkillPoints.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            int attack = req.getInt("attack", 0), defense = req.getInt("defense", 0), energy = req.getInt("maxEnergy", 0),
                    health = req.getInt("maxHealth", 0), stamina = req.getInt("maxStamina", 0);
            if (attack < 0 || defense < 0 || energy < 0 || health < 0 || stamina < 0) return Reply.failure("Invalid points");
            int cost = attack + defense + energy + health + 2 * stamina;   // stamina costs two points
            if (cost > p.getInt("skillPoints")) return Reply.failure("You do not have enough skill points.");
            p.add("skillPoints", -cost);
            p.add("attack", attack);
            p.add("defense", defense);
            p.add("maxEnergy", energy);
            p.add("maxHealth", 10 * health);   // one point gives 10 health
            p.add("maxStamina", stamina);
            return Reply.success("Your skills were upgraded.").put("skillPoints", p.getInt("skillPoints"));
        });

        // ---- gifts ----
        server.page("sendGift.aspx", (req, world) -> {
            Row p = world.player(req);
            Row target = world.player(req.get("targetId"));
            if (p == null || target == null) return Reply.failure("Unknown gang");
            int quantity = req.getInt("quantity", 0);
            if (quantity <= 0) return Reply.failure("Enter how many points to send.");
            if (p.getInt("respectPoints") < quantity) return Reply.failure("You do not have that many points.");
            p.add("respectPoints", -quantity);
            target.add("respectPoints", quantity);
            world.list(GIFTS).add(new Row("from", p.str("gangId"), "to", target.str("gangId"),
                    "giftType", req.get("giftType"), "quantity", quantity));
            return Reply.success("Sent.").put("respectPoints", p.getInt("respectPoints"));
        });

        server.page("sendFreeGifts.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            if (world.find(GIFTS, "freeGiftOf", p.str("gangId") + ":" + req.get("itemId")) != null) {
                return Reply.failure("You already claimed this gift.");
            }
            world.list(GIFTS).add(new Row("freeGiftOf", p.str("gangId") + ":" + req.get("itemId")));
            Row owned = ownedRow(world, p, req.get("itemId"));
            owned.add("quantity", 1);
            return Reply.success("The gift is yours.");
        });
    }

    /**
     * A sync's trainings (gw_syncRequest.aspx, called from DashBoardPages.applyProgress): each {@code <training>}
     * (id = the training's level, trainingAchieved = its new experience) is kept on the player.
     */
    static void applyTrainings(World world, Row p, String xml) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<training>(.*?)</training>", java.util.regex.Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            String t = m.group(1);
            Row training = world.find(TRAININGS, "level", DashBoardPages.tag(t, "id"));
            if (training == null) continue;
            p.set("training." + training.str("tag"), DashBoardPages.tag(t, "trainingAchieved"));
            p.add("trainingCount", (int) Double.parseDouble("0" + DashBoardPages.tag(t, "trainingPerformedCount")));
        }
    }

    /** Adds experience; each time it reaches the level's maximum the player levels up and gets 5 skill points. */
    static void gainExperience(World world, Row p, int experience) {
        if (p.get("maxExperience") == null) p.set("maxExperience", maxExperience(p.getInt("level")));
        p.add("experience", experience);
        p.add("totalExperience", experience);
        while (p.getInt("maxExperience") > 0 && p.getInt("experience") >= p.getInt("maxExperience")) {
            p.add("experience", -p.getInt("maxExperience"));
            p.add("level", 1);
            p.set("maxExperience", maxExperience(p.getInt("level")));
            p.add("skillPoints", 5);
            NewsPages.addNews(world, p, 2, "Level up", "You reached level " + p.getInt("level") + ".", null);
        }
    }

    /** The power-up panel: the power-ups and the player's setting (updatePowerUpOption.aspx). */
    static Reply powerups(World world, Row p, Reply r) {
        Row setting = world.find(POWERUPS, "gangId", p.str("gangId"));
        String selected = setting == null ? world.list(POWERUP_ITEMS).get(0).str("name") : setting.str("poweruporder");
        r.put("selectedPowerup", selected).put("powerupEnabled", setting != null && setting.str("enable").equals("true"));
        return r.list(null, "Powerup", world.list(POWERUP_ITEMS));
    }

    /** A player as a list row (fighter, rival, leaderboard). */
    static Row gang(Row o) {
        return new Row("gangId", o.str("gangId"), "name", o.str("name"), "level", o.getInt("level"),
                "gangSize", Math.max(1, o.getInt("gangSize")), "bounty", NewsPages.bountyFor(o),
                "wins", o.getInt("wins"), "jobCount", o.getInt("jobCount"), "bountyKills", o.getInt("bountyKills"),
                "bank", o.getInt("bank"), "reputation", o.getInt("reputation"), "cash", o.getInt("cash"));
    }

    static int owned(World world, Row p, String itemId) {
        Row r = world.find(OWNED, "key", p.str("gangId") + ":" + itemId);
        return r == null ? 0 : r.getInt("quantity");
    }

    static Row ownedRow(World world, Row p, String itemId) {
        Row r = world.find(OWNED, "key", p.str("gangId") + ":" + itemId);
        if (r == null) world.list(OWNED).add(r = new Row("key", p.str("gangId") + ":" + itemId, "quantity", 0));
        return r;
    }

    /** $10 per missing health point and level. */
    static int healPrice(Row p) {
        return Math.max(0, p.getInt("maxHealth") - p.getInt("health")) * 10 * Math.max(1, p.getInt("level"));
    }

    /** The experience a level takes, by the app's curve (Jobs: GameUtils.totalCost(level) - totalCost(level - 1)). */
    static int maxExperience(int level) {
        return levelCost(level) - levelCost(level - 1);
    }

    /** GameUtils.totalCost over GameState.cashAmounts (levels per step) and rpAmounts (experience per level). */
    static int levelCost(int level) {
        int[] levels = { 5, 10, 15, 30, 50, 75, 100, 150, 200, 250, 500, 1000, 5000, 10000 };
        int[] rates = { 25, 50, 75, 100, 170, 250, 500, 750, 1000, 1500, 3000, 5000, 10000, 100000 };
        int total = 0;
        for (int i = 0; i < levels.length && level > 0; i++) {
            total += rates[i] * Math.min(level, levels[i]);
            level -= levels[i];
        }
        return total;
    }

    /**
     * A fight (3), fight back (4), punch (2), suicide attack (5) or hit-list attack (6) of the requesting player on
     * targetId. The stronger side (attack + powerup vs defense, plus twice the level) wins; both lose health, the
     * winner takes a tenth of the loser's cash (a punch takes none), gains experience and may level up. A suicide
     * attack uses one of the player's suicide bombers (suiciderCount).
     */
    static Reply attack(Request req, World world, int kind) {
        Row p = world.player(req);
        Row t = world.player(req.get("targetId"));
        if (p == null || t == null || p == t) return Reply.failure("Unknown gang");
        if (req.has("currentStamina")) p.set("stamina", req.getInt("currentStamina", p.getInt("stamina")));
        p.set("health", Math.min(p.getInt("maxHealth"), p.getInt("health") + req.getInt("healthDelta", 0)));
        Row bounty = null;
        if (kind == 6) {
            bounty = world.find(HITLIST, "targetId", t.str("gangId"));
            if (bounty == null) return Reply.failure(t.str("name") + " is no longer on the hit list.");
        }
        if (kind == 4 && world.find(ATTACKS, "attackerId", t.str("gangId")) == null) {
            return Reply.failure(t.str("name") + " has not attacked you.");
        }
        if (kind == 5 && p.getInt("suiciderCount") < 1) return Reply.failure("You have no suicide bomber.");
        if (kind != 5 && p.getInt("stamina") < 1) return Reply.failure("Not enough stamina.");
        if (kind != 5 && p.getInt("health") < 20) return Reply.failure("You are out of health.");
        if (t.getInt("health") <= 0) return Reply.failure(t.str("name") + " is dead.");

        Row setting = world.find(POWERUPS, "gangId", p.str("gangId"));
        boolean powerup = setting != null && setting.str("enable").equals("true") && kind != 2 && kind != 5;
        int boost = powerup ? 10 : 0;
        int myPower = 2 * p.getInt("level") + p.getInt("attack") + Math.max(1, p.getInt("gangSize")) + boost;
        int theirPower = 2 * t.getInt("level") + t.getInt("defense") + Math.max(1, t.getInt("gangSize"));
        boolean won = myPower >= theirPower;
        int damageToTarget, damageToUser;
        if (kind == 5) {
            damageToTarget = t.getInt("health");
            damageToUser = p.getInt("health");
        } else if (kind == 2) {
            damageToTarget = won ? 5 + (myPower - theirPower) / 2 : 2;
            damageToUser = won ? 0 : 3;
        } else {
            damageToTarget = won ? 10 + (myPower - theirPower) : 5;
            damageToUser = won ? 5 : 10 + (theirPower - myPower);
        }
        damageToTarget = Math.min(damageToTarget, t.getInt("health"));
        damageToUser = Math.min(damageToUser, p.getInt("health"));
        t.add("health", -damageToTarget);
        p.add("health", -damageToUser);
        if (kind != 5) p.add("stamina", -1);
        if (kind == 5) p.add("suiciderCount", -1);

        int cashGained = 0;
        if (kind != 2 && kind != 5) {
            cashGained = won ? t.getInt("cash") / 10 : -(p.getInt("cash") / 10);
            p.add("cash", cashGained);
            t.add("cash", -cashGained);
        }
        int experience = kind == 5 ? 0 : won ? 2 + t.getInt("level") : 1;
        String targetStatus = t.getInt("health") == 0 ? "2" : t.getInt("health") < 20 ? "1" : "0";
        if (targetStatus.equals("2")) {
            p.add("kills", 1);
            t.add("deaths", 1);
        }
        if (p.getInt("health") == 0) p.add("deaths", 1);
        if (kind == 3 || kind == 4 || kind == 6) {
            p.add(won ? "wins" : "losses", 1);
            t.add(won ? "losses" : "wins", 1);
        }
        if (kind == 4) world.list(ATTACKS).remove(world.find(ATTACKS, "attackerId", t.str("gangId")));
        if (kind == 3 || kind == 2) {
            world.list(ATTACKS).add(new Row("attackerId", p.str("gangId"), "targetId", t.str("gangId"),
                    "time", System.currentTimeMillis()));
        }
        if (kind == 6) {
            p.set("bountyStatus", 1);
            if (!targetStatus.equals("0")) {
                p.add("cash", bounty.getInt("amount"));
                cashGained += bounty.getInt("amount");
                p.add("bountyKills", 1);
                world.list(HITLIST).remove(bounty);
            }
        }
        if (req.has("WarId") && (kind == 3 || kind == 4)) {
            GangsPages.recordWarFight(world, req.get("WarId"), p, t, won, Math.max(0, cashGained), targetStatus.equals("2"));
        }
        String what = kind == 2 ? "punched" : kind == 5 ? "blew up" : "attacked";
        NewsPages.addNews(world, t, kind == 2 ? 4 : kind == 5 ? 8 : kind == 6 ? 6 : 3,
                kind == 2 ? "Punch" : kind == 5 ? "Suicide attack" : kind == 6 ? "Hit list" : "Fight",
                p.str("name") + " " + what + " you and " + (won ? "won" : "lost") + ".", p);

        gainExperience(world, p, experience);

        Reply r = Reply.success().put("result", won ? "won" : "lost").put("targetStatus", targetStatus)
                .put("level", p.getInt("level")).put("experienceGained", experience)
                .put("myExperience", p.getInt("experience")).put("maxExperience", p.getInt("maxExperience"))
                .put("skillPoints", p.getInt("skillPoints")).put("deathCount", p.getInt("deaths"))
                .put("killCount", p.getInt("kills")).put("damageToUser", damageToUser)
                .put("damageToTarget", damageToTarget).put("cashGained", cashGained)
                .put("powerboostattck", boost).put("powerupstatus", powerup ? "Yes" : "No");
        if (powerup) {
            r.put("powerupweaponname", setting.str("poweruporder")).put("powerupweaponcount", 1)
                    .put("powerupweaponurl", world.imageUrl("powerup"));
        } else {
            r.put("powerupreason", "No power-up is switched on.");
        }
        if (kind == 6) r.put("bountyStatus", p.getInt("bountyStatus"));
        if (!won && req.get("mercSuggest").equals("1")) {   // the app asks for a mercenary offer after a lost fight
            r.put("mercenaryCounts", "1,5,10").item("Mercenary", world.find(ShopPages.OFFERS, "id", "16"));
        }
        return r.put("cash", p.getInt("cash")).put("health", p.getInt("health")).put("stamina", p.getInt("stamina"))
                .put("wins", p.getInt("wins")).put("losses", p.getInt("losses"));
    }
}
