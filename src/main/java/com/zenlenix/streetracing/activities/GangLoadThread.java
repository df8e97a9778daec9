package com.zenlenix.streetracing.activities;

class GangLoadThread extends Thread {
	final VisitGangGroupActivity activity;
	private final double amount;
	private final long time;
	private final int count;

	/**
	 * identity is stored as time and index as count; respondWarRequest receives them in this order.
	 */
	GangLoadThread(VisitGangGroupActivity activity, double amount, long identity,
			int index) {
		this.activity = activity;
		this.amount = amount;
		this.time = identity;
		this.count = index;
	}

	@Override
	public void run() {
		activity.respondWarRequest(amount, time, count);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
