package com.zenlenix.streetracing.activities;

class InAppProductsLoadThread extends Thread {

	final InAppProducts owner;

	InAppProductsLoadThread(InAppProducts q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadProducts();
		// displayTask is posted only after loadProducts has returned.
		owner.loadHandler.post(owner.displayTask);
	}

}
