/*
 * TimerTask that posts the Hitlist's refillTask to dataHandler, then cancels and clears
 * updateTimer so it does not fire again.
 */
package com.zenlenix.streetracing.activities;

import java.util.TimerTask;

class HitlistTimerTask extends TimerTask {

	final HitlistTimerThread owner;

	HitlistTimerTask(HitlistTimerThread q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.owner.dataHandler.post(owner.owner.refillTask);
		try {
			owner.owner.updateTimer.cancel();
		} catch (Exception ex) {}
		owner.owner.updateTimer = null;
	}

}
