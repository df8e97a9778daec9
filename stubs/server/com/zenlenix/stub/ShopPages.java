package com.zenlenix.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the Shop area (weapons, properties, factories, bank, the RP shop, in-app packs, offers wall). How to
 * add a page: see the comment of GameServer. Reply items as ResponseParser's "shop" section reads them:
 * {@code <Item>} weapons, {@code <Property>} plots, {@code <Weapon>}/{@code <Level>}/{@code <Tool>} of a
 * factory, {@code <Category>}/{@code <Offer>}/{@code <BundleItem>} offers; after a spend the player's new
 * respectPoints.
 * <p>
 * Items the player owns are JobsPages' owned list. RP offers ("shop.offers": id, cost, categoryId...) are
 * bought through availgfoffer.aspx; another area's offers (bundles, spins) are added to that list as rows
 * with id and cost. Player fields used here besides World.newPlayer's: bank, respectPoints, gender,
 * profileOption.
 */
final class ShopPages {
    private ShopPages() {}

    static final String WEAPONS = "shop.weapons", PROPERTIES = "shop.properties", OWNED_PLOTS = "shop.ownedPlots",
            FACTORIES = "shop.factories", LEVELS = "shop.factoryLevels", TOOLS = "shop.tools",
            TOOLS_BOUGHT = "shop.toolsBought", CATEGORIES = "shop.categories", OFFERS = "shop.offers",
            PARTNERS = "shop.partnerOffers", INVALID = "shop.invalidPurchases", VIDEOS = "shop.videoRewards",
            GF_OFFERS = "shop.gfOffers", GF_PROMOTIONS = "shop.gfPromotions";

    /** The stats a reallocation (offer 12) takes points from, by ReallocateskillPointsType 1-5. */
    private static final String[] REALLOCATED = { "maxStamina", "maxHealth", "maxEnergy", "attack", "defense" };
    /** Seconds an order of a factory takes. */
    static final int PRODUCTION_SECONDS = 60;
    /** Respect points one watched video gives. */
    static final int VIDEO_RP = 5;

