/*
 * Worker thread that calls requestWar with its two stored coordinates, then posts
 * gangLoadedRunnable to mainHandler once that call returns.
 */
package com.zenlenix.streetracing.activities;

class GangPositionThread extends Thread {
	final VisitGangGroupActivity activity;
	private final double latitude;
	private final double longitude;

	GangPositionThread(VisitGangGroupActivity activity, double longitude, double latitude) {
		this.activity = activity;
		this.latitude = longitude;
		this.longitude = latitude;
	}

	public void run() {
		activity.requestWar(latitude, longitude);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
