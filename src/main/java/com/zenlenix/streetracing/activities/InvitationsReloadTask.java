package com.zenlenix.streetracing.activities;

class InvitationsReloadTask implements Runnable {

	final Invitations owner;

	InvitationsReloadTask(Invitations q) {
		owner = q;
	}

	@Override
	public void run() {
		// Delegates to reload with true; exceptions propagate to the runner.
		owner.reload(true);
	}

}
