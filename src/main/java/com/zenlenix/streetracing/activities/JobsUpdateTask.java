/*
 * Runnable wrapper so Jobs.populateJobList can be posted to a handler.
 */
package com.zenlenix.streetracing.activities;

class JobsUpdateTask implements Runnable {
	final Jobs outer;

	JobsUpdateTask(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		outer.populateJobList();
	}
}
