/*
 * Runnable that refreshes the war screen's time labels first, then its vitals text.
 */
package com.zenlenix.streetracing.activities;

class WarStatusRefreshRunnable implements Runnable {
	final WarActivity owner;

	WarStatusRefreshRunnable(WarActivity o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.updateTimeLabels();
		owner.updateVitalsText();
	}
}
