package com.zenlenix.streetracing.activities;

class GangNamedThread extends Thread {
	final VisitGangGroupActivity activity;
	private final double amount;
	private final String name;
	private final int index;

	/**
	 * identity is stored as name; sendGangMessage receives amount, name and index in that order.
	 */
	GangNamedThread(VisitGangGroupActivity activity, double amount, String identity,
			int index) {
		this.activity = activity;
		this.amount = amount;
		this.name = identity;
		this.index = index;
	}

	public void run() {
		activity.sendGangMessage(amount, name, index);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
