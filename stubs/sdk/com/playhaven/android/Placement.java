// Stand-in for the PlayHaven SDK class com.playhaven.android.Placement (an ad placement).
package com.playhaven.android;

import android.content.Context;

public class Placement {
	private final String placementTag;
	private PlacementListener listener;

	public Placement(String placementTag) {
		this.placementTag = placementTag;
	}

	public void setListener(PlacementListener listener) {
		this.listener = listener;
	}

	/** No ad is shown: the listener hears that no content could be loaded. */
	public void preload(Context context) {
		if (listener != null) {
			listener.contentFailed(this, new PlayHavenException("no content for " + placementTag));
		}
	}
}
