/*
 * Runnable that switches the weapons produce screen to its factory view.
 */
package com.zenlenix.streetracing.activities;

class WeaponsProduceFactoryRunnable implements Runnable {
	final WeaponsProduce owner;

	WeaponsProduceFactoryRunnable(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.showFactoryView();
	}
}
