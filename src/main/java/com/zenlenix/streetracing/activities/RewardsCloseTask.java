/*
 * Waits 350 ms, then closes the rewards dialog with a null intent; an interrupt skips the close.
 */
package com.zenlenix.streetracing.activities;

class RewardsCloseTask implements Runnable {
	final RewardsDialog outer;

	RewardsCloseTask(RewardsDialog outer) {
		this.outer = outer;
	}

	public void run() {
		try {
			Thread.sleep(350);
			outer.closeFromIntent(null);
		} catch (InterruptedException e) {
		}
	}
}
