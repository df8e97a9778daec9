/*
 * Runnable wrapper so JoinArmy.showJoinResult can be posted to a handler.
 */
package com.zenlenix.streetracing.activities;

class JoinArmyLoadTask implements Runnable {
	final JoinArmy outer;

	JoinArmyLoadTask(JoinArmy outer) {
		this.outer = outer;
	}

	public void run() {
		outer.showJoinResult();
	}
}
