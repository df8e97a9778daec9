/*
 * Runnable that refreshes the timers first, then the energy values, on the gang activity each time
 * it runs.
 */
package com.zenlenix.streetracing.activities;

class GangUpdateRunnable implements Runnable {
	final VisitGangGroupActivity activity;

	GangUpdateRunnable(VisitGangGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshTimers();
		activity.refreshEnergyValues();
	}
}
