/*
 * Runnable that refreshes the weapons screen's time labels, then its energy, health and stamina
 * display.
 */
package com.zenlenix.streetracing.activities;

class WeaponsSetupRunnable implements Runnable {
	final Weapons owner;

	WeaponsSetupRunnable(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.refreshTimeLabels();
		owner.refreshEnergyHealthStamina();
	}
}
