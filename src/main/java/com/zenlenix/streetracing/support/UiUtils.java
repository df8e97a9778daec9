/*
 * Holds app-wide mutable settings and the UI helpers used across screens. The helpers cover panel
 * widths and text scaling from the screen size, dp conversion, layout parameters, alert dialogs,
 * view teardown, analytics design events, crew role names, a counter-driven flag sequence and
 * session reset. They read ScreenDimensions, GameConstants and GameState statics. nextRandomFlag
 * keeps its progress in GameConstants counters between calls, so each result depends on earlier
 * calls.
 */
package com.zenlenix.streetracing.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.StateCodes;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.HashMap;
import java.util.List;

public class UiUtils {
    public static LinearLayout.LayoutParams cachedLayoutParams;
    public static boolean flagM = false;
    public static String trueValue = "true";
    /** The player's status (Registration sets 5 once the account is registered). */
    public static int stateCode = StateCodes.stateOne;

    public static boolean flagD = true;
    public static boolean flagE = true;
    public static String statusText="";
    public static String errorText="";
    public static boolean flagH = true;
    public static boolean flagI = true;
    public static boolean flagJ = true;
    public static boolean flagK = true;
    public static String lastMessage="";
    public static boolean flagN = false;
    public static boolean flagO = false;
    public static String encodedP= "MCLiA+yMU2G";
    public static String encodedQ= "5ZWLTnfoU";
    public static String encodedR= "G1yllB";
    public static String encodedS= "8hv/";
    public static String encodedT= "Ie8JPe39jsF+c";
    public static String encodedU= "GCusTlDO";
    public static String encodedV= "2DimBeJ";
    public static String encodedW= "qfd4SF/h";
    public static String encodedX= "V931W4gb";
    public static String encodedY= "MAVuoExQ1XFzH+9";
    public static String encodedZ= "J3dIqd7z6";
    public static String encodedA= "mU3ZKPVlTL";
    public static String encodedB= "ZV8QuvpZlNoe";

    public static int retryLimit = 5;

    /** Saved log-in e-mail and password ("empty" when none is saved). */
    public static String email = "empty";
    public static String password = "empty";
    /** Options: sounds, game wake, notifications ("Enable"/"Disable"). */
    public static boolean soundEnabled = true;
    /** Tutorial merc trainings one and two done (Training, TrainingAdapter). */
    public static boolean firstTrainingDone = false;
    public static boolean secondTrainingDone = false;
    public static boolean gameWakeEnabled = false;
    public static String notificationSetting = "";
    public static boolean factoryToolsShown = false;
    public static boolean godfatherVisitShown = false;
    /** Saved flags "ht" and "gamevisit" (DashBoard sets the game visit once the tutorial is over). */
    public static boolean ht = false;
    public static boolean gameVisit = false;
    /** RP shop tutorial: the first offer step is done (PromoItemList). */
    public static boolean firstTutorialStepDone = false;
    /** The Facebook like prompt may show. */
    public static boolean userDataFlag = true;

    /**
     * The small panel takes 40% of the width on screens 320 px or narrower, otherwise 30%.
     * Multiplying before dividing keeps the integer math close, so a width of 720 gives 216.
     */
    public static int getSmallPanelWidth(){
        if(ScreenDimensions.width <= 320){
            return 40 * ScreenDimensions.width / 100;
        }else{
            return 30*ScreenDimensions.width/100;
        }
    }

