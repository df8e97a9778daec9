/*
 * Runnable, run on its own thread, that waits 350 ms and then closes the dialog without a result;
 * an interrupt skips the close.
 */
package com.zenlenix.streetracing.activities;

class ItemDialogHideThread implements Runnable {

	final TimeOfferDialog owner;

	ItemDialogHideThread(TimeOfferDialog q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(350);
			owner.finishWithResult(null);
		} catch (InterruptedException e) {}
	}

}
