/*
 * Runnable that updates the JoinArmy timers first and then its vitals text.
 */
package com.zenlenix.streetracing.activities;

class JoinArmyRefreshTask implements Runnable {
	final JoinArmy outer;

	JoinArmyRefreshTask(JoinArmy outer) {
		this.outer = outer;
	}

	public void run() {
		outer.updateTimers();
		outer.updateVitalsText();
	}
}
