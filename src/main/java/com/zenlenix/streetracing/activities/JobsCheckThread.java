/*
 * Fetches jobs from the server off the UI thread, then posts dismissTask only if Jobs has not
 * exited, paused or stopped.
 */
package com.zenlenix.streetracing.activities;

class JobsCheckThread extends Thread {
	final Jobs outer;

	JobsCheckThread(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		outer.requestJobsFromServer();
		if (!outer.exitRequested && !outer.paused && !outer.stopped) {
			outer.syncHandler.post(outer.dismissTask);
		}
	}
}
