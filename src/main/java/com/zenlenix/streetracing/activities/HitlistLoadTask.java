/*
 * Runnable that refreshes the owner's timer texts and then its vitals text.
 */
package com.zenlenix.streetracing.activities;

class HitlistLoadTask implements Runnable {

	final Hitlist owner;

	HitlistLoadTask(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.updateTimerTexts();
		owner.updateVitalsText();
	}

}
