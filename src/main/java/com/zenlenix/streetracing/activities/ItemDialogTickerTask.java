/*
 * Loop that posts the dialog's refreshTask to uiHandler about once a second until its thread is
 * interrupted.
 */
package com.zenlenix.streetracing.activities;

class ItemDialogTickerTask implements Runnable {

	final TimeOfferDialog owner;

	ItemDialogTickerTask(TimeOfferDialog q) {
		owner = q;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.uiHandler.post(owner.refreshTask);
			try {
				// every second
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag ends the loop, because sleep clears the flag when
				// it throws.
				Thread.currentThread().interrupt();
			}
		}
	}

}
