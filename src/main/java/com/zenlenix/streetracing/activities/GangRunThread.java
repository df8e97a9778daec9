/*
 * Worker thread that calls leaveGangGroup with the stored amount and time, then posts
 * gangLoadedRunnable to mainHandler after that call returns.
 */
package com.zenlenix.streetracing.activities;

class GangRunThread extends Thread {
	final VisitGangGroupActivity activity;
	private final double amount;
	private final long time;

	GangRunThread(VisitGangGroupActivity activity, double amount, long identity) {
		this.activity = activity;
		this.amount = amount;
		this.time = identity;
	}

	public void run() {
		activity.leaveGangGroup(amount, time);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
