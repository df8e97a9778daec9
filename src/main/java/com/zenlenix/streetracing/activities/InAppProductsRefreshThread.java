package com.zenlenix.streetracing.activities;

class InAppProductsRefreshThread extends Thread {

	final InAppProducts owner;

	InAppProductsRefreshThread(InAppProducts q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.updateRespect();
		// updateTask is posted only after updateRespect has returned.
		owner.updateHandler.post(owner.updateTask);
	}

}
