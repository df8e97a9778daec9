/*
 * Runnable that only calls the owning Fight screen's showRivals when run.
 */
package com.zenlenix.streetracing.activities;

class FightRivalsRunnable implements Runnable {
	final Fight owner;

	FightRivalsRunnable(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.showRivals();
	}
}
