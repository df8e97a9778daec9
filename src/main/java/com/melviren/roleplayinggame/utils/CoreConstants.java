/*
 * Holds the game's shared runtime state as public static fields: server and store URLs, cached
 * sync data, weapons, jobs, properties, gang data, update flags and level tables. Nested classes
 * group the stat keys, regen timers, ad levels and typefaces. Nothing here synchronizes access to
 * these fields. Object fields without an initializer start null and primitive ones start at zero
 * or false until other code assigns them.
 */
package com.melviren.roleplayinggame.utils;

import android.graphics.Typeface;

import com.melviren.roleplayinggame.bo.ApplicationInfo;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.NationsMapInfo;
import com.melviren.roleplayinggame.bo.NationsTask;
import com.melviren.roleplayinggame.bo.PromotionalItem;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.bo.WeaponInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CoreConstants
{
	public static String URL = "";
	/**
	 * Copies the reference URL holds when the class initializes, so assigning URL later does not
	 * change SERVER_URL, HELP_PAGE_URL or TIPS_PAGE_URL.
	 */
	public static String SERVER_URL = URL ;

	public static String HELP_PAGE_URL = URL;
	public static String TIPS_PAGE_URL = URL;
	public static String MARKET_URL = "";
	public static String GAMEBOSS_MARKET_URL = "";
	public static String URL_SHOUTOUT = "";
	/**
	 * Each of these store search strings quotes its search term and publisher inside the query,
	 * which is why the quotes are escaped within the Java literal.
	 */
	public static String CHOPPERCONTROL_MARKET_URL = "http://market.android.com/search?q=\"chopper control\"pub:\"Example Publisher\"";
	public static String VAMPIRE_MARKET_URL = "http://market.android.com/search?q=\"vampire\"pub:\"Example Publisher\"";
	public static String STREETRACING_MARKET_URL = "http://market.android.com/search?q=\"street\"pub:\"Example Publisher\"";
	public static String MISSDROID_MARKET_URL = "http://market.android.com/search?q=\"miss\"pub:\"Example Publisher\"";
	public static String SOCCER_MARKET_URL = "http://market.android.com/search?q=\"soccer\"pub:\"Example Publisher\"";
	public static String GANGWARS_MARKET_URL = "http://market.android.com/search?q=\"gang wars\"pub:\"Example Publisher\"";
	public static String COLORCOCKTAIL_MARKET_URL = "http://market.android.com/search?q=\"color cocktail\"pub:\"Example Publisher\"";
	public static String BRAINTWISTER_MARKET_URL = "http://market.android.com/search?q=\"brain twister\"pub:\"Example Publisher\"";
	public static String PHYSCOCYCLIST_MARKET_URL = "http://market.android.com/search?q=\"psycho cyclist\"pub:\"Example Publisher\"";
	
	public static String IMAGES_WEAPON_URL = "";
	public static String IMAGES_PROPERTY_URL = "";
	public static String IMAGE_EXTENSION = "";
	/**
	 * Declared without an initializer, so it is null until assigned.
	 */
	public static String DEVICE_IDENTIFIER ;
	
	//DataBase
	public static String DB_NAME = "";
	
	public static String ACTION_PREFIX = "";
	 
	public static String VERIFICATION_KEY = "";
	
	/**
	 * Unlike the other collections here, this map is created up front, so callers can put into it
	 * without a null check.
	 */
	public static HashMap<String,String> nationsHashList= new HashMap<String, String>();
	public static int VOTETIME ;
	public static boolean IS_TIMER_PAUSE ;
	public static int VOTES ;
	
	public static NationsTask nationTask;
 	
	public static int SERVER_CALL_COUNTER = 0;
	
	public static SyncInfo SYNCDATA;
	public static SyncInfo SYNCDATA_BACKUP;

	public static ApplicationInfo APPLICATION_INFO;
	public static HashMap<String, List<WeaponInfo>> WEAPONS ;
	public static List<JobInfo> JOBS;
	
	//Shouter 
	public static boolean HAS_MORE_MESSAGES = false;
	public static boolean HAS_MORE_MEMBERS = false;
	public static boolean HAS_MORE_SHOUTOUTS = false;
	public static WeaponInfo GIFT;
	
	//Combat
	public static boolean ENERGY_UPDATE_REQUIRED = false;
	public static boolean HEALTH_UPDATE_REQUIRED = false;
	public static boolean STAMINA_UPDATE_REQUIRED = false;
	
	//Army
	public static List<PropertyInfo> PROPERTIES;
	public static List<UnderWorldArmy> Armies;
	public static List<PromotionalItem> PROMOTIONS;
	
	
	public static List<NationsMapInfo> nationsMap;
	
	//Gang
	public static GangInfo GANG_INFO;
	public static List<GangInfo> GANG_MEMBERS;
	
	public static class GamesNames
	{
		public static String WORLD_WAR = "nationsatwar";
	}
	//Constants Keys
	
	public static class StatsNames
	{
		public static String CASH = "";
		public static String HEALTH = "";
		public static String ENRGY = "";
		public static String STAMINA = "";
	}
	
	public static class Timers
	{
		/**
		 * Captured when Timers is first initialized, which happens on first access to Timers
		 * rather than when CoreConstants loads. It keeps that instant until it is reassigned or
		 * modified.
		 */
		public static Calendar CASH_TIMER = Calendar.getInstance();
		public static CustomTime ENERGY_TIMER = new CustomTime();
		public static CustomTime HEALTH_TIMER = new CustomTime();
		public static CustomTime STAMINA_TIMER = new CustomTime();
		
		public static int CASH_GAIN_TIME = 0;
		public static int ENERGY_GAIN_TIME = 0;
		public static int HEALTH_GAIN_TIME = 0;
		public static int STAMINA_GAIN_TIME = 0;
	}
	
	public static class Ads
	{
		/**
		 * These are plain ints rather than an enum, so nothing restricts a stored value to these
		 * three levels.
		 */
		public static int NONE = 1; 
		public static int BASIC = 2;
		public static int FULL = 3;
	}
	
	public static class Typefaces
	{
		public static Typeface BOLD;
		public static Typeface REGULAR;
	}
	
	
	
	/**
	 * Both arrays hold 14 ascending values, so an index that is valid in one is valid in the
	 * other.
	 */
	public static int[] levels = { 5, 10, 15, 30, 50, 75, 100, 150, 200, 250, 500, 1000, 5000, 10000 };
	public static int[] experiencePerLevel = { 25, 50, 75, 100, 170, 250, 500, 750, 1000, 1500, 3000, 5000, 10000, 100000 };

	public static boolean restart = false;
	/**
	 * This is the only instance field in the class: it exists per CoreConstants object, so reading
	 * it needs an instance, unlike every other field here.
	 */
	public boolean ISRESET;
	

}
