/*
 * Worker thread that, when enabled, loads a gang group by code from the stored name, time and
 * index, then posts expiryRunnable to mainHandler.
 */
package com.zenlenix.streetracing.activities;

class GangFlagThread2 extends Thread {
	final VisitGangGroupActivity activity;
	private final boolean enabled;
	private final String name;
	private final long time;
	private final int index;

	/**
	 * Parameters are stored by position: doUpdate becomes enabled, flag becomes name, the long
	 * called name becomes time and expiry becomes index.
	 */
	GangFlagThread2(VisitGangGroupActivity activity, boolean doUpdate, String flag,
			long name, int expiry) {
		this.activity = activity;
		this.enabled = doUpdate;
		this.name = flag;
		this.time = name;
		this.index = expiry;
	}

	public void run() {
		// Unlike GangFlagThread this posts expiryRunnable, even when loadGangGroupByCode is skipped.
		if (enabled) {
			activity.loadGangGroupByCode(name, time, index);
		}

		activity.mainHandler.post(activity.expiryRunnable);
	}
}
