/*
 * Runnable that shows the owner's attack result on whichever thread runs it.
 */
package com.zenlenix.streetracing.activities;

class HitlistRenderTask implements Runnable {

	final Hitlist owner;

	HitlistRenderTask(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.showAttackResult();	
	}

}
