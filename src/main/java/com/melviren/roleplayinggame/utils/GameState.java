/*
 * Keeps the game's shared in-memory state as public static fields that any class reads and assigns
 * directly, with no accessors, copying or locking. It covers login and session strings, store and
 * search addresses, server-supplied lists and nested maps grouped by category, the player's
 * current selections, and many flags and counters. Values last only as long as the process and
 * start at their initializers or at Java's defaults. Correct reads depend on other code filling a
 * field before anything reads it, because an unassigned list, map or object field is still null.
 */
package com.melviren.roleplayinggame.utils;

import com.melviren.roleplayinggame.model.Address;
import com.melviren.roleplayinggame.model.ApplicationInfo;
import com.melviren.roleplayinggame.model.BlockedApps;
import com.melviren.roleplayinggame.model.ActivityRecord;
import com.melviren.roleplayinggame.model.Plot;
import com.melviren.roleplayinggame.model.Investment;
import com.melviren.roleplayinggame.model.Ticket;
import com.melviren.roleplayinggame.model.Request;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.SkillDefinition;
import com.melviren.roleplayinggame.model.Army;
import com.melviren.roleplayinggame.model.WatchlistEntry;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.Quest;
import com.melviren.roleplayinggame.model.Journal;
import com.melviren.roleplayinggame.model.Encounter;
import com.melviren.roleplayinggame.model.PlayerAttributes;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.Event;
import com.melviren.roleplayinggame.model.BankOffer;
import com.melviren.roleplayinggame.model.PowerUp;
import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.GangGroup;
import com.melviren.roleplayinggame.model.GangWar;
import com.melviren.roleplayinggame.model.FightState;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.Reward;
import com.melviren.roleplayinggame.model.SaveState;
import com.melviren.roleplayinggame.model.PromoOffer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GameState {
	/** The player. */
	public static Hero selectedProperty;
	/**
	 * Starts empty rather than null, so string calls on it work before any token is assigned.
	 */
	public static String loginToken = "";

	/**
	 * Computed once when the class initializes, from loginToken's value at that moment, which is
	 * "". It does not follow loginToken afterwards: setting loginToken to "abc" later leaves this
	 * field at "" until it is assigned itself.
	 */
	public static String cachedLoginToken = loginToken + "";

	public static String lastScreen = "";

	public static String lastMessage = "";

	public static String serverUrl = "";

	/**
	 * Copied once at class initialization, like cachedLoginToken, so it also does not track later
	 * changes to loginToken.
	 */
	public static String loginTokenCopy = loginToken + "";

	public static String loginTokenBackup = loginToken + "";

	public static String lastNoticeText = "";

	public static String lastAdUnit = "";
	public static String lastAdUnitText = "";

	public static String deviceId = "";
	public static String gameMode = "";

	public static String vampireMarketUrl = "market://details?id=com.zenlenix.vampire.lite";
	public static String streetRacingMarketUrl = "market://details?id=com.zenlenix.streetracing.lite5pp";
	public static String missDroidMarketUrl = "market://details?id=com.zenlenix.missdroid.lite";
	public static String soccerMarketUrl = "market://details?id=com.zenlenix.soccer.lite";
	public static String gangWarsMarketUrl = "market://details?id=com.melviren.gangwars.lite";

	public static String nationsAtWarMarketUrl = "market://details?id=com.zenlenix.nationsatwar";

	public static String fantasyWarriorMarketUrl = "market://details?id=com.zenlenix.fantasywarrior";
	public static String dtMafiaMarketUrl = "market://details?id=com.crime.games.dtmafia.gangster";

	/**
	 * The \" escapes put literal double quotes into the query text, around the search title and
	 * after pub:.
	 */
	public static String chopperControlSearchUrl = "http://market.android.com/search?q=\"chopper control\"pub:\"The Game Boss\"";

	public static String colorCocktailSearchUrl = "http://market.android.com/search?q=\"color cocktail\"pub:\"The Game Boss\"";

	public static String brainTwisterSearchUrl = "http://market.android.com/search?q=\"brain twister\"pub:\"The Game Boss\"";

	public static String psychoCyclistSearchUrl = "http://market.android.com/search?q=\"psycho cyclist\"pub:\"The Game Boss\"";

	public static String gangWarPageUrl = "http://publisher.example/new/MOB/gang_war.html";

	public static String languageCode = "";
	public static String countryCode = "";
	public static String serverMessage = "";

	/**
	 * Fields from here on that have no initializer hold null, 0 or false until some code assigns
	 * them, so readers must allow for the unset value.
	 */
	public static String playerName;
	/** Sent as the deviceid header when set. */
	public static String playerEmail;
	public static String sessionKey;
	public static String context;

	public static int retryCount;
	/**
	 * Stays 0 until assigned, so a comparison against it made before setup sees a limit of zero.
	 */
	public static int retryLimit;
	public static int fightPU;
	public static int staminaValue;
	public static int healthValue;

	public static List<Address> jobList;
	/**
	 * Two levels of String keys come before each list: look up the outer key, then the inner key.
	 * Either HashMap.get returns null when its key is absent.
	 */
	public static HashMap<String, HashMap<String, List<Address>>> jobsByCategory;
	public static HashMap<String, HashMap<String, List<GangWar>>> gangWarsByCategory;
	public static HashMap<String, HashMap<String, List<Hero>>> weaponsByCategory;
	public static List<Encounter> friendList;
	public static List<Hero> superPowers;
	public static String pendingMessage = "";
	public static boolean isSearching = false;
	public static HashMap<String, PlayerAttributes> selectedStats;
	public static PlayerProgress serverConfig;
	public static SaveState settings;
	public static boolean isLoggedIn;
	public static FightState fightState;
	public static GangWar selectedWeapon;
	public static Reward fightResult;
	public static HashMap<String, List<Category>> gwProperties;
	public static List<GangWar> gangWarList;
	public static List<Ticket> invitationList;
	public static List<WatchlistEntry> watchlist;
	public static List<GangGroup> rankList;
	public static GangGroup rank;
	public static List<GangGroup> gangGroupList;
	public static boolean isAdmin;
	public static boolean isOnline;
	public static boolean isGameLoaded;
	public static String pendingTitle = "";
	public static String keyPrefix;
	public static List<Quest> hitlist;
	public static List<Quest> lockedQuests;
	public static String lastNotice;
	public static List<ActivityRecord> storageList;
	public static Request chosenPowerUp;
	public static boolean isPaused = false;
	public static List<BankOffer> storageItems;
	public static List<String> blockedUserNames;
	public static List<Army> currentSquadron;
	public static List<Army> supportSquadron;
	public static List<Army> armiesList;
	public static String pendingBody = "";
	public static int powerUpIndex = 0;
	public static int displayMode = 2;
	/**
	 * -1 is below every valid list index, so it can stand for no selection without clashing with
	 * index 0.
	 */
	public static int lastSelectedIndex = -1;
	public static int pendingCounter = 0;
	public static Feature propertyInView;
	public static Investment selectedBMOffer;
	public static List<Item2> gangFightersByGW;
	/**
	 * Paging counters start at 0. Because they are static, they keep whatever value a screen last
	 * left in them until something reassigns them.
	 */
	public static int pendingOffset = 0;
	public static int currentPage = 0;
	public static int itemOffset = 0;
	public static boolean isShoutOutOpen;
	public static boolean isDebugMode = false;
	public static List<Category> categories;
	public static List<PowerUp> powerUps;
	/** The server holds more wall messages than its last reply gave (set by ResponseParser.parseMessages). */
	public static boolean notificationsOn = false;
	public static List<Event> events;
	public static int loginAttempts;
	public static String statusText;
	public static int maxLoginAttempts;
	public static int introScreenStep;
	public static int pendingCount;
	public static Journal journal;
	public static boolean isInviteOpen;
	public static boolean isRefreshing;
	public static boolean isFactoryOpen;
	public static List<SkillDefinition> skillDefinitions;
	/**
	 * Created once at class load and never replaced here, so every caller shares this one map, and
	 * its entries stay until someone removes or clears them.
	 */
	public static HashMap<String, String> pendingParams = new HashMap<String, String>();
	public static boolean isLowMemory = false;
	/**
	 * LinkedHashMap iterates in insertion order, unlike the HashMap fields above, so items come
	 * back in the order they were put in.
	 */
	public static LinkedHashMap<Integer, Item2> itemsById;
	public static List<Item2> rivalList;
	public static Encounter selectedEncounter;
	public static Item2 selectedPowerUp1;
	public static Item2 selectedPowerUp2;
	public static Encounter ally;
	public static boolean isTutorialDone = false;
	public static boolean isRewardsEnabled = false;
	public static boolean fantasyWarriorInstallChosen = false;
	/**
	 * Both arrays hold 14 amounts in ascending order. They are shared and mutable, so writing an
	 * element changes it for every reader.
	 */
	public static int[] cashAmounts = new int[] { 5, 10, 15, 30, 50, 75,
			100, 150, 200, 250, 500, 1000, 5000, 10000 };
	public static int[] rpAmounts = new int[] { 25, 50, 75, 100, 170,
			250, 500, 750, 1000, 1500, 3000, 5000, 10000, 100000 };
	public static List<Encounter> messageList;
	public static boolean isFirstLaunch = false;
	public static boolean isRestarting = false;
	public static boolean isTutorialActive;
	public static boolean isAdsEnabled;
	public static String notificationText;
	// ---- shop ----
	public static HashMap<String, List<Item2>> fightersByGang;
	public static List<Plot> blockedUsers;
	public static Category selectedTraining;
	/**
	 * Keyed by Integer and kept in insertion order, like itemsById.
	 */
	public static LinkedHashMap<Integer, Category> trainingsById;
	public static List<Investment> godfatherOffers;
	public static List<Feature> selectedWeaponOffers;
	/** Factory: weapon capacity (staminaMax), production seconds left (energyMax; -1 or 0 = none), production time text. */
	public static int staminaMax;
	public static int energyMax;
	/**
	 * productionTime and lastError start as empty strings rather than null, unlike the strings in
	 * this block that have no initializer.
	 */
	public static String productionTime = "";
	public static String lastError = "";
	public static int lastSelectedWeaponsCount;
	public static List<ActivityRecord> doctorOffers;
	public static List<ActivityRecord> loanOffers;
	public static List<PromoOffer> promoList;
	/** RP shop: the offer a result 555 avails (GodfatherNew). */
	public static Feature selectedOffer;
	// ---- start ----
	/** The server's blocked-app list and hacking number (login reply; saved by UserDataStore). */
	public static BlockedApps myWall;
	/** Version and update settings from the login and registration replies. */
	public static ApplicationInfo gameSettings;
	/** The bundle offer on show (getPreferBundleOffer.aspx). */
	public static Category selectedPowerUp;
	public static boolean isPremium = false;
	/** Android API level of the device. */
	public static int lastSelectedCount;
	/** Help forum address. */
	public static String cachedSessionKey = "";
	/** File extension of the game's images. */
	public static String IMAGE_EXTENSION = "";
	/** Rewards waiting to be claimed (RewardUtils). */
	public static List<Feature> weaponList;
	// ---- gangs ----
	/** Friend ids of the player's social-media friends (Recruit: getsocialmediafriends.aspx). */
	public static List<String> facebookFriends;
	/** The watch list has another page (set by ResponseParser.parseWatchList; WatchlistView's "more"). */
	public static boolean soundsOn = false;
	/** The terms CreateArmy shows before an army is created. */
	public static String timeZone = "";
	// ---- dashboard ----
	/** GCM registration id the server has for this device (DashBoard.registerGcm). */
	public static String serverRegistrationId;
	/** The last sync of offline progress failed (DashBoard's sync-fail dialog). */
	public static boolean syncFailed;
	/** Profile offer id the server sends (GameConstants.pollInterval). */
	public static int serverPollInterval = 1000;
}
