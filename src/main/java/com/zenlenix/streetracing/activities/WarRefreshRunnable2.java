/*
 * Runnable that asks the war screen to show its pending war.
 */
package com.zenlenix.streetracing.activities;

class WarRefreshRunnable2 implements Runnable {
	final WarActivity owner;

	WarRefreshRunnable2(WarActivity o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.showPendingWar();
	}
}
