/*
 * Runnable that reports a successful collect for the produce screen's current item, which is read
 * at run time.
 */
package com.zenlenix.streetracing.activities;

class WeaponsProduceLoadRunnable implements Runnable {
	final WeaponsProduce owner;

	WeaponsProduceLoadRunnable(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.onCollectSuccess(owner.currentItem);
	}
}
