/*
 * Runnable posted to the view's handler that applies one downloaded promo image.
 */
package com.zenlenix.streetracing.UI.Views;

class 	PromoListUpdater implements Runnable{
	final PromoListView owner;
	PromoListUpdater(PromoListView owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.showNextImage();
	}

}
