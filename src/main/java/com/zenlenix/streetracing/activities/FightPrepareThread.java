package com.zenlenix.streetracing.activities;

/** Sends the pending progress, then lets the screen go on (handleSyncResult). */
class FightPrepareThread extends Thread {
	final Fight owner;

	FightPrepareThread(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.syncRequest();
		owner.syncHandler.post(owner.finishRunnable);
	}
}
