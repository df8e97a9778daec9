/*
 * Background thread that calls loadHitlist(false), then posts attackTask unless the owner exited
 * by back, was paused or is leaving.
 */
package com.zenlenix.streetracing.activities;

class HitlistRefreshThread extends Thread {

	final Hitlist owner;

	HitlistRefreshThread(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadHitlist(false);
		if (!owner.exitedByBack && !owner.wasPaused && !owner.leaving) {
			owner.dataHandler.post(owner.attackTask);
		}
	}

}
