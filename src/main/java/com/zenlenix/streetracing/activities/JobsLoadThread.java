/*
 * Syncs the player to the server off the UI thread, then posts resetTask to jobHandler.
 */
package com.zenlenix.streetracing.activities;

class JobsLoadThread extends Thread {
	final Jobs outer;

	JobsLoadThread(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		outer.syncPlayerToServer();
		outer.jobHandler.post(outer.resetTask);
	}
}
