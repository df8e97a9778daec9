/*
 * Loop that posts the owner's loadTask to uiHandler about once a second until its thread is
 * interrupted.
 */
package com.zenlenix.streetracing.activities;

class HitlistTickerTask implements Runnable {

	final Hitlist owner;

	HitlistTickerTask(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.uiHandler.post(owner.loadTask);
			try {
				// every second
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag ends the loop, because sleep clears the flag when
				// it throws.
				Thread.currentThread().interrupt();
			}
		}
	}

}
