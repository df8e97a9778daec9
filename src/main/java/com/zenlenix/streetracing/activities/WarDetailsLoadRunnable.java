/*
 * Runnable that makes the war screen load its war details when run.
 */
package com.zenlenix.streetracing.activities;

class WarDetailsLoadRunnable implements Runnable {
	final WarActivity owner;

	WarDetailsLoadRunnable(WarActivity o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.loadWarDetails();
	}
}
