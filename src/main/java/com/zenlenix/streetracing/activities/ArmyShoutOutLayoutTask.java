/*
 * Runnable that refreshes the owner's offer timer and then hides its offer banner.
 */
package com.zenlenix.streetracing.activities;

class ArmyShoutOutLayoutTask implements Runnable {

	final ArmyShoutOut owner;

	ArmyShoutOutLayoutTask(ArmyShoutOut q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.refreshOfferTimer();
		owner.hideOfferBanner();
	}

}
