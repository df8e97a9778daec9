package com.zenlenix.streetracing.activities;

/** Loads the fighters, then shows them unless the screen is leaving or paused. */
class FightUpdateThread extends Thread {
	final Fight owner;

	FightUpdateThread(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadFights();
		if (!owner.exiting && !owner.paused && !owner.needsRefresh) {
			owner.updateHandler.post(owner.fightersRunnable);
		}
	}
}
