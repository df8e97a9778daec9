package com.zenlenix.streetracing.activities;

class GangAmountThread2 extends Thread {
	final VisitGangGroupActivity activity;
	private final double amount;

	GangAmountThread2(VisitGangGroupActivity activity, double amount) {
		this.activity = activity;
		this.amount = amount;
	}

	public void run() {
		activity.joinGangGroup(amount);
		// Posted after joinGangGroup returns; an exception there skips the refresh.
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
