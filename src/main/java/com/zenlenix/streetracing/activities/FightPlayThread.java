package com.zenlenix.streetracing.activities;

/** Loads the weapons list when the player has none yet. */
class FightPlayThread extends Thread {
	final Fight owner;

	FightPlayThread(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadWeaponsList();
	}
}
