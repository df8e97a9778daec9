/*
 * Waits 350 ms on its own thread, then closes the purchase dialog; an interrupted wait skips the
 * close.
 */
package com.zenlenix.streetracing.activities;

class BundleDismissTask implements Runnable {
	final BundlePurchaseDialog owner;

	BundleDismissTask(BundlePurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(350);
			owner.closeBundle(null);
		} catch (InterruptedException ext) {

		}

	}
}
