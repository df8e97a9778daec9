// Stand-in for the Unity Ads (Android, 1.x) interface com.unity3d.ads.android.IUnityAdsListener.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
	void onFetchCompleted();

	void onFetchFailed();

	void onHide();

	void onShow();

	void onVideoCompleted(String rewardItemKey, boolean skipped);

	void onVideoStarted();
}
