/*
 * Posted to the owner's handler after a request thread ends; it calls onOffersAvailed on the
 * handler's thread.
 */
package com.zenlenix.streetracing.lite5pp;

class PostAvailRunnable implements Runnable {
	PostAvailRunnable(GodfatherOffers owner) {
		super();
		this.owner = owner;
	}

	final GodfatherOffers owner;

	@Override
	public void run() {
		owner.onOffersAvailed();
		
	}
}
