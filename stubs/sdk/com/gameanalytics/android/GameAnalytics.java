// Stand-in for the GameAnalytics Android SDK class com.gameanalytics.android.GameAnalytics: only the
// members the game calls. Sends nothing.
package com.gameanalytics.android;

import android.content.Context;

public class GameAnalytics {
	public static void startSession(Context context) {
	}

	public static void stopSession() {
	}

	public static void newDesignEvent(String eventId, float value) {
	}
}
