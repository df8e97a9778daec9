/*
 * Loop that posts the owner's firstTask to handler about once a second until its thread is
 * interrupted.
 */
package com.zenlenix.streetracing.activities;

class InvitationsTickerTask implements Runnable {

	final Invitations owner;

	InvitationsTickerTask(Invitations q) {
		owner = q;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.handler.post(owner.firstTask);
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
