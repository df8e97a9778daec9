/*
 * Gathers app-wide values in static fields: base server addresses and endpoint page names,
 * password-based-encryption parameters, shared runtime state, and nested groups of labels and
 * timings. Full URLs are built by concatenating the base strings during class initialization,
 * while the ServerActions names stay relative. Most fields are not final, so any code can reassign
 * them and every reader sees the last write, with no synchronization here. Declaration order
 * matters because each derived field reads fields declared above it, as Java requires for
 * simple-name references in static initializers.
 */
package com.zenlenix.streetracing.preferences;

import android.graphics.drawable.Drawable;

import com.zenlenix.streetracing.activities.DashBoard;

import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.PBEParameterSpec;

public class Constants {

	public static final String VERIFICATION_KEY = "VERIFICATION_KEY_PLACEHOLDER";
	public static final String URL = "https://203.0.113.10:663/";
	public static final String URL_IMAGES = "http://203.0.113.10:8087/";
	/**
	 * URL and the literal are both constant expressions, so this concatenation is a compile-time
	 * constant that the compiler inlines into classes using it; editing URL means those classes
	 * must be rebuilt too, and the same holds for URL_OFFERS and the two image URLs.
	 */
	public static final String SERVER_URL = URL + "client/controllerPage.aspx";
	public static final String URL_OFFERS = URL + "client/offers.aspx";
	/**
	 * These two have no default and stay null until some code assigns them at runtime.
	 */
	public static String DEVICE_SOFTWARE_VERSION;
	public static String DEVICE_IDENTIFIER;
	public static String PASSWORD = "PASSWORD_PLACEHOLDER";
	public static String DB_NAME = "streetracing";

	/**
	 * getBytes() with no charset argument uses the platform default encoding, and it runs once
	 * when the class loads.
	 */
	public static byte[] SALT = "SALT_PLACEHOLDER".getBytes();

	/**
	 * KEY and c start null, so code using them must assign them first or check for null.
	 */
	public static SecretKey KEY = null;
	/**
	 * Built at class load from the SALT array present at that moment, with 100 as the iteration
	 * count; assigning a new array to SALT afterwards leaves PBEPARAMS unchanged.
	 */
	public static PBEParameterSpec PBEPARAMS = new PBEParameterSpec(SALT, 100);
	public static Cipher c = null;

	// *******************************************************FLURRY
	// ID************************************************************************

	public static final String FLURRY_API_KEY = "FLURRY_API_KEY_PLACEHOLDER";

	public static final String HELP_PAGE_URL = "http://help.example/forums/viewforum.php?f=28";
	public static final String IMAGE_EXTENSION = ".png";
	public static final String IMAGES_WEAPON_URL = URL_IMAGES
			+ "images/weapons/";
	public static final String IMAGES_PROPERTY_URL = URL_IMAGES
			+ "images/property/";

	public static final byte PLATFORM_ID = 1;
	public static int spPerLevel = 3;

	/**
	 * Constructing a java.util.Timer starts its background thread as soon as this class loads, and
	 * this single timer is shared by all callers; after cancel() it accepts no new tasks, so
	 * cancelling it affects every user.
	 */
	public static Timer timer = new Timer();
	public static Drawable ITEM_IMAGE = null;

	public static Drawable PROGRESS_BAR = null;
	public static Drawable PROGRESS_BAR1 = null;

	public static boolean restart = false;

	/**
	 * One DashBoard instance shared by all code; it is null until assigned, so readers must check
	 * for null.
	 */
	public static DashBoard dashBoard = null;
	public static int tadadedkamm = 0;
	public static int tadadedhathair = 0;
	public static int tadadeasasajaat = 0;
	
	public static int APPMODE_DEV = 0;
	public static int APPMODE_PROD = 1;
	/**
	 * Copies APPMODE_PROD's value (1) at class load; since neither field is final, later changing
	 * APPMODE_PROD does not change APPMODE.
	 */
	public static int APPMODE = APPMODE_PROD;
	
	
	/**
	 * Mutable gain intervals per stat, for example cash 60 and stamina 2; readers see any runtime
	 * reassignment.
	 */
	public static class Timers {
		public static int CASH_GAIN_TIME = 60;
		public static int HEALTH_GAIN_TIME = 4;
		public static int ENERGY_GAIN_TIME = 4;
		public static int STAMINA_GAIN_TIME = 2;
	}

	/**
	 * Display labels that differ from the field names, for example HEALTH reads "Integrity" and
	 * ENRGY reads "Fuel".
	 */
	public static class StatsNames {
		public static String HEALTH = "Integrity";
		public static String CASH = "Cash";
		public static String STAMINA = "Focus";
		public static String ENRGY = "Fuel";
	}

	/**
	 * Boxed Byte codes 1 and 2 for the two bank operations; because they are not final, a field
	 * set to null would throw NullPointerException when unboxed.
	 */
	public static class BankActions {
		public static Byte DEPOSIT = 1;
		public static Byte WITHDRAW = 2;
	}

	/**
	 * Fixed event labels in two groups: screens visited and ads shown.
	 */
	public static class FlurryEvents {
		public static String JOB_SCREEN = "Job Screen";
		public static String DOCTOR_SCREEN = "Doctor Screen";
		public static String HITLIST_SCREEN = "Hitlist Screen";
		public static String WATCHLIST_SCREEN = "Watchlist Screen";
		public static String SHOUTOUT_SCREEN = "Shoutout Screen";
		public static String NEWS_SCREEN = "News Screen";
		public static String BANK_SCREEN = "Bank Screen";
		public static String WEAPON_SCREEN = "Weapon Screen";
		public static String PROPERTIES_SCREEN = "Properties Screen";
		public static String FIGHT_SCREEN = "Fight Screen";
		public static String DASHBOARD_SCREEN = "DashBoard Screen";
		public static String GODFATHER_SCREEN = "GodFather Screen";
		public static String MYSTATS_SCREEN = "My Stats Screen";
		public static String DAILY_GIFT_SCREEN = "Daily Gift Screen";
		public static String TRANSFER_RESPECT_POINTS_SCREEN = "Transfer Respect Point Screen";

