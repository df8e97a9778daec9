/*
 * Loop that posts the owner's offersRunnable to mainHandler about once a second until its thread
 * is interrupted.
 */
package com.zenlenix.streetracing.activities;

class GodfatherNewTickerTask implements Runnable {

	final GodfatherNew owner;

	GodfatherNewTickerTask(GodfatherNew q) {
		owner = q;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.mainHandler.post(owner.offersRunnable);
			try {
				// every second
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag ends the while loop, because sleep clears the flag
				// when it throws.
				Thread.currentThread().interrupt();
			}
		}	
	}

}
