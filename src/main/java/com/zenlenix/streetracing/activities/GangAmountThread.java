/*
 * Worker thread that loads invitations for the stored amount, then posts statusRunnable through
 * mainHandler, but only after loadInvitations returns.
 */
package com.zenlenix.streetracing.activities;

class GangAmountThread extends Thread {
	final VisitGangGroupActivity activity;
	private final double amount;

	GangAmountThread(VisitGangGroupActivity activity, double identity) {
		this.activity = activity;
		this.amount = identity;
	}

	public void run() {
		activity.loadInvitations(amount);
		activity.mainHandler.post(activity.statusRunnable);
	}
}
