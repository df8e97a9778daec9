/*
 * Runnable that starts the Jobs data load and silently swallows any exception it throws.
 */
package com.zenlenix.streetracing.activities;

class JobsFinishTask implements Runnable {
	final Jobs outer;

	JobsFinishTask(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		try {									
			outer.startDataLoad();
		} catch (Exception e) {}
	}
}
