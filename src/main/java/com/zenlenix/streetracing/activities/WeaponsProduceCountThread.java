/*
 * Fetches the updated weapon count on a worker thread, then posts the weapons load unless the
 * screen is backing out, paused or stopped.
 */
package com.zenlenix.streetracing.activities;

class WeaponsProduceCountThread extends Thread {
	final WeaponsProduce owner;

	WeaponsProduceCountThread(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.fetchUpdateWeaponCount();
		if (!owner.backPressed && !owner.paused && !owner.stopped) {
			owner.tickHandler.post(owner.loadWeaponsTask);
		}
	}
}
