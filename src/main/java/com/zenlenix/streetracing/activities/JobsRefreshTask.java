/*
 * Runnable that updates the Jobs timers, then energy stats, then hides the offer banner.
 */
package com.zenlenix.streetracing.activities;

class JobsRefreshTask implements Runnable {
	final Jobs outer;

	JobsRefreshTask(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		outer.updateTimers();
		outer.updateEnergyStats();
		outer.hideOfferBanner();
	}
}
