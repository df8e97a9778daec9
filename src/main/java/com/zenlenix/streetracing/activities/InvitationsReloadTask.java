package com.zenlenix.streetracing.activities;

class InvitationsReloadTask implements Runnable {

	final Invitations owner;

	InvitationsReloadTask(Invitations q) {
		owner = q;
	}

	@Override
	public void run() {
		// Delegates to showInvitations with true; exceptions propagate to the runner.
		owner.showInvitations(true);
	}

}
