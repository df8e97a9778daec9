/*
 * Runnable that makes the war screen display its current war data.
 */
package com.zenlenix.streetracing.activities;

class WarUpdateRunnable implements Runnable {
	final WarActivity owner;

	WarUpdateRunnable(WarActivity o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.showWarData();
	}
}
