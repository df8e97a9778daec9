/*
 * Background thread that loads the owner's weapons list and posts nothing afterwards.
 */
package com.zenlenix.streetracing.activities;

class HitlistLoadThread extends Thread {

	final Hitlist owner;

	HitlistLoadThread(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.loadWeaponsList();
	}

}
