package com.zenlenix.streetracing.activities;

class HitlistRefreshTask implements Runnable {

	final Hitlist owner;

	HitlistRefreshTask(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		// Delegates to populateHitlist; exceptions propagate to whoever runs this task.
		owner.populateHitlist();
	}

}
