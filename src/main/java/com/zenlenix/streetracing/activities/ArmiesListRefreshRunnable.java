package com.zenlenix.streetracing.activities;

/**
 * Posted every second by ArmiesListPollTask: refreshes the refill timers and the current stats.
 */
class ArmiesListRefreshRunnable implements Runnable {
	final ArmiesList list;

	ArmiesListRefreshRunnable(ArmiesList list) {
		this.list = list;
	}

	@Override
	public void run() {
		list.updateTimers();
		list.updateEnergyStats();
	}
}
