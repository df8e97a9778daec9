/*
 * Runnable that stops the war screen's countdown timer when a handler runs it.
 */
package com.zenlenix.streetracing.activities;

class WarCountdownStopRunnable implements Runnable {
	final WarActivity owner;

	WarCountdownStopRunnable(WarActivity o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.stopCountdownTimer();
	}
}
