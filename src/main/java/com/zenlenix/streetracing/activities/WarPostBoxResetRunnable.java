/*
 * Runnable that resets the war screen's post box when a handler runs it.
 */
package com.zenlenix.streetracing.activities;

class WarPostBoxResetRunnable implements Runnable {
	final WarActivity owner;

	WarPostBoxResetRunnable(WarActivity o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.resetPostBox();
	}
}
