package com.zenlenix.streetracing.support;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;

import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.Investment;
import com.playhaven.android.data.Purchase;
import com.zenlenix.streetracing.activities.DashBoard;
import com.zenlenix.streetracing.lite5pp.UnityAdsHelper;

import javax.crypto.SecretKey;

/**
 * App-wide settings and shared runtime state (the screens' copy of preferences.Constants). All
 * fields are static and most are not final, so any class can reassign them.
 * <p>
 * The market is {@code marketState} (stateFour Google, stateFive Amazon); the tutorial flag is
 * {@code tutorialMode}; the tutorial arrow is {@code tutorialArrowShown} with alpha
 * {@code arrowAlpha}; the device id is {@code appPrefsKey}.
 */
public class GameConstants {

	// Screens that others finish or call back. Only the dashboard needs its own type.
	public static DashBoard dashBoard = null;
	public static Activity facebookFriends;
	public static Activity factoryUpgrade;
	public static Activity fight;
	public static Activity fightActions;
	public static Activity gangGroups;
	public static Activity godfather;
	public static Activity godfatherNew;
	public static Activity hitlist;
	public static Activity jobs;
	public static Activity myGang;
	public static Activity news;
	public static Activity properties;
	public static Activity shoutOut;
	public static Activity training;
	public static Activity visitGangGroup;
	public static Activity warActivity;
	public static Activity weapons;
	public static Activity weaponsProduce;

	// Market the build is for.
	public static int stateFour = 4;
	public static int stateFive = 5;
	public static int marketState = stateFour;

	/** App mode: debug logging only when stateThree equals stateOne (the development mode). */
	public static int stateOne = 1;
	public static int stateThree = 3;

	/** The emulator block in StartGame is on while these two are equal. */
	public static final int SECURITY_TWO = 2;
	public static final int SECURITY_THREE = 2;

	/** Android API level; feedback and in-app billing need 4 or later. */
	public static int apiVersion = Build.VERSION.SDK_INT;
	public static int counterQ = Build.VERSION.SDK_INT;

	public static String appPrefsKey = "";
	public static String appIdentifier = "streetracing";
	public static String activitiesPackage = "com.zenlenix.streetracing.activities";
	public static String marketUrlPrefix = "market://details?id=";
	public static String marketUrl = marketUrlPrefix + "com.zenlenix.streetracing.lite5pp";
	public static String facebookPageUrl = "http://publisher.example/facebook";
	public static String comingSoonText = "Coming Soon";

	// Outside services (placeholders, no real account).
	public static String playHavenToken = "PLAYHAVEN_TOKEN_PLACEHOLDER";
	public static String playHavenSecret = "PLAYHAVEN_SECRET_PLACEHOLDER";
	public static String publisherName = "PUBLISHER_NAME_PLACEHOLDER";
	public static String encodedToken = "TAPSTREAM_TOKEN_PLACEHOLDER";

	// Local key material (placeholders, as in preferences.Constants).
	public static String keyPassword = "PASSWORD_PLACEHOLDER";
	public static byte[] passwordBytes = "SALT_PLACEHOLDER".getBytes();
	public static SecretKey secretKey = null;

	// Billing public key parts: no key is made here.
	public static String keyPart1 = "";
	public static String keyPart2 = "";
	public static String keyPart3 = "";
	public static String keyPart4 = "";
	public static String keyPart5 = "";
	public static String keyPart6 = "";
	public static String keyPart7 = "";
	public static String keyPart8 = "";
	public static String keyPart9 = "";
	public static String keyPart10 = "";
	public static String keyPart11 = "";
	public static String keyPart12 = "";
	public static String keyPart13 = "";
	public static String billingKeySetting = null;

	public static float scaleFactor = 0.0F;
	public static Drawable drawableForeground = null;
	public static Drawable drawableBackground = null;
	public static Drawable drawableBorder = null;
	public static View overlayLayout;
	public static PowerManager.WakeLock wakeLock;

	// Purchases and offers.
	/** SKU of the purchase to start. */
	public static String shareMessage = "";
	public static boolean purchaseFlag = false;
	public static Investment roleplayAgent;
	public static Category roleplayHelper;
	public static Category pendingBundle;
	public static Purchase playHavenPurchase;
	public static UnityAdsHelper appSettings;
	public static int offerTimerSeconds = 0;
	public static int screenBundle = 0;
	/** Id of the profile offer (GodfatherOffers, PromoItemList). */
	public static int pollInterval = 1000;
	public static String downloadMessage = "";
	public static String lastScreenName = "";

	// Counters: actions since the last AddsDialog (jobs, weapons, properties) and others.
	public static int maxEnergy = 0;
	public static int maxHealth = 0;
	public static int maxStamina = 0;
	public static int counterI = 0;
	public static int counterY = 0;
	public static int counterZ = 0;
	public static int retryCount = 0;
	public static int pendingAction = 0;
	public static int pendingScreen = 0;
	public static int pendingTab = 0;
	public static int tutorialCounter = 0;
	public static int arrowAlpha = 255;

	// Flags.
	public static boolean isDebugMode = false;
	public static boolean isMusicMuted = false;
	public static boolean returnToDashboard = false;
	public static boolean hasPendingUpdate = false;
	public static boolean hideFeedback = false;
	public static boolean inBackground = false;
	public static boolean gcmRegistrationPending = false;
	public static boolean needsRefresh = false;
	public static boolean statsChanged = false;
	public static boolean awaitingResult = false;
	public static boolean dialogShowing = false;
	public static boolean dialogActionEnabled = false;
	public static boolean dialogPending = false;
	public static boolean dialogResultSet = false;
	public static boolean inputDisabled = false;
	public static boolean timerWaitDisabled = false;
	public static boolean promoClicksDisabled = false;
	public static boolean flagM = false;
	public static boolean fightScreenOpen = false;
	public static boolean fightWon = false;
	public static boolean rivalHitDone = false;

	// Tutorial.
	/** A guest without an account (set by StartGame; Registration ends it): DashBoard runs the tutorial. */
	public static boolean tutorialMode = false;
	public static boolean tutorialRunning = false;
	public static boolean tutorialInProgress = false;
	public static boolean inTutorial = false;
	public static boolean tutorialArrowShown = false;
	public static boolean tutorialBuyStep = false;
	public static boolean tutorialFightStep = false;
	public static boolean tutorialFightDone = false;
	public static boolean weaponStepDone = false;
	public static boolean fightStepDone = false;
	public static boolean godfatherStepDone = false;
	public static boolean fightTutorialShown = false;
	public static boolean hitListTutorialShown = false;
	public static boolean weaponHintDisabled = false;
}
