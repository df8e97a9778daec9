/*
 * Background thread that loads a drawable for the query into the owner's weaponDrawable, then
 * posts dialogTask unless the owner is finishing, paused or stopped.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.net.ImageLoader;

class GodfatherFetchThread extends Thread {

	final Godfather owner;
	private final String query;

	GodfatherFetchThread(Godfather q, String t) {
		owner = q;
		query = t;
	}

	@Override
	public void run() {
		try {		
			owner.weaponDrawable = ImageLoader.loadDrawable(query);
			if (!owner.finishing && !owner.paused && !owner.stopped) {
				owner.updateHandler.post(owner.dialogTask);
			}
		} catch (Exception e) {}
	}

}
