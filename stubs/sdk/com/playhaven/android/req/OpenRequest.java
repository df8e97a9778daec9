// Stand-in for the PlayHaven SDK class com.playhaven.android.req.OpenRequest (session open).
package com.playhaven.android.req;

import android.content.Context;

public class OpenRequest {
	/** Sends nothing: the stand-in talks to no ad service. */
	public void send(Context context) {
	}
}
