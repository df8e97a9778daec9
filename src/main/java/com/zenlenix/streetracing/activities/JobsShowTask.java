/*
 * Runnable that applies Jobs.pendingPurchase, read when it runs rather than when it is posted.
 */
package com.zenlenix.streetracing.activities;

class JobsShowTask implements Runnable {
	final Jobs outer;

	JobsShowTask(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		outer.applyPurchaseResult(outer.pendingPurchase);
	}
}
