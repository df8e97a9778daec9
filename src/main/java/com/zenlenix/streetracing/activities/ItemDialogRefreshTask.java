/*
 * Runnable that calls the dialog's refreshTimer, which either updates the countdown or hides the
 * dialog.
 */
package com.zenlenix.streetracing.activities;

class ItemDialogRefreshTask implements Runnable  {

	final TimeOfferDialog owner;

	ItemDialogRefreshTask(TimeOfferDialog q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.refreshTimer();
	}

}
