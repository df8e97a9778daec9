/*
 * Runnable that starts the offer session on the AddsDialog it was built with when it runs.
 */
package com.zenlenix.streetracing.activities;

class AddsDialogRunnable implements Runnable
{
	final AddsDialog dialog;

	AddsDialogRunnable(AddsDialog addsDialog)
	{
		super();
		dialog = addsDialog;
	}

	public void run() {
		dialog.startOfferSession();

	}

}
