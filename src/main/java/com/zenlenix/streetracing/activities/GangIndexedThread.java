package com.zenlenix.streetracing.activities;

class GangIndexedThread extends Thread {
	final VisitGangGroupActivity activity;
	private final int index;
	private final double amount;
	private final long time;

	/**
	 * identity is stored as time; assignGangRole gets index, amount and time in that order.
	 */
	GangIndexedThread(VisitGangGroupActivity activity, int index, double amount,
			long identity) {
		this.activity = activity;
		this.index = index;
		this.amount = amount;
		this.time = identity;
	}

	public void run() {
		activity.assignGangRole(index, amount, time);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
