/*
 * Background thread that runs the manager's bundle fetch, then casts the manager's context to
 * RPGParentActivity and posts its offerRefreshTask to its offerHandler.
 */
package com.zenlenix.streetracing.lite5pp;

import com.zenlenix.streetracing.activities.RPGParentActivity;

class BundleOfferThread extends Thread {
	final BundleOfferManager	manager;
	private final boolean	flagAv;

	BundleOfferThread(BundleOfferManager manager, boolean flagAv) {
		this.manager = manager;
		this.flagAv = flagAv;
	}

	@Override
	public void run() {
		manager.fetchBundleOffer(flagAv);
		((RPGParentActivity) manager.context).offerHandler.post(((RPGParentActivity) manager.context).offerRefreshTask);
	}
}
