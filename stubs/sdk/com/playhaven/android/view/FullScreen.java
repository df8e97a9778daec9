// Stand-in for the PlayHaven SDK class com.playhaven.android.view.FullScreen.
package com.playhaven.android.view;

import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

public class FullScreen {
	/** An intent no activity answers: the stand-in has no ad screen. */
	public static Intent createIntent(Context context, Placement placement) {
		return new Intent("com.playhaven.android.view.FullScreen");
	}
}
