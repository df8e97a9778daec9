/*
 * Runnable that resets the selected weapon category on the weapons screen.
 */
package com.zenlenix.streetracing.activities;

class WeaponsCategoryResetRunnable implements Runnable {
	final Weapons owner;

	WeaponsCategoryResetRunnable(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.resetSelectedCategory();
	}
}
