/*
 * Sends the join request off the UI thread, then posts refreshRunnable only if JoinArmy is not
 * exiting, paused or awaiting reload.
 */
package com.zenlenix.streetracing.activities;

class JoinArmyCheckThread extends Thread {
	final JoinArmy outer;

	JoinArmyCheckThread(JoinArmy outer) {
		this.outer = outer;
	}

	public void run() {
		outer.sendJoinRequest();
		if (!outer.exiting && !outer.paused && !outer.needsReload) {
			outer.refreshHandler.post(outer.refreshRunnable);
		}
	}
}
