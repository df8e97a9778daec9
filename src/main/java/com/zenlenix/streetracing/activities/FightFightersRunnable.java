/*
 * Runnable that only calls the owning Fight screen's showFights when run.
 */
package com.zenlenix.streetracing.activities;

class FightFightersRunnable implements Runnable {
	final Fight owner;

	FightFightersRunnable(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.showFights();
	}
}
