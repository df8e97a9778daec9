package com.zenlenix.streetracing.activities;

class GangLevelThread extends Thread {
	final VisitGangGroupActivity activity;
	private final double amount;
	private final int level;

	/**
	 * identity is stored as level and passed to refreshMessagesRequest after amount.
	 */
	GangLevelThread(VisitGangGroupActivity activity, double amount, int identity) {
		this.activity = activity;
		this.amount = amount;
		this.level = identity;
	}

	public void run() {
		activity.refreshMessagesRequest(amount, level);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
