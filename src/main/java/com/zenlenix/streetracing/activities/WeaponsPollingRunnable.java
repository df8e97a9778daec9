/*
 * Loop that posts the cash refresh task to the main handler about once a second until its thread
 * is interrupted.
 */
package com.zenlenix.streetracing.activities;

class WeaponsPollingRunnable implements Runnable {
	final Weapons owner;

	WeaponsPollingRunnable(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.mainHandler.post(owner.cashRefreshTask);
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag, so it is set again here for the loop condition
				// to see and stop.
				Thread.currentThread().interrupt();
			}
		}
	}
}
