/*
 * Wraps Unity Ads: the constructor initializes the SDK with this object as listener, showAd plays
 * an ad when the SDK allows, and the callbacks drive an optional InAppProducts screen set through
 * setActivityContext. A fetch result toggles that screen's loading state, and a video finished
 * without skipping triggers its refresh. Debug toasts and SDK debug mode appear only when
 * GameConstants.stateThree equals stateOne.
 */
package com.zenlenix.streetracing.lite5pp;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zenlenix.streetracing.activities.InAppProducts;
import com.zenlenix.streetracing.support.GameConstants;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsHelper implements IUnityAdsListener {

	Context context;
	Context activityContext;

	private String gameId = "YOUR_UNITY_GAME_ID";
	private boolean ready = false;

	public UnityAdsHelper(Context _context) {
		// Any exception during setup, including a ClassCastException when the context is not an
		// Activity, is swallowed, so the constructor never throws.
		try {
			if (GameConstants.stateThree == GameConstants.stateOne)
				UnityAds.setDebugMode(true);

			context = _context;
			initAds();
		} catch (Exception ex) {
		}
	}

	private void showDebugToast(Context _context, String message, int toastDuration) {
		if (GameConstants.stateThree == GameConstants.stateOne)
			Toast.makeText(_context, message, toastDuration).show();
	}

	private void initAds() {
		initUnityAds();
	}

	private void initUnityAds() {
		Activity activity = (Activity) context;
		UnityAds.init(activity, gameId, this);
		UnityAds.setListener(this);
	}

	public void showAd() {
		try {
			if (UnityAds.canShow() && UnityAds.canShowAds())
				UnityAds.show();
		} catch (Exception ex) {
		}
	}

	public void setActivityContext(Context _contexjt) {
		activityContext = _contexjt;
	}
	
	/**
	 * Checks only canShow, while showAd also needs canShowAds, so true here does not guarantee
	 * that showAd plays.
	 */
	public boolean isAdReady(){
		return UnityAds.canShow();
		
	}

	@Override
	public void onFetchCompleted() {
		showDebugToast(context, "onFetchCompleted", Toast.LENGTH_SHORT);
		try {
			// Without a registered activity context these callbacks only show their debug toast.
			if (activityContext != null)
				((InAppProducts) activityContext).setLoading(true);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onFetchFailed() {
		showDebugToast(context, "onFetchFailed", Toast.LENGTH_SHORT);
		try {
			if (activityContext != null)
				((InAppProducts) activityContext).setLoading(false);
		} catch (Exception ex) {
		}		
	}

	@Override
	public void onHide() {
		showDebugToast(context, "onHide", Toast.LENGTH_SHORT);
	}

	@Override
	public void onShow() {
		showDebugToast(context, "onShow", Toast.LENGTH_SHORT);
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		try {
			showDebugToast(context, "onVideoCompleted", Toast.LENGTH_SHORT);
			if (!skipped) {
				if (activityContext != null)
					((InAppProducts) activityContext).startRefresh();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onVideoStarted() {
		showDebugToast(context, "onVideoStarted", Toast.LENGTH_SHORT);
	}

}
