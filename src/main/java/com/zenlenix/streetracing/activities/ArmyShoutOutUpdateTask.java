/*
 * Runnable whose run simply calls showLeaveResult on the given ArmyShoutOut instance.
 */
package com.zenlenix.streetracing.activities;

class ArmyShoutOutUpdateTask implements Runnable {
	final ArmyShoutOut outer;

	ArmyShoutOutUpdateTask(ArmyShoutOut outer) {
		this.outer = outer;
	}

	public void run() {
		outer.showLeaveResult();
	}
}
