/*
 * Runnable that tells the weapons screen to navigate after a sync.
 */
package com.zenlenix.streetracing.activities;

class WeaponsNavigateRunnable implements Runnable {

	final Weapons owner;

	WeaponsNavigateRunnable(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.navigateAfterSync();
	}
}
