/*
 * Syncs player data on a worker thread, then posts the level refresh to the load handler.
 */
package com.zenlenix.streetracing.activities;

class WeaponsSyncThread extends Thread {
	final Weapons owner;

	WeaponsSyncThread(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.syncPlayerData();
		owner.loadHandler.post(owner.levelRefreshTask);
	}

}
