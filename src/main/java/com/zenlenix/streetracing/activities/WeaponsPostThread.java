/*
 * Thread that only posts the download-dialog task to the owner's buy handler, ignoring any error
 * from posting.
 */
package com.zenlenix.streetracing.activities;

class WeaponsPostThread extends Thread {
	final Weapons owner;

	WeaponsPostThread(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		try {
			owner.buyHandler.post(owner.downloadDialogTask);
		} catch (Exception e) {
		}
	}
}
