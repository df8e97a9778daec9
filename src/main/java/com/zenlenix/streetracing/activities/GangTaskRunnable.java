/*
 * Runnable whose only step is calling reloadScreen on the given activity.
 */
package com.zenlenix.streetracing.activities;

class GangTaskRunnable implements Runnable {
	final VisitGangGroupActivity activity;
	
	GangTaskRunnable(VisitGangGroupActivity activity)
	{
		this.activity = activity;
	}
	
	public void run() {
		activity.reloadScreen();
	}
}
