/*
 * Runnable that applies the owner's attack result when it runs.
 */
package com.zenlenix.streetracing.activities;

class HitlistDrawTask implements Runnable {

	final Hitlist owner;

	HitlistDrawTask(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.applyAttackResult();
	}

}
