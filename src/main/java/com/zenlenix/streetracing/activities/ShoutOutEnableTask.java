package com.zenlenix.streetracing.activities;

class ShoutOutEnableTask implements Runnable {
	final ArmyShoutOut outer;

	ShoutOutEnableTask(ArmyShoutOut outer) {
		this.outer = outer;
	}

	/**
	 * Draws the loaded shout outs, passing true.
	 */
	public void run() {
		outer.refreshView(true);
	}
}
