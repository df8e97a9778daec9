package com.zenlenix.streetracing.activities;

/** The first load of the screen: the fighters list. */
class FightResultThread extends Thread {
	final Fight owner;

	FightResultThread(Fight q) {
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