    static void register(GameServer server) {
        server.seed(world -> {
            String[][] weapons = {
                // id, name, category, price, upkeep, attack, defense, requiredLevel, rpPrice, description
                { "11", "Crowbar", "0", "200", "5", "1", "0", "1", "0", "" },
                { "12", "Pistol", "0", "500", "10", "3", "1", "1", "0", "" },
                { "20", "Knife", "0", "100", "0", "1", "1", "1", "0", "" },
                { "21", "Shotgun", "0", "1500", "20", "6", "2", "3", "0", "" },
                { "30", "Leather Jacket", "1", "300", "0", "0", "2", "1", "0", "" },
                { "31", "Kevlar Vest", "1", "1200", "10", "1", "5", "2", "0", "" },
                { "40", "Sedan", "2", "2000", "25", "2", "4", "1", "0", "" },
                { "41", "Muscle Car", "2", "5000", "50", "5", "5", "4", "0", "" },
                { "50", "Safe House", "3", "4000", "0", "0", "8", "2", "0", "" },
                { "55", "Pit Bull", "5", "800", "5", "4", "1", "1", "0", "" },
                { "13", "Grenade", "10", "150", "0", "8", "0", "1", "0", "PLUS 8 attack in one fight" },
                { "60", "Med Kit", "11", "150", "0", "0", "8", "1", "0", "PLUS 8 defense in one fight" },
                { "70", "Golden AK", "12", "0", "0", "12", "6", "1", "25", "" },
                { "80", "Hired Gun", "16", "1000", "30", "7", "7", "2", "0", "" },
            };
            for (String[] w : weapons) {
                world.list(WEAPONS).add(new Row("id", w[0], "name", w[1], "category", w[2], "price", w[3],
                        "upkeep", w[4], "attack", w[5], "defense", w[6], "requiredLevel", w[7], "rpPrice", w[8],
                        "description", w[9], "active", true, "maxQuantity", 100, "imageId", w[0],
                        "imageUrl", world.imageUrl("item" + w[0]), "marketItem", false, "marketPackage", ""));
            }
            // An item that comes with another game: shown only when that game is installed.
            world.list(WEAPONS).add(new Row("id", 45, "name", "Street Racer", "category", 2, "price", 3000,
                    "upkeep", 0, "attack", 4, "defense", 4, "requiredLevel", 1, "rpPrice", 0, "description", "",
                    "active", true, "maxQuantity", 100, "imageId", 45, "imageUrl", world.imageUrl("item45"),
                    "marketItem", true, "marketPackage", "com.zenlenix.streetracer"));

            String[][] plots = {
                // serial, name, development, rent (price of a level), price (income of a level), acquiredAt, income
                { "1", "Empty Lot", "0", "500", "20", "0", "0" },
                { "2", "Parking Lot", "0", "1500", "60", "0", "0" },
                { "3", "Apartment Block", "1", "3000", "150", "1", "0" },
                { "4", "Night Club", "1", "8000", "400", "2", "0" },
                { "10", "Weapons Depot", "2", "0", "0", "0", "1" },
                { "11", "Car Factory", "2", "0", "0", "0", "2" },
            };
            for (String[] p : plots) {
                world.list(PROPERTIES).add(new Row("serial", p[0], "name", p[1], "development", p[2], "rent", p[3],
                        "value", p[3], "price", p[4], "acquiredAt", p[5], "income", p[6], "available", true,
                        "builtOn", p[5].equals("0") ? "" : plotName(p[5], plots), "imageUrl", world.imageUrl("plot" + p[0])));
            }
            int[][] levels = { { 5, 0 }, { 10, 20 }, { 20, 50 }, { 40, 100 } };
            for (int[] l : levels) world.list(LEVELS).add(new Row("count", l[0], "respectPoints", l[1]));
            String[] tools = { "ironcast", "arcwelder", "buzzsaw", "gunpowder", "gundrill" };
            for (int i = 0; i < tools.length; i++) {
                world.list(TOOLS).add(new Row("id", i + 1, "name", tools[i], "count", 2, "respectCost", 5 * (i + 1),
                        "cost", 2));
            }

            world.list(CATEGORIES).add(new Row("id", 1, "name", "Refills", "discount", false, "discountText", ""));
            world.list(CATEGORIES).add(new Row("id", 2, "name", "Gang", "discount", false, "discountText", ""));
            world.list(CATEGORIES).add(new Row("id", 3, "name", "Black Market", "discount", true,
                    "discountText", "20% off"));
            offer(world, 4, 1, "Energy Refill", "Fill your energy", 10).set("rewardType", 5).set("refill", "energy");
            offer(world, 5, 1, "Health Refill", "Fill your health", 10).set("rewardType", 4).set("refill", "health");
            offer(world, 6, 1, "Stamina Refill", "Fill your stamina", 10).set("rewardType", 6).set("refill", "stamina");
            offer(world, 9, 2, "Rename Gang", "Give your gang a new name", 20).set("rewardType", 9);
            offer(world, 173, 2, "New Friend Code", "Get a new friend code", 15).set("rewardType", 173);
            offer(world, 10, 2, "Create Army", "Start your own army", 50).set("rewardType", 10);
            // The tutorial's Godfather step offers the gang profile on the first page, after the health refill.
            offer(world, 1000, 1, "Gang Profile", "Choose your gang's profile", 5).set("rewardType", 2);
            // A stat reallocation (offerType 5): StatReallocateDialog sends the stat as ReallocateskillPointsType.
            offer(world, 12, 2, "Reallocate Skill Points", "Move skill points to another stat", 10).set("offerType", 5).set("quantity", 2);
            Row ak = world.find(WEAPONS, "id", "70");
            offer(world, 201, 3, "Golden AK", "A rare black market rifle", 25).set("rewardType", 1).set("type", 3).set("featured", true)
                    .set("itemId", 70).set("itemName", ak.str("name")).set("itemCategory", 12)
                    .set("itemAttack", ak.str("attack")).set("itemDefense", ak.str("defense")).set("itemQuantity", 1)
                    .set("itemImageId", 70).set("itemImageUrl", ak.str("imageUrl"));
            offer(world, 202, 3, "Bulletproof Limo", "Armoured black market car", 40).set("rewardType", 2)
                    .set("featured", true);

            // The older RP shop (Godfather): fixed offers by key, and promotional items by group.
            Row gun = world.find(WEAPONS, "id", "50");
            world.list(GF_OFFERS).add(new Row("key", "weapon", "id", 1, "name", "Weapon of the week", "cost", 15, "type", 1,
                    "message", "", "value", 0, "itemId", 50, "itemName", gun.str("name"), "itemAttack", gun.str("attack"),
                    "itemDefense", gun.str("defense"), "itemImageUrl", gun.str("imageUrl")));
            String[][] gf = {
                // key, id, cost, type, message, value
                { "cash", "2", "10", "2", "", "5000" }, { "gangsters", "3", "10", "3", "5 new gangsters", "5" },
                { "energy", "4", "10", "4", "Refill your energy", "0" }, { "health", "5", "10", "5", "Refill your health", "0" },
                { "stamina", "6", "10", "6", "Refill your stamina", "0" }, { "camouflage", "7", "20", "7", "Hide from attacks", "0" },
                { "changeGangName", "9", "20", "9", "Rename your gang", "0" },
                { "changeFriendCode", "173", "15", "173", "New friend code", "0" },
                { "powerBoostAttackTwo", "174", "10", "174", "Attack x2", "0" },
                { "powerBoostAttackFour", "175", "20", "175", "Attack x4", "0" },
                { "powerBoostDefenceTwo", "176", "10", "176", "Defence x2", "0" },
                { "powerBoostDefenceFour", "177", "20", "177", "Defence x4", "0" },
            };
            for (String[] o : gf) {
                world.list(GF_OFFERS).add(new Row("key", o[0], "id", o[1], "name", o[0], "cost", o[2], "type", o[3],
                        "message", o[4], "value", o[5]));
            }
            String[][] promos = {
                // offerId, itemId, group, type
                { "301", "13", "consumable", "10" }, { "302", "60", "consumable", "11" },
                { "303", "70", "blackMarket", "12" }, { "304", "80", "promotion", "16" },
            };
            for (String[] pr : promos) {
                Row w = world.find(WEAPONS, "id", pr[1]);
                world.list(GF_PROMOTIONS).add(new Row("offerId", pr[0], "itemId", pr[1], "group", pr[2], "type", pr[3],
                        "name", w.str("name"), "cost", 8, "attack", w.str("attack"), "defense", w.str("defense"),
                        "description", w.str("description"), "quantity", 1, "imageUrl", w.str("imageUrl")));
            }

            world.list(PARTNERS).add(new Row("applicationID", 67, "name", "Street Racer",
                    "url", "market://details?id=com.zenlenix.streetracer", "image", world.imageUrl("partner1")));
            world.list(PARTNERS).add(new Row("applicationID", 67, "name", "Nations at War",
                    "url", "market://details?id=com.zenlenix.nationsatwar", "image", world.imageUrl("partner2")));
        });

        // ---- weapons and properties ----
        // The weapons catalogue with the gang's owned count of each item (also asked for other gangs' profiles).
        server.page("getWeaponsList.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            return Reply.success().list("Items", "Item", weaponsOf(world, p, req.get("market")));
        });

