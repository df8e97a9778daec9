package com.zenlenix.streetracing.activities;

class InAppProductsLoadThread extends Thread {

	final InAppProducts owner;

	InAppProductsLoadThread(InAppProducts q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadBundleOffer();
		// purchaseTask is posted only after loadBundleOffer has returned.
		owner.uiHandler.post(owner.purchaseTask);
	}

}
