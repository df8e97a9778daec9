/*
 * Waits 200 ms on a worker thread, then asks the weapons screen to load the given category for the
 * given button.
 */
package com.zenlenix.streetracing.activities;

import android.widget.Button;

class WeaponsDelayedButtonThread extends Thread {
	final Weapons owner;

	private final int index;

	private final Button button;

	WeaponsDelayedButtonThread(Weapons o, int categoryIndex, Button categoryButton) {
		this.owner = o;
		this.index = categoryIndex;
		this.button = categoryButton;
	}

	@Override
	public void run() {
		try {
			// An interrupt cuts the pause short, but the category load still follows.
			Thread.sleep(200L);
		} catch (InterruptedException e) {
		}
		owner.loadCategoryInBackground(index, button);
	}
}
