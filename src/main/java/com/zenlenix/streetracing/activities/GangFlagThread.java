/*
 * Worker thread that, when enabled, loads a gang group by code from the stored name, time and
 * index, then posts refreshRunnable to mainHandler.
 */
package com.zenlenix.streetracing.activities;

class GangFlagThread extends Thread {
	final VisitGangGroupActivity activity;
	private final boolean enabled;
	private final String name;
	private final long time;
	private final int index;

	/**
	 * Arguments map by position, not by name: doUpdate goes to enabled, flag to name, the long
	 * called name to time and expiry to index.
	 */
	GangFlagThread(VisitGangGroupActivity activity, boolean doUpdate, String flag,
			long name, int expiry) {
		this.activity = activity;
		this.enabled = doUpdate;
		this.name = flag;
		this.time = name;
		this.index = expiry;
	}

	public void run() {
		// When enabled is false, loadGangGroupByCode is skipped but refreshRunnable is still posted.
		if (enabled) {
			activity.loadGangGroupByCode(name, time, index);
		}

		activity.mainHandler.post(activity.refreshRunnable);
	}
}
