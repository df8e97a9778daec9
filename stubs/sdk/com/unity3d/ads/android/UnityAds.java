// Stand-in for the Unity Ads (Android, 1.x) class com.unity3d.ads.android.UnityAds: only the members
// the game calls. No video is shown; show() reports a watched video so the game's reward path runs.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
	private static IUnityAdsListener listener;
	private static boolean initialized;

	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		initialized = true;
		if (listener != null) {
			listener.onFetchCompleted();
		}
	}

	public static void setListener(IUnityAdsListener adsListener) {
		listener = adsListener;
	}

	public static void setDebugMode(boolean debugMode) {
	}

	public static void changeActivity(Activity activity) {
	}

	public static boolean canShow() {
		return initialized;
	}

	public static boolean canShowAds() {
		return initialized;
	}

	public static boolean show() {
		if (!initialized || listener == null) {
			return false;
		}
		listener.onShow();
		listener.onVideoStarted();
		listener.onVideoCompleted("", false);
		listener.onHide();
		return true;
	}
}
