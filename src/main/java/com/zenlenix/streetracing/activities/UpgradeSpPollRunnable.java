/*
 * Loop meant for its own thread; each pass posts reloadRunnable to handler, then sleeps a second.
 */
package com.zenlenix.streetracing.activities;

// posts the reload once a second until interrupted
class UpgradeSpPollRunnable implements Runnable {
	final UpgradeSP sp;
	UpgradeSpPollRunnable(UpgradeSP sp)
	{
		this.sp = sp;
	}
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			sp.handler.post(sp.reloadRunnable);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Restoring the flag that sleep cleared lets the while test end the loop;
				// otherwise reloads would go on.
				Thread.currentThread().interrupt();
			}
		}
	}
}
