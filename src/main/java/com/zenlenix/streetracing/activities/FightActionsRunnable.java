package com.zenlenix.streetracing.activities;

/** Shows the outcome of a refill offer. */
class FightActionsRunnable implements Runnable {
	final FightActions owner;

	FightActionsRunnable(FightActions q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.showTimedOfferDialog();
	}
}
