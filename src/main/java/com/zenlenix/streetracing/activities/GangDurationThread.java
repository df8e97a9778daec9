package com.zenlenix.streetracing.activities;

class GangDurationThread extends Thread {
	final VisitGangGroupActivity activity;
	private final long time;
	private final int level;

	/**
	 * identity becomes time and amount becomes level; addRemoveFighter takes them in that order.
	 */
	GangDurationThread(VisitGangGroupActivity activity, long identity, int amount) {
		this.activity = activity;
		this.time = identity;
		this.level = amount;
	}

	public void run() {
		activity.addRemoveFighter(time, level);
		activity.mainHandler.post(activity.gangLoadedRunnable);
	}
}
