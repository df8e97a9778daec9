/*
 * Runs one countdown refresh through updateTimer; TimerLoopTask posts it each second.
 */
package com.zenlenix.streetracing.activities;

class TimerUpdateTask implements Runnable {
	final CountdownBundleDialog owner;

	TimerUpdateTask(CountdownBundleDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateTimer();
	}
}
