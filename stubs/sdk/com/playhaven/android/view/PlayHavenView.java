// Stand-in for the PlayHaven SDK class com.playhaven.android.view.PlayHavenView (only its DismissType).
package com.playhaven.android.view;

public class PlayHavenView {
	public enum DismissType {
		Purchase
	}
}
