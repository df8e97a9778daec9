/*
 * Fetches the war with the given id on a worker thread, then posts the return-to-gang task.
 */
package com.zenlenix.streetracing.activities;

class WarReloadThread extends Thread {
	final WarActivity owner;

	private final int count;

	WarReloadThread(WarActivity o, int warId) {
		this.owner = o;
		this.count = warId;
	}

	@Override
	public void run() {
		owner.loadWarFromServer(count);
		owner.refreshHandler.post(owner.returnToGangRunnable);
	}
}
