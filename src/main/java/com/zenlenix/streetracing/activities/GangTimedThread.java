/*
 * Worker thread that rejects a join request with the stored amount and time, then posts
 * gangLoadedRunnable to mainHandler once that call returns.
 */
package com.zenlenix.streetracing.activities;

class GangTimedThread extends Thread {
	final VisitGangGroupActivity activity;
	private final double amount;
	private final long time;

	GangTimedThread(VisitGangGroupActivity activity, double amount, long identity) {
		this.activity = activity;
		this.amount = amount;
		this.time = identity;
	}
	
	public void run() {
		activity.rejectJoinRequest(amount, time);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
