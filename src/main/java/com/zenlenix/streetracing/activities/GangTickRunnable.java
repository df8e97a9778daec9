/*
 * Runnable that refreshes the activity's invitation count each time it runs.
 */
package com.zenlenix.streetracing.activities;

class GangTickRunnable implements Runnable {
	final VisitGangGroupActivity activity;
	GangTickRunnable(VisitGangGroupActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshInvitationCount();
	}
}
