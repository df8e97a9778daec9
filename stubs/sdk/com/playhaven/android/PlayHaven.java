// Stand-in for the PlayHaven (Upsight) Android SDK class com.playhaven.android.PlayHaven: only the members the game calls.
package com.playhaven.android;

import android.content.Context;

public class PlayHaven {
	/** Keeps nothing: the stand-in talks to no ad service. */
	public static void configure(Context context, String token, String secret) {
	}
}
