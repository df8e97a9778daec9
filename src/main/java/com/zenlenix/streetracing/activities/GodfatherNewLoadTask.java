/*
 * Runnable that updates the owner's timer labels and then its current stats.
 */
package com.zenlenix.streetracing.activities;

class GodfatherNewLoadTask implements Runnable {

	final GodfatherNew owner;

	GodfatherNewLoadTask(GodfatherNew q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.updateTimerLabels();
		owner.updateCurrentStats();
	}

}
