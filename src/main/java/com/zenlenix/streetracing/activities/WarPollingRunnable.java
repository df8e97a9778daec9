/*
 * Loop that posts the wall-loading task to the UI handler about once a second until its thread is
 * interrupted.
 */
package com.zenlenix.streetracing.activities;

class WarPollingRunnable implements Runnable {
	final WarActivity owner;

	WarPollingRunnable(WarActivity o) {
		this.owner = o;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.uiHandler.post(owner.loadWallRunnable);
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
