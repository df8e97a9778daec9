package com.zenlenix.streetracing.activities;

/** Shows the outcome of the action once it has been sent. */
class FightActionsStepRunnable implements Runnable {
	final FightActions owner;

	FightActionsStepRunnable(FightActions q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.refreshOfferTimer();
	}
}