		public static String BRAIN_TWISTER_AD = "Brain Twister Ad";
		public static String COLOR_COCKTAIL_AD = "Color Cocktail Ad";
		public static String VAMPIRES_AD = "Vampires Ad";
		public static String STREET_RACING_AD = "Street Racing Ad";
		public static String MISS_DROID_AD = "Miss Droid Ad";
		public static String PSYCHO_CYCLIST_AD = "Psycho Cyclist Ad";
		public static String GANG_WARS_AD = "Gang Wars Ad";
		public static String SOCCER_AD = "Soccer Ad";
	}

	/**
	 * Relative page names meant to follow a base address; only SYNC_REQUEST carries PREFIX, giving
	 * "gw_syncRequest.aspx", and the three offer names end in ".action" rather than ".aspx".
	 */
	public static class ServerActions {
		public static final String PREFIX = "gw_";
		public static final String SYNC_REQUEST = PREFIX + "syncRequest.aspx";
		public static final String LEADER_BOARD = "LeadersBoard.aspx";
		public static final String LOGIN = "login.aspx";
		public static final String REGISTER = "registerUser.aspx";
		public static final String GET_JOBS = "getJobs.aspx";
		public static final String DO_JOB = "doJob.aspx";
		public static final String GET_NEWS = "getNewsUpdates.aspx";
		public static final String GET_WEAPONS = "getWeaponsList.aspx";
		public static final String BUY_WEAPON = "purchaseWeapons.aspx";
		public static final String SELL_WEAPON = "sellWeapons.aspx";
		public static final String DEPOSIT_CASH = "depositCash.aspx";
		public static final String WITHDRAW_CASH = "withdrawCash.aspx";
		public static final String GET_DOCTOR_INFO = "getHospitalInfo.aspx";
		public static final String GET_PROPERTIES = "getPropertyInfo.aspx";
		public static final String GET_BANK_INFO = "getBankInfo.aspx";
		public static final String BUY_PROPERTY = "purchaseProperty.aspx";
		public static final String SELL_PROPERTY = "sellProperty.aspx";
		public static final String HEAL_USER = "healCharacter.aspx";
		public static final String GET_FIGHTERS = "getFights.aspx";
		public static final String GET_INVITATIONS = "getInvitations.aspx";
		public static final String ACCEPT_INVITATION = "acceptInvitations.aspx";
		public static final String REJECT_ALL_INVITATION = "rejectInvitations.aspx";
		public static final String REJECT_SINGLE_INVITATION = "rejectInvitationById.aspx";
		public static final String POST_MESSAGE = "sendMessage.aspx";
		public static final String DELETE_MESSAGE = "deleteMessages.aspx";
		public static final String GET_MESSAGES = "getMessages.aspx";
		public static final String GET_SHOUT_List = "getShoutOutMessages.aspx";
		public static final String SEND_SHOUT_MESSAGE = "sendShoutOutMessages.aspx";
		public static final String MY_GANG = "getMyGang.aspx";
		public static final String MY_GANG_DETAIL = "getGangDetails.aspx";
		public static final String GET_HITLIST = "getHitlist.aspx";
		public static final String ADD_TO_HITLIST = "addToHitlist.aspx";
		public static final String DELETE_NEWS = "deleteNewsUpdates.aspx";
		public static final String CONSUME_SKILL_POINTS = "consumeSkillPoints.aspx";
		public static final String GET_SKILLPOINTS = "getSkillPoints.aspx";
		public static final String FIGHT = "doFights.aspx";
		public static final String FIGHTBACK = "fightBack.aspx";
		public static final String GET_GODFATHER_OFFERS = "godfatherPage.aspx";
		public static final String AVAIL_GODFATHER_OFFER = "availGodfatherOffer.aspx";
		public static final String AVAIL_GODFATHER_PROMOTIONS = "availPromotionalItems.aspx";
		public static final String AVAIL_GODFATHER_CHANGEGANGNAME = "changeName.aspx";
		public static final String SEND_RESPECT_POINTS = "sendGift.aspx";
		public static final String LOG_ILLEGAL_PURCHASE = "logInvalidPurchase.aspx";
		public static final String GET_BOUNTY_AMOUNT = "getBountyAmount.aspx";
		public static final String ATTACK_HITLIST = "attackToHitlist.aspx";
		public static final String MY_WATCHLIST = "getWatchList.aspx";
		public static final String ADD_WL_MEMBER = "addToWatchList.aspx";
		public static final String ADD_WL_MEMBER_NEWS = "addToWatchListByGangId.aspx";
		public static final String DELETE_WL_MEMBER = "deleteWatchListMember.aspx";
		public static final String LOG_EMULATORERROR_MSG = "logEmulatorRequest.aspx";
		public static final String RESET_ACCOUNT = "resetAccount.aspx";
		public static final String CONFIRM_OFFERS = "AvailOffer.action";
		public static final String AVAIL_OFFER = "GoToOffer.action";
		public static final String GET_OFFERS = "GetOffers.action";
		public static final String SUICIDEATTACK = "suicideAttack.aspx";
		public static final String RECRUIT_BY_FRIEND_CODE = "inviteMemberByFriendCode.aspx";
		public static final String RECRUIT_BY_EMAIL = "inviteUserByEmail.aspx";
		public static final String PUNCH = "punchOnFace.aspx";
	}

}
