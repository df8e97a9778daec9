package com.zenlenix.streetracing.activities;

class FightRefreshRunnable implements Runnable {
	final Fight owner;

	FightRefreshRunnable(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		// Timer labels, then the energy, health and stamina values.
		owner.hideOfferBanner();
		owner.refreshEnergy();
	}
}
