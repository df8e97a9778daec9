/*
 * Runnable that starts the owner's stats update and swallows any exception it throws.
 */
package com.zenlenix.streetracing.activities;

class GodfatherNewSaveTask implements Runnable {

	final GodfatherNew owner;

	GodfatherNewSaveTask(GodfatherNew q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			owner.startStatsUpdate();
		} catch (Exception ex) {}
	}

}
