/*
 * Background thread that loads invitations, then posts secondTask unless the owner is exiting,
 * paused or stopped.
 */
package com.zenlenix.streetracing.activities;

class InvitationsLoadThread extends Thread {

	final Invitations owner;

	InvitationsLoadThread(Invitations q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadInvitations();
		if (!owner.exiting && !owner.paused && !owner.stopped) {
			owner.pendingHandler.post(owner.secondTask);
		}
	}

}
