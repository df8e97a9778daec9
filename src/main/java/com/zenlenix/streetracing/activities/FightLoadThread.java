package com.zenlenix.streetracing.activities;

/** Loads the rivals, then shows them unless the screen is leaving or paused. */
class FightLoadThread extends Thread {
	final Fight owner;

	FightLoadThread(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadRivals();
		if (!owner.exiting && !owner.paused && !owner.needsRefresh) {
			owner.updateHandler.post(owner.rivalsRunnable);
		}
	}
}
