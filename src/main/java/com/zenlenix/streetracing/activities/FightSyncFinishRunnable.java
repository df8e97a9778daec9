/*
 * Runnable that only hands control to the owning Fight screen's handleSyncResult.
 */
package com.zenlenix.streetracing.activities;

class FightSyncFinishRunnable implements Runnable {
	final Fight owner;

	FightSyncFinishRunnable(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.handleSyncResult();
	}
}
