package com.zenlenix.streetracing.activities;

class InAppProductsRefreshThread extends Thread {

	final InAppProducts owner;

	InAppProductsRefreshThread(InAppProducts q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.updatePoints();
		// updateResultTask is posted only after updatePoints has returned.
		owner.updateHandler.post(owner.updateResultTask);
	}

}
