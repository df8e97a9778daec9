/*
 * Waits 350 ms on its own thread, then closes the countdown dialog with null data; an interrupted
 * wait skips the close.
 */
package com.zenlenix.streetracing.activities;

class DelayedCloseTask implements Runnable {
	final CountdownBundleDialog owner;

	DelayedCloseTask(CountdownBundleDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(350);
			owner.finishWithResult(null);
		} catch (InterruptedException ext) {
		}
	}
}
