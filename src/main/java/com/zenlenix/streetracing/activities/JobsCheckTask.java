/*
 * Runnable that, when run, calls Jobs.navigateByDestination and nothing else.
 */
package com.zenlenix.streetracing.activities;

class JobsCheckTask implements Runnable {
	final Jobs outer;

	JobsCheckTask(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		outer.navigateByDestination();
	}
}
