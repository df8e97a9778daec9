/*
 * Handler callback that fills the war details dialog from its stored war.
 */
package com.zenlenix.streetracing.activities;

class WarResultRefreshRunnable implements Runnable {
	final WarDetailsDialog owner;

	WarResultRefreshRunnable(WarDetailsDialog o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.refreshWar();
	}
}
