/*
 * Runnable that tells the weapons screen its data has loaded.
 */
package com.zenlenix.streetracing.activities;

class WeaponsLoadedRunnable implements Runnable {
	final Weapons owner;

	WeaponsLoadedRunnable(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.onWeaponsLoaded();
	}
}
