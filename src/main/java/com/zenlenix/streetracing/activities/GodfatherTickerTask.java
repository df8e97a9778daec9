/*
 * Loop that posts the owner's fetchTask to uiHandler about once a second until its thread is
 * interrupted.
 */
package com.zenlenix.streetracing.activities;

class GodfatherTickerTask implements Runnable {

	final Godfather owner;

	GodfatherTickerTask(Godfather q) {
		owner = q;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.uiHandler.post(owner.fetchTask);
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