        // The plots with the gang's owned levels; the player's own request (myStats=1) also gets income, upkeep and
        // whether the gang has factory lots.
        server.page("getPropertyInfo.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            List<Row> plots = plotsOf(world, p);
            double income = 0;
            boolean factories = false;
            for (Row plot : plots) {
                income += plot.getInt("level") * Double.parseDouble(plot.str("price"));
                factories |= plot.getInt("development") == 2 && plot.getInt("level") > 0;
            }
            Reply reply = Reply.success().list("Properties", "Property", plots);
            if (req.get("myStats").equals("1")) {
                reply.put("income", income).put("upkeep", upkeep(world, p)).put("factories", factories ? 1 : 0);
                reply.item("Event", DashBoardPages.eventSummary(world));   // DashBoard's "new event" badge (GameState.events)
            }
            return reply;
        });

        // A buy or sale count outside 0..100 was refused on the device; the server keeps a record.
        server.page("logInvalidPurchase.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            world.list(INVALID).add(new Row("gangId", p.str("gangId"), "weaponCount", req.get("weaponCount"),
                    "page", req.get("page")));
            return Reply.success();
        });

        // ---- factories ----
        server.page("getFactoryWepons.aspx", (req, world) -> {
            Row p = world.player(req);
            Row plot = world.find(PROPERTIES, "serial", req.get("propertyid").trim());
            if (p == null || plot == null || plot.getInt("development") != 2) return Reply.failure("Unknown factory");
            Row f = factory(world, p, plot);
            List<Row> products = new ArrayList<>();
            for (Row w : world.findAll(WEAPONS, "category", productCategory(plot))) {
                int state = w.str("id").equals(f.str("orderItemId")) ? (secondsLeft(f) > 0 ? 1 : 2) : 0;
                products.add(w.only("id", "name", "attack", "defense", "imageId", "imageUrl").set("state", state));
            }
            // The tools box: shown while a tool is missing.
            if (!toolsComplete(world, p, plot)) {
                products.add(new Row("id", -1, "name", "Tools", "attack", 0, "defense", 0, "imageId", 0, "state", 0));
            }
            long left = secondsLeft(f);
            return Reply.success().put("level", f.getInt("level")).put("weaponCount", levelRow(world, f).str("count"))
                    .put("timeLeft", f.str("orderItemId").isEmpty() ? -1 : Math.max(left, 0))
                    .put("productionTime", PRODUCTION_SECONDS + " seconds")
                    .list("Weapons", "Weapon", products).list("Levels", "Level", world.list(LEVELS));
        });

        // Starts an order of one product; the factory needs all its tools and makes one order at a time.
        server.page("producerfactoryWeapon.aspx", (req, world) -> {
            Row p = world.player(req);
            Row plot = world.find(PROPERTIES, "serial", req.get("propertyid").trim());
            if (p == null || plot == null || plot.getInt("development") != 2) return Reply.failure("Unknown factory");
            Row f = factory(world, p, plot);
            Row item = world.find(WEAPONS, "id", req.get("itemid").trim());
            if (item == null || !item.str("category").equals(productCategory(plot))) {
                return Reply.failure("This factory does not make that item.");
            }
            if (!toolsComplete(world, p, plot)) return Reply.failure("Buy the factory tools first.");
            if (!f.str("orderItemId").isEmpty()) return Reply.failure("The factory is busy with another order.");
            f.set("orderItemId", item.str("id")).set("orderEnds", System.currentTimeMillis() + PRODUCTION_SECONDS * 1000L);
            return Reply.success("Your order is placed.").put("timeLeft", PRODUCTION_SECONDS);
        });

        // Raises the factory to the next level of the table; the RP is the server's price for that level.
        server.page("updateFactoryWeaponCount.aspx", (req, world) -> {
            Row p = world.player(req);
            Row plot = world.find(PROPERTIES, "serial", req.get("propertyid").trim());
            if (p == null || plot == null || plot.getInt("development") != 2) return Reply.failure("Unknown factory");
            Row f = factory(world, p, plot);
            List<Row> levels = world.list(LEVELS);
            int level = f.getInt("level");
            if (level >= levels.size()) return Reply.failure("The factory is at its top level.");
            if (!f.str("orderItemId").isEmpty()) return Reply.failure("Collect your order first.");
            int cost = levels.get(level).getInt("respectPoints");
            Reply refused = spendRp(p, cost);
            if (refused != null) return refused;
            f.add("level", 1);
            return Reply.success("Factory upgraded.").put("level", f.getInt("level"))
                    .put("weaponCount", levelRow(world, f).str("count")).put("respectPoints", p.getInt("respectPoints"));
        });

        server.page("getUpgradeFactoryTools.aspx", (req, world) -> {
            Row p = world.player(req);
            Row plot = world.find(PROPERTIES, "serial", req.get("propertyid").trim());
            if (p == null || plot == null || plot.getInt("development") != 2) return Reply.failure("Unknown factory");
            List<Row> tools = new ArrayList<>();
            for (Row t : world.list(TOOLS)) {
                Row tool = new Row();
                tool.putAll(t);
                tool.set("bought", toolBought(world, p, plot, t));
                tools.add(tool);
            }
            return Reply.success().list("Tools", "Tool", tools);
        });

        // Buys the tools whose count in the request ("<name>count") is above the count bought (the app sends every
        // tool, the others at their bought count); the RP is the server's price of those tools.
        server.page("BuyWeaponsFactorytools.aspx", (req, world) -> {
            Row p = world.player(req);
            Row plot = world.find(PROPERTIES, "serial", req.get("propertyid").trim());
            if (p == null || plot == null || plot.getInt("development") != 2) return Reply.failure("Unknown factory");
            List<Row> buy = new ArrayList<>();
            int cost = 0;
            for (Row t : world.list(TOOLS)) {
                int bought = toolBought(world, p, plot, t);
                if (req.getInt(t.str("name") + "count", 0) > bought && bought < t.getInt("count")) {
                    buy.add(t);
                    cost += t.getInt("respectCost");
                }
            }
            if (buy.isEmpty()) return Reply.failure("No tool to buy.");
            Reply refused = spendRp(p, cost);
            if (refused != null) return refused;
            for (Row t : buy) toolRow(world, p, plot, t).set("bought", t.getInt("count"));
            return Reply.success("Tools bought.").put("respectPoints", p.getInt("respectPoints"))
                    .put("level", factory(world, p, plot).getInt("level"));
        });

        // ---- bank ----
        server.page("getBankInfo.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            return Reply.success().put("bank", (long) money(p, "bank")).put("cash", (long) money(p, "cash"));
        });
        server.page("depositCash.aspx", (req, world) -> bankMove(world.player(req), req.get("cashToDeposit"), true));
        server.page("withdrawCash.aspx", (req, world) -> bankMove(world.player(req), req.get("cashToWithdraw"), false));

        // ---- RP shop ----
        server.page("getgfPage.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            return Reply.success().put("respectPoints", p.getInt("respectPoints"))
                    .list("Categories", "Category", world.list(CATEGORIES))
                    .list("Offers", "Offer", world.list(OFFERS));
        });

        // Spends RP on an offer (cost x itemcount): a refill, a gang rename (9), a new friend code (173), the
        // gang profile (1000), a stat reallocation or an item, which the gang then owns.
        server.page("availgfoffer.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            if (req.get("offerId").trim().equals("3001")) return GangsPages.renameGroup(world, p, req.get("friendCodeOrName"));   // gang group rename
            Row offer = world.find(OFFERS, "id", req.get("offerId").trim());
            if (offer == null) return Reply.failure("This offer is over.");
            int count = Math.max(1, req.getInt("itemcount", 1));
            int cost = offer.getInt("cost") * count;
            if (p.getInt("respectPoints") < cost) return Reply.failure("You need " + cost + " respect points.");
            String value = req.get("friendCodeOrName").trim();
            switch (offer.getInt("id")) {
            case 9:
                if (value.isEmpty()) return Reply.failure("Please enter a gang name.");
                for (Row other : world.players()) {
                    if (other != p && value.equalsIgnoreCase(other.str("name"))) return Reply.failure("This name is taken.");
                }
                p.set("name", value);
                break;
            case 173:
                if (value.isEmpty()) return Reply.failure("Please enter a friend code.");
                if (world.playerByFriendCode(value) != null) return Reply.failure("This friend code is taken.");
                p.set("friendCode", value);
                break;
            case 1000:
                p.set("gender", req.get("gender")).set("profileOption", req.get("profileOption"));
                break;
            case 12:   // the offer's quantity of skill points back from a stat (StatClickListener's codes 1-5)
                int type = req.getInt("ReallocateskillPointsType", 0), points = offer.getInt("quantity") * count;
                if (type < 1 || type > 5) return Reply.failure("Choose a stat.");
                int loss = type == 1 ? points / 2 : type == 2 ? 10 * points : points;   // as consumeSkillPoints
                if (p.getInt(REALLOCATED[type - 1]) < loss) return Reply.failure("That stat has too few points.");
                p.add(REALLOCATED[type - 1], -loss);
                p.add("skillPoints", points);
                break;
            default:
                if (!offer.str("itemId").isEmpty()) {
                    JobsPages.ownedRow(world, p, offer.str("itemId")).add("quantity", offer.getInt("itemQuantity") * count);
                }
                String refill = offer.str("refill");   // a refill offer or a daily spin gift (DashBoardPages)
                if (!refill.isEmpty()) DashBoardPages.refill(p, refill);
                if (offer.getInt("cash") > 0) p.set("cash", (long) money(p, "cash") + offer.getInt("cash") * count);
            }
            p.add("respectPoints", -cost);
            world.list("shop.availed").add(new Row("gangId", p.str("gangId"), "offerId", offer.str("id"), "count", count,
                    "cost", cost));
            Reply reply = Reply.success(offer.str("name") + " is yours.").put("respectPoints", p.getInt("respectPoints"));
            if (offer.getInt("id") == 12) {   // the stats after a reallocation
                for (String stat : REALLOCATED) reply.put(stat, p.getInt(stat));
                reply.put("skillPoints", p.getInt("skillPoints"));
            }
            return offer.getInt("cash") > 0 ? reply.put("cash", (long) money(p, "cash")) : reply;   // the player's new cash
        });

        // ---- the older RP shop (Godfather) ----
        server.page("godfatherPage.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            List<Row> promos = new ArrayList<>();
            for (Row pr : world.list(GF_PROMOTIONS)) {
                Row item = new Row();
                item.putAll(pr);
                promos.add(item.set("ownedQuantity", JobsPages.owned(world, p, pr.str("itemId"))));
            }
            return Reply.success().put("respectPoints", p.getInt("respectPoints"))
                    .list("Offers", "Offer", world.list(GF_OFFERS)).list("Promotions", "Promotion", promos);
        });

        // A fixed offer: its server cost in RP, and the effect on the gang.
        server.page("availGodfatherOffer.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            Row offer = world.find(GF_OFFERS, "id", req.get("offerId").trim());
            if (offer == null) return Reply.failure("This offer is over.");
            Reply refused = spendRp(p, offer.getInt("cost"));
            if (refused != null) return refused;
            switch (offer.getInt("id")) {
            case 1: JobsPages.ownedRow(world, p, offer.str("itemId")).add("quantity", 1); break;
            case 2: p.set("cash", (long) money(p, "cash") + offer.getInt("value")); break;
            case 3: p.add("gangSize", offer.getInt("value")); break;
            case 4: p.set("energy", p.str("maxEnergy")); break;
            case 5: p.set("health", p.str("maxHealth")); break;
            case 6: p.set("stamina", p.str("maxStamina")); break;
            default: p.set("boost" + offer.str("id"), true);
            }
            return Reply.success(offer.str("name") + " is yours.");
        });

        server.page("availPromotionalItems.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            Row item = world.find(GF_PROMOTIONS, "offerId", req.get("offerid").trim());
            if (item == null) return Reply.failure("This offer is over.");
            Reply refused = spendRp(p, item.getInt("cost"));
            if (refused != null) return refused;
            JobsPages.ownedRow(world, p, item.str("itemId")).add("quantity", Math.max(1, item.getInt("quantity")));
            return Reply.success(item.str("name") + " is yours.");
        });

        server.page("changeName.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            String name = req.get("newName").trim();
            if (name.isEmpty()) return Reply.failure("Please enter a gang name.");
            for (Row other : world.players()) {
                if (other != p && name.equalsIgnoreCase(other.str("name"))) return Reply.failure("This name is taken.");
            }
            Reply refused = spendRp(p, world.find(GF_OFFERS, "key", "changeGangName").getInt("cost"));
            if (refused != null) return refused;
            p.set("name", name);
            return Reply.success("Your gang is now " + name + ".");
        });

        server.page("changeFriendcode.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            String code = req.get("newfriendcode").trim();
            if (code.isEmpty()) return Reply.failure("Please enter a friend code.");
            if (world.playerByFriendCode(code) != null) return Reply.failure("This friend code is taken.");
            Reply refused = spendRp(p, world.find(GF_OFFERS, "key", "changeFriendCode").getInt("cost"));
            if (refused != null) return refused;
            p.set("friendCode", code);
            return Reply.success("Your friend code is now " + code + ".");
        });

        // ---- in-app packs and offers ----
        // The starter bundle shown on the Buy RP screen until the player's first store purchase.
        server.page("getFirstTimePurchasedBundleOffer.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            if (world.find("dashboard.purchases", "gangId", p.str("gangId")) != null) {
                return Reply.success("No offer for you now.");
            }
            Reply reply = Reply.success().put("id", 2).put("name", "Starter bundle");
            reply.item("Offer", new Row("id", 600, "name", "Starter bundle",
                    "description", "Buy any RP pack and get these free!", "imageUrl", world.imageUrl("bundle2")));
            List<Row> items = new ArrayList<>();
            items.add(new Row("id", 5000, "name", "Respect points", "price", 50));
            items.add(new Row("id", 4, "name", "Energy refill", "price", 10, "imageUrl", world.imageUrl("energy")));
            Row pistol = world.find(WEAPONS, "id", "12");
            items.add(new Row("id", 12, "name", pistol.str("name"), "price", 5, "itemId", 12,
                    "itemName", pistol.str("name"), "itemQuantity", 5, "itemImageUrl", pistol.str("imageUrl")));
            return reply.list("BundleItems", "BundleItem", items);
        });

        // A watched video: VIDEO_RP respect points, recorded with the ad session.
        server.page("updateRespectPoints.aspx", (req, world) -> {
            Row p = world.player(req);
            if (p == null) return Reply.failure("Unknown gang");
            world.list(VIDEOS).add(new Row("gangId", p.str("gangId"), "adid", req.get("adid")));
            p.add("respectPoints", VIDEO_RP);
            return Reply.success("You earned " + VIDEO_RP + " respect points.").put("respectPoints", p.getInt("respectPoints"));
        });

        // The offers wall (posted to client/offers.aspx with the device id and the application id).
        server.page("offers.aspx", (req, world) -> {
            List<Row> offers = new ArrayList<>();
            for (Row o : world.findAll(PARTNERS, "applicationID", req.get("applicationID").trim())) {
                offers.add(o.only("name", "url", "image"));
            }
            return Reply.success().list("Offers", "Offer", offers);
        });
    }

    /**
     * The RP packs of the Buy RP screen, sent with the account (login, registration): a free video first, then each
     * store product of DashBoardPages' catalogue with the RP it gives.
     */
    static void inAppPacks(World world, Reply reply) {
        List<Row> packs = new ArrayList<>();
        packs.add(new Row("currency", "-100", "startTime", 0, "sector", "Free respect points",
                "symbol", "Watch a video for " + VIDEO_RP + " RP", "quantity", 0));
        for (Row product : world.list("dashboard.products")) {
            int rp = product.getInt("respectPoints");
            packs.add(new Row("currency", product.str("productId"), "startTime", rp, "sector", rp + " Respect Points",
                    "symbol", "A pack of " + rp + " respect points", "quantity", rp / 50 + 0.99));
        }
        reply.list("InAppPacks", "InAppPack", packs);
    }

    private static Row offer(World world, int id, int categoryId, String name, String description, int cost) {
        Row r = new Row("id", id, "categoryId", categoryId, "name", name, "description", description, "cost", cost,
                "quantity", 1, "type", 0, "rewardType", 0, "discount", false, "discountText", "", "imageUrl", world.imageUrl("offer" + id));
        world.list(OFFERS).add(r);
        return r;
    }

    private static String plotName(String serial, String[][] plots) {
        for (String[] p : plots) if (p[0].equals(serial)) return p[1];
        return "";
    }

    /** The weapons with the gang's owned quantities (getWeaponsList.aspx, getGangDetails.aspx). */
    static List<Row> weaponsOf(World world, Row p, String market) {
        List<Row> items = new ArrayList<>();
        for (Row w : world.list(WEAPONS)) {
            // The Amazon build is not offered items that come with a Google Play game.
            if ("amazon".equals(market) && "true".equals(w.str("marketItem"))) continue;
            Row item = new Row();
            item.putAll(w);
            items.add(item.set("quantity", JobsPages.owned(world, p, w.str("id"))));
        }
        return items;
    }

    /** The plots with the gang's owned levels (getPropertyInfo.aspx, getGangDetails.aspx). */
    static List<Row> plotsOf(World world, Row p) {
        List<Row> plots = new ArrayList<>();
        for (Row plot : world.list(PROPERTIES)) {
            Row item = new Row();
            item.putAll(plot);
            plots.add(item.set("level", plotLevel(world, p, plot)));
        }
        return plots;
    }

    /** Levels of the plot the gang owns; every gang has its factory lots. */
    private static int plotLevel(World world, Row p, Row plot) {
        if (plot.getInt("development") == 2) return 1;
        Row owned = world.find(OWNED_PLOTS, "key", p.str("gangId") + ":" + plot.str("serial"));
        return owned == null ? 0 : owned.getInt("level");
    }

    /** The gang's upkeep: the upkeep of every owned item. */
    private static double upkeep(World world, Row p) {
        double total = 0;
        for (Row w : world.list(WEAPONS)) {
            total += JobsPages.owned(world, p, w.str("id")) * Double.parseDouble(w.str("upkeep"));
        }
        return total;
    }

    /** Items a factory makes: weapons depot (1) weapons, car factory (2) vehicles, armour (3), zoo (4) animals. */
    private static String productCategory(Row plot) {
        switch (plot.getInt("income")) {
        case 2: return "2";
        case 3: return "1";
        case 4: return "5";
        default: return "0";
        }
    }

    /** The gang's state of one factory: level (1 = first row of the level table) and the running order. */
    private static Row factory(World world, Row p, Row plot) {
        String key = p.str("gangId") + ":" + plot.str("serial");
        Row f = world.find(FACTORIES, "key", key);
        if (f == null) world.list(FACTORIES).add(f = new Row("key", key, "level", 1, "orderItemId", "", "orderEnds", 0));
        return f;
    }

    private static Row levelRow(World world, Row f) {
        List<Row> levels = world.list(LEVELS);
        return levels.get(Math.min(f.getInt("level"), levels.size()) - 1);
    }

    private static long secondsLeft(Row f) {
        return (f.getLong("orderEnds") - System.currentTimeMillis() + 999) / 1000;
    }

    /**
     * Collecting a ready order is done on the device and reaches the server in the sync (SyncXmlBuilder's factory
     * fields); the sync page calls this to free the factory.
     */
    static void collect(World world, String gangId, String propertyId) {
        Row f = world.find(FACTORIES, "key", gangId + ":" + propertyId.trim());
        if (f != null && !f.str("orderItemId").isEmpty() && f.getLong("orderEnds") <= System.currentTimeMillis()) {
            f.set("orderItemId", "").set("orderEnds", 0);
        }
    }

    private static Row toolRow(World world, Row p, Row plot, Row tool) {
        String key = p.str("gangId") + ":" + plot.str("serial") + ":" + tool.str("id");
        Row r = world.find(TOOLS_BOUGHT, "key", key);
        if (r == null) world.list(TOOLS_BOUGHT).add(r = new Row("key", key, "bought", 0));
        return r;
    }

    private static int toolBought(World world, Row p, Row plot, Row tool) {
        Row r = world.find(TOOLS_BOUGHT, "key", p.str("gangId") + ":" + plot.str("serial") + ":" + tool.str("id"));
        return r == null ? 0 : r.getInt("bought");
    }

    private static boolean toolsComplete(World world, Row p, Row plot) {
        for (Row t : world.list(TOOLS)) if (toolBought(world, p, plot, t) < t.getInt("count")) return false;
        return true;
    }

    /** Takes cost RP from the player; a failure reply when the player has fewer, else null. */
    private static Reply spendRp(Row p, int cost) {
        if (p.getInt("respectPoints") < cost) return Reply.failure("You need " + cost + " respect points.");
        p.add("respectPoints", -cost);
        return null;
    }

    /** A deposit moves cash into the bank, a withdrawal moves it back; whole amounts up to what there is. */
    private static Reply bankMove(Row p, String amountText, boolean deposit) {
        if (p == null) return Reply.failure("Unknown gang");
        double amount;
        try {
            amount = Math.floor(Double.parseDouble(amountText.trim()));
        } catch (NumberFormatException e) {
            return Reply.failure("Please enter a valid amount.");
        }
        if (amount < 1) return Reply.failure("Please enter a valid amount.");
        double cash = money(p, "cash"), bank = money(p, "bank");
        if (deposit && cash < amount) return Reply.failure("You do not have enough cash.");
        if (!deposit && bank < amount) return Reply.failure("Your bank balance is too low.");
        double delta = deposit ? amount : -amount;
        p.set("cash", (long) (cash - delta)).set("bank", (long) (bank + delta));
        return Reply.success().put("cash", p.str("cash")).put("bank", p.str("bank"));
    }

    /** A money field of the player (stored as a whole or a decimal number). */
    private static double money(Row p, String field) {
        try {
            return Double.parseDouble(p.str(field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
