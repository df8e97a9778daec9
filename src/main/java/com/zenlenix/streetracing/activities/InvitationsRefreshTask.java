/*
 * Runnable that updates the owner's timer labels and then its current stats.
 */
package com.zenlenix.streetracing.activities;

class InvitationsRefreshTask implements Runnable {

	final Invitations owner;

	InvitationsRefreshTask(Invitations q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.updateTimerLabels();
		owner.updateCurrentStats();
	}

}
