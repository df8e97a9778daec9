package com.zenlenix.streetracing.activities;

class InAppProductsConnectTask implements Runnable {

	final InAppProducts owner;

	InAppProductsConnectTask(InAppProducts q) {
		owner = q;
	}

	@Override
	public void run() {
		// Delegates to showOffers; exceptions propagate to whoever runs this task.
		owner.showOffers();
	}

}
