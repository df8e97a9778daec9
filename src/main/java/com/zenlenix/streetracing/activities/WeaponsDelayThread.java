/*
 * Worker that either fetches the weapons list or waits 200 ms, then posts the weapons-loaded task
 * in both cases.
 */
package com.zenlenix.streetracing.activities;

class WeaponsDelayThread extends Thread {
	final Weapons owner;

	private final boolean shouldLoadWeapons;

	WeaponsDelayThread(Weapons o, boolean loadData) {
		this.owner = o;
		this.shouldLoadWeapons = loadData;
	}

	@Override
	public void run() {
		if (shouldLoadWeapons) {
			owner.fetchWeaponsList();
		} else {
			// Without a fetch, the short pause still delays the loaded task; an interrupt just
			// ends the wait early.
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
			}
		}
		owner.refreshHandler.post(owner.weaponsLoadedTask);
	}
}