    /**
     * The result is truncated toward zero: 10 dp at density 1.5 gives 15, but 3 dp at 1.33 gives
     * 3.99, cut to 3.
     */
    public static int dpToPx(int dp, Context context)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * Walks launcher activities in the order the package manager lists them and returns the first
     * whose package is in the wall's package list, setting GameState.isLowMemory as a side effect.
     * It returns an empty string when nothing matches, the wall is missing, or a lookup throws.
     */
    public static String getLauncherPackage(Context context) {
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apkList = pm.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo resolveInfo : apkList) {
                if(GameState.myWall != null && GameState.myWall.getPackageNames() != null) {
                    for (String pkg : GameState.myWall.getPackageNames()) {
                        if (resolveInfo.activityInfo.packageName.equals(pkg)) {
                            GameState.isLowMemory = true;
                            return pkg;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Complements the small panel with 60% or 70% of the width, so the two add up to the full
     * width; a width of 320 gives 192 plus 128.
     */
    public static int getLargePanelWidth(){
        if(ScreenDimensions.width <= 320){
            return 60 * ScreenDimensions.width / 100;
        }else{
            return 70*ScreenDimensions.width/100;
        }
    }

    /**
     * Changes the text size only on screens at least 1024 px wide with a positive scale factor:
     * 1.7x up to 1.0, 1.5x up to 1.5, and 1.2x up to 2.0. Larger factors or narrower screens keep
     * the current size. Example: size 12 at factor 1.5 becomes 18 sp.
     */
    public static void scaleButtonText(float textSize, Button button) {
        if (GameConstants.scaleFactor > 0.0F) {
            if(ScreenDimensions.width >= 1024 && GameConstants.scaleFactor <= 1.0) {
                button.setTextSize(1.7F * textSize);
            } else if(ScreenDimensions.width >= 1024 && GameConstants.scaleFactor <= 1.5) {
                button.setTextSize(1.5F * textSize);
            } else if(ScreenDimensions.width >= 1024 && GameConstants.scaleFactor <= 2.0) {
                button.setTextSize(1.2F * textSize);
            }
        }
        Log.e("Constants.DENSITY ", "Constants.DENSITY = " +GameConstants.scaleFactor);
    }

    /**
     * Same scaling rules as scaleButtonText, applied to a TextView.
     */
    public static void scaleTextView(float textSize, TextView textView) {
        if (GameConstants.scaleFactor > 0.0F) {
            if(ScreenDimensions.width >= 1024 && GameConstants.scaleFactor <= 1.0) {
                textView.setTextSize(1.7F * textSize);
            } else if(ScreenDimensions.width >= 1024 && GameConstants.scaleFactor <= 1.5) {
                textView.setTextSize(1.5F * textSize);
            } else if(ScreenDimensions.width >= 1024 && GameConstants.scaleFactor <= 2.0) {
                textView.setTextSize(1.2F * textSize);
            }
        }
        Log.e("Constants.DENSITY ", "Constants.DENSITY = " +GameConstants.scaleFactor);
    }

    /**
     * Builds fresh LinearLayout parameters. A weight of -1 skips the weight, and a left of -1
     * skips all four margins, so top, right and bottom only count when left is set. Width and
     * height pass through unchanged.
     */
    public static void applyLayout(Context context, View view, int width, int height, int weight,
                                   int left, int top, int right, int bottom){

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        if(weight != -1){
            params.weight = weight;
        }

        if(left != -1){
            params.setMargins(left, top, right, bottom);
        }

        view.setLayoutParams(params);
    }

    /**
     * Clicking OK finishes the activity through FinishAppListener, and key presses go to
     * BackKeyListener. Unlike showMessage, failures here are not caught.
     */
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_title))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.txt_ok), new FinishAppListener(context));
        builder.setOnKeyListener(new BackKeyListener(context));
        builder.show();
    }

    /**
     * Clears background drawable callbacks depth first, visiting each child before its parent
     * removes its children; removing first would leave nothing to visit. AdapterView is skipped
     * because its removeAllViews throws.
     */
    public static void recycleView(View view) {
        try {
            if (null != view.getBackground())
                view.getBackground().setCallback(null);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    recycleView(((ViewGroup) view).getChildAt(i));
                if(!(view instanceof AdapterView))
                    ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a design event with value 0; a failure is logged, not thrown.
     */
    public static void logEvent(String series) {
        try {
            GameAnalytics.newDesignEvent(series, 0f);
        }catch (Exception e) {
            Log.e("exception","logEvent : "+e.getMessage());
        }
    }

    /**
     * Failures are swallowed without logging.
     */
    public static void logEventValue(String series, float value) {
        try {
            GameAnalytics.newDesignEvent(series, value);
        }catch (Exception e) {

        }
    }

    /**
     * Sends the same zero-valued design event as logEvent for the series.
     */
    public static void logEventWithParams(String series, HashMap<String, String> parameters) {
        try {
            GameAnalytics.newDesignEvent(series, 0f);
        }catch (Exception e) {
            Log.e("exception","logEvent : "+e.getMessage());
        }
    }

    /**
     * Matching ignores case: "1" or "chief" gives Chief, "2" or "partner" gives Partner, "0" or
     * "driver" gives Driver, and anything else gives an empty string. A null role throws.
     */
    public static String normalizeRole(String memRole) {
        String role = "";

        if (memRole.equalsIgnoreCase("1") || memRole.equalsIgnoreCase("Chief")) {
            role = "Chief";
        } else if (memRole.equalsIgnoreCase("2") || memRole.equalsIgnoreCase("Partner")) {
            role = "Partner";
        } else if (memRole.equalsIgnoreCase("0") || memRole.equalsIgnoreCase("Driver")) {
            role = "Driver";
        }
        return role;
    } // method: normalizeRole

    /**
     * Shows a plain OK dialog; any exception while building or showing it is swallowed.
     */
    public static void showMessage(Context context, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.dialog_title))
                    .setMessage(message)
                    .setPositiveButton(context.getString(R.string.txt_ok), new EmptyClickListener());
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * For an introScreenStep of 0 or 1, returns that value. Otherwise each call advances
     * GameConstants.counterY through a cycle in which 1 comes back exactly once. That 1 comes
     * either from a roll while counterY is below the step, or is forced once counterY reaches the
     * step, after which the next call resets both counters and returns 0. Example with step 4 and
     * no lucky roll: the calls return 0, 0, 0, 1, 0.
     */
    public static int nextRandomFlag() {
        int randomFlag = 0;

        try {
            if (GameState.introScreenStep == 0 || GameState.introScreenStep == 1) {
                randomFlag = GameState.introScreenStep;
            } else {
                int maxLimit = GameState.introScreenStep;

                GameConstants.counterY++;

                if (GameConstants.counterY >= 0) {
                    if (GameConstants.counterY >= 0 && GameConstants.counterY < maxLimit) {

                        if (GameConstants.counterZ == 0) {
                            randomFlag = rollRandomFlag();
                            // A stored 1 stops further rolls until the cycle resets, so later
                            // calls in the cycle return 0.
                            GameConstants.counterZ = randomFlag;
                        }
                    } else if (GameConstants.counterY >= maxLimit) {
                        if (GameConstants.counterZ == 0) {
                            GameConstants.counterZ = 1;
                            randomFlag = GameConstants.counterZ;
                        } else {
                            GameConstants.counterZ = 0;
                            GameConstants.counterY = 0;
                            randomFlag = GameConstants.counterZ;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return randomFlag;
    } // method: nextRandomFlag

    public static int rollRandomFlag() {
        int randomFlag = 0;

        try {
            int maxLimit = GameState.introScreenStep;
            int minLimit = 0;
            // Draws an integer from 0 to introScreenStep inclusive and returns 1 when it equals
            // half the step, rounded down; with step 4 it hits 2 with a chance of 1 in 5.
            if (((int) (Math.random() * (maxLimit - minLimit + 1)) + minLimit) == GameState.introScreenStep / 2) {
                randomFlag = 1;
            } else {
                randomFlag = 0;
            }
        } catch (Exception e) {
        }
        return randomFlag;
    } // method: rollRandomFlag

    /**
     * Runs only while logged in. It drops the event list when the first event has status 1,
     * leaving a missing or empty list as is, and clears the messages. It then sleeps 100 ms on the
     * calling thread before marking the session logged out; an interrupt leaves isLoggedIn true.
     */
    public static void resetSession() {

        if (GameState.isLoggedIn) {
            try {
                if (GameState.events.get(0).getStatus() == 1) {
                    GameState.events = null;
                }
            } catch (Exception e) {
            }

            GameState.messageList = null;

            try {
                Thread.sleep(100L);
                GameState.isLoggedIn = false;
            } catch (InterruptedException e) {
            }
        }
    }
}
