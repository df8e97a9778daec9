/*
 * Background thread that fetches the offer page, then posts refreshRunnable to delayHandler once
 * the fetch returns.
 */
package com.zenlenix.streetracing.activities;

class GodfatherNewStartThread extends Thread {

	final GodfatherNew owner;

	GodfatherNewStartThread(GodfatherNew q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.fetchOfferPage();
		owner.delayHandler.post(owner.refreshRunnable);				
	}

}
