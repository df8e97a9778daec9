/*
 * Background thread that fetches offers, then posts timerTask to the UI handler only while the
 * owner is not finishing, paused or stopped.
 */
package com.zenlenix.streetracing.activities;

class GodfatherRefreshThread extends Thread {

	final Godfather owner;

	GodfatherRefreshThread(Godfather q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.fetchOffers();
		if (!owner.finishing && !owner.paused && !owner.stopped) {
			owner.updateHandler.post(owner.timerTask);
		}
	}

}
