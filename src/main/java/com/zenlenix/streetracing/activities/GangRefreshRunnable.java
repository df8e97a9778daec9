/*
 * Runnable that runs the load-failed handling, then calls setHeaderVisibility with 0, and shows
 * help only while isTutorial is set.
 */
package com.zenlenix.streetracing.activities;

//update the UI once everything is done
class GangRefreshRunnable implements Runnable {
	final VisitGangGroupActivity activity;

	GangRefreshRunnable(VisitGangGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onGangLoadFailed();
		activity.setHeaderVisibility(0);
		if (activity.isTutorial)
		{
			activity.showHelp();
		}
		
	}
}
