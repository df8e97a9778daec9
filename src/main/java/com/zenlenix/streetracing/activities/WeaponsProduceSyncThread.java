/*
 * Syncs user data on a worker thread, then posts the buy task to the tick handler.
 */
package com.zenlenix.streetracing.activities;

class WeaponsProduceSyncThread extends Thread {
	final WeaponsProduce owner;

	WeaponsProduceSyncThread(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.syncUserData();
		owner.tickHandler.post(owner.buyTask);
	}
}
