/*
 * Shows a store screen that lists the offers held in GameState.godfatherOffers, shows the player's
 * respect points, and lets the player pick an offer or watch a video ad. onCreate builds the
 * layout, reads which screen opened it, starts a background load thread, and prepares the shared
 * UnityAdsHelper kept in GameConstants.appSettings. Clicked offer views carry an Investment tag.
 * The tag decides whether the offer is stored in GameConstants and the screens are closed, or a
 * video ad is shown. loadBundleOffer and updateRespect post the gang id to the server and parse
 * the reply into GameState.selectedTraining and respectResult.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Investment;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.InAppPurchaseListView;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.lite5pp.UnityAdsHelper;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.HashMap;

public class InAppProducts extends RPGParentActivity implements View.OnClickListener {
    
    /**
     * Set from the "inAppFrom" extra in onCreate. closeOnBack compares it to decide which other
     * activities to finish along with this one.
     */
    private String sourceScreen = "";
    
    /**
     * A no-argument Handler binds to the Looper of the thread creating the activity, which is the
     * UI thread here.
     */
    Handler uiHandler = new Handler();
    final Runnable connectTask = new InAppProductsConnectTask(this);
    final Runnable purchaseTask = new InAppProductsPurchaseTask(this);

    /**
     * Holds the parsed reply of updateRespect. It keeps its old value when the request fails or
     * parsing throws.
     */
    String respectResult = "";
    Handler updateHandler = new Handler();
    final Runnable updateTask = new InAppProductsUpdateTask(this);

    /**
     * Returns the shared video ad helper, creating it when absent.
     */
    final UnityAdsHelper getAdHelper(Context context) {
	// Creates the helper lazily in a static field shared across screens. Calling setAdHelper(null)
	// and then this method forces a fresh instance.
	if (GameConstants.appSettings == null) {
	    GameConstants.appSettings = new UnityAdsHelper(context);
	}
	return GameConstants.appSettings;
    }

    final void setAdHelper(UnityAdsHelper adHelper) {
	GameConstants.appSettings = adHelper;
    }

    final void loadBundleOffer() {
	// Starts empty so a GameException leaves it "" and the parse step below is skipped.
	String response = "";
	try {
	    HashMap<String, String> map = new HashMap<String, String>();
	    // Wrapping String.valueOf in a StringBuilder only yields the id's text form, so an id of
	    // 42 is sent as "42".
	    map.put("gangId", new StringBuilder(String
		    .valueOf(GameState.selectedProperty.getGangId())).toString());
	    response = RequestClient.postRequest(
		    "getFirstTimePurchasedBundleOffer.aspx", map);
	}

	catch (GameException exp) {
	}

	if (!response.equals("")) {

	    try {
		// selectedTraining is replaced only when parsing succeeds. Otherwise it keeps its previous
		// value.
		GameState.selectedTraining = ResponseParser
			.parseBundleOffer(response);
	    }

	    catch (Exception ex) {
	    }

	}
    }

    final void showOffers() {
	// With no offers, the existing layout is left untouched instead of being replaced by an empty
	// list.
	if (GameState.godfatherOffers == null
		|| GameState.godfatherOffers.size() == 0) {
	    return;
	}
	showOfferList();
    }

    private void showOfferList() {
	try {
	    LinearLayout llMainParent = (LinearLayout) findViewById(R.id.LinearLayout04);
	    // Clearing first makes repeated calls replace the list rather than stack copies.
	    llMainParent.removeAllViews();
	    InAppPurchaseListView contentView;
	    contentView = new InAppPurchaseListView(this,
		    GameState.godfatherOffers);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    llMainParent.addView(contentView, params);

	} catch (Throwable t) {
	}
    }

    private void bindButtons() {
	((Button) findViewById(R.id.Button_back)).setOnClickListener(this);
	((TextView) findViewById(R.id.adsinterstitialOpener))
		.setOnClickListener(this);
	((TextView) findViewById(R.id.rp_value))
		.setText(new StringBuilder(String
			.valueOf(GameState.selectedProperty.getRespectPoints())).toString());

    }

    /**
     * Finishes this screen plus the screen that opened it, reached through static GameConstants
     * fields. Each extra finish has its own try so one failure doesn't stop the rest.
     * WeaponsProduce also closes properties, FactoryUpgrade closes three screens, and unknown
     * sources close only this one.
     */
    private void closeOnBack() {
	if (sourceScreen.equals("GodfatherNew")) {
	    finish();
	    try {
		GameConstants.godfatherNew.finish();
	    } catch (Exception e) {
	    }
	} else if (sourceScreen.equals("Jobs")) {
	    finish();
	    try {
		GameConstants.jobs.finish();
	    } catch (Exception e) {
	    }
	} else if (sourceScreen.equals("Hitlist")) {
	    finish();
	    try {
		GameConstants.hitlist.finish();
	    } catch (Exception e) {
	    }
	} else if (sourceScreen.equals("ShoutOut")) {
	    finish();
	    try {
		GameConstants.shoutOut.finish();
	    } catch (Exception e) {
	    }
	} else if (sourceScreen.equals("FightActions")) {
	    try {
		// The fight screen's flag is cleared and that screen is closed before this one finishes.
		GameConstants.flagM = false;
		GameConstants.fightActions.finish();
	    } catch (Exception e) {
	    }
	    finish();
	}
        else if (sourceScreen.equals("WeaponsProduce")) {
	    finish();
	    try {
		GameConstants.properties.finish();
	    } catch (Exception e) {
	    }
	    try {
		GameConstants.weaponsProduce.finish();
	    } catch (Exception e) {
	    }
        } else if(sourceScreen.equals("FactoryUpgrade")) {
	    finish();
	    try {
		GameConstants.properties.finish();
	    } catch (Exception e) {
	    }
	    try {
		GameConstants.factoryUpgrade.finish();
	    } catch (Exception e) {
	    }
	    try {
		GameConstants.weaponsProduce.finish();
	    } catch (Exception e) {
	    }
        }
        else {
	    finish();
	}
    }

    final void updateRespect() {
	String response = "";
	try {
	    HashMap<String, String> map = new HashMap<String, String>();
	    map.put("gangId", new StringBuilder(String
		    .valueOf(GameState.selectedProperty.getGangId())).toString());
	    // The session key is sent under the "adid" field.
	    map.put("adid", new StringBuilder(String
		    .valueOf(GameState.sessionKey)).toString());
	    response = RequestClient.postRequest("updateRespectPoints.aspx",
		    map);
	}

	catch (GameException ex) {
	}

	if (!response.equals("")) {

	    try {

		respectResult = ResponseParser.parseRespectUpdate(response);

	    } catch (Exception ex) {
	    }
	}

    }

    public void setLoading(boolean loading) {
    }

    public void startConnect() {
	// Each call starts a new thread, so repeated calls run loads in parallel.
	Thread connectThread = new InAppProductsLoadThread(this);
	connectThread.start();
    }

    public void startRefresh() {
	Thread refreshThread = new InAppProductsRefreshThread(this);
	refreshThread.start();
    }

    @Override
    public void onClick(View v) {

	// Back only closes the opener when it is FightActions, unlike closeOnBack, which handles every
	// source.
	if (v.getId() == R.id.Button_back) {
	    try {
		if (sourceScreen.equals("FightActions")) {
		    GameConstants.fightActions.finish();
		}
	    } catch (Exception e) {
	    }
	    finish();

	} else if (v.getId() == R.id.adsinterstitialOpener) {
	    // no action for the ad opener
	} else {
	    // Any other clicked view is expected to carry an Investment tag. A view with no tag is
	    // ignored.
	    Investment payload = (Investment) v.getTag();
	    if (payload != null) {
		// A nonzero start time marks a selectable offer. Its currency goes to shareMessage, the
		// Investment becomes roleplayAgent, and then the screens close.
		if (payload.getStartTime() != 0) {
		    GameConstants.shareMessage = payload.getCurrency();
		    if (GameConstants.roleplayAgent != null) {
			GameConstants.roleplayAgent = null;
		    }
		    GameConstants.roleplayAgent = payload;
		    closeOnBack();
		} else if (payload.getCurrency().equalsIgnoreCase("-100")) {
		    // video ad offer
		    if (getAdHelper(this).isAdReady()) {
			getAdHelper(this).showAd();
		    } else {
			Toast.makeText(InAppProducts.this,
				" No video ad available. Please try again. ",
				Toast.LENGTH_SHORT).show();
			// With no ad ready, the helper is discarded and rebuilt for this activity so a later
			// tap can try again.
			setAdHelper(null);
			// invalidate the video
			getAdHelper(this);
			getAdHelper(this).setActivityContext(this);
		    }

		}

	    }
	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById below, or those lookups return nothing.
		setContentView(LayoutProviderFactory.getInstance().getInAppProductsLayout());
		
		View v = (View)findViewById(R.id.BG_Screen_InAppProducts);
		v.setLayoutParams(UiUtils.cachedLayoutParams);
		
		Bundle extras = getIntent().getExtras();
		sourceScreen = extras.getString("inAppFrom");
		
		bindButtons();
		try {
		    startConnect();
		} catch (Exception e) {
		}
		
		// The dialog appears only while counterQ is below 4. Its OK button is handled by
		// InAppProductsFinishListener.
		if (GameConstants.counterQ < 4) {
		    AlertDialog.Builder adb = new AlertDialog.Builder(this);
		    adb.setTitle(getString(R.string.dialog_title));
		    adb.setMessage(getString(R.string.msg_inapp_billing_not_supported));
			    adb.setPositiveButton("OK", new InAppProductsFinishListener(this));
		    adb.show();
		}
		
		// Shows whatever offers GameState already holds, without waiting for the thread started
		// above.
		showOffers();
		// A ready helper is kept and only rebound to this activity. Otherwise it is replaced with
		// a new one.
		if (getAdHelper(this).isAdReady()) {
		    getAdHelper(this).setActivityContext(this);
		} else {

		    setAdHelper(null); // invalidate the video
		    getAdHelper(this); // Reinitialize the video
		    getAdHelper(this).setActivityContext(this);
		}
    	} catch (Exception e)  {
		// Any setup failure is logged and an alert is shown instead of crashing, so the screen may
		// be partly built.
		Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN InAppProducts: " + e.toString());
		UiUtils.showAlert(InAppProducts.this, getString(R.string.msg_action_failure));
    	}
    }
    
    @Override
    public void onDestroy() {
        // Views under the root are recycled before super.onDestroy. System.gc then only requests a
        // collection.
        UiUtils.recycleView(findViewById(R.id.Root_InAppProducts));
        System.gc();
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }
}
