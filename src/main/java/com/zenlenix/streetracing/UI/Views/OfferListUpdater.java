/*
 * Runnable posted to the view's handler that applies one downloaded offer image.
 */
package com.zenlenix.streetracing.UI.Views;

class OfferListUpdater implements Runnable {

	final OfferListView owner;
	OfferListUpdater(OfferListView owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.showNextImage();
	}

}
