/*
 * Runnable that hides the war screen's offer banner each time it runs.
 */
package com.zenlenix.streetracing.activities;

class WarRefreshRunnable implements Runnable {
	final WarActivity activity;
	WarRefreshRunnable(WarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideOfferBanner();
	}
}
