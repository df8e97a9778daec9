/*
 * Background thread that calls loadHitlist(true), then posts attackTask unless the owner exited by
 * back, was paused or is leaving.
 */
package com.zenlenix.streetracing.activities;

class HitlistPurgeThread extends Thread {

	final Hitlist owner;

	HitlistPurgeThread(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadHitlist(true);	
		if (!owner.exitedByBack && !owner.wasPaused && !owner.leaving) {
			owner.dataHandler.post(owner.attackTask);
		}
	}

}
