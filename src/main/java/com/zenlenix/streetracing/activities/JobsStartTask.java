/*
 * Runnable wrapper so Jobs.refreshUi can be posted to a handler.
 */
package com.zenlenix.streetracing.activities;

class JobsStartTask implements Runnable {
	final Jobs outer;

	JobsStartTask(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		outer.refreshUi();
	}
}
