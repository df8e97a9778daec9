/*
 * Worker thread that calls kickOutMember, then posts gangLoadedRunnable to mainHandler.
 */
package com.zenlenix.streetracing.activities;

class GangStepThread extends Thread {
	final VisitGangGroupActivity activity;
	private final int index;
	private final double amount;
	private final long time;

	/**
	 * Stored by position: the int amount becomes index, identity becomes amount and status becomes
	 * time, matching kickOutMember's order.
	 */
	GangStepThread(VisitGangGroupActivity activity, int amount, double identity, long status) {
		this.activity = activity;
		this.index = amount;
		this.amount = identity;
		this.time = status;
	}

	public void run() {
		activity.kickOutMember(index, amount, time);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
