/*
 * Thread that only posts the dialog's refresh runnable, so refreshWar runs on the dialog handler's
 * thread.
 */
package com.zenlenix.streetracing.activities;

class WarResultLoadThread extends Thread {
	final WarDetailsDialog owner;

	WarResultLoadThread(WarDetailsDialog o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.handler.post(owner.refreshRunnable);
	}
}
