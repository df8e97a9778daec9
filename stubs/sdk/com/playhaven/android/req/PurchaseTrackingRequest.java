// Stand-in for the PlayHaven SDK class com.playhaven.android.req.PurchaseTrackingRequest.
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.data.Purchase;

public class PurchaseTrackingRequest {
	public PurchaseTrackingRequest(Purchase purchase) {
	}

	/** Sends nothing: the stand-in talks to no ad service. */
	public void send(Context context) {
	}
}
