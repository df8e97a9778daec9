/*
 * Loads bank info off the UI thread, then posts the owner's update task unless the screen is
 * exiting, paused or needs a refresh.
 */
package com.zenlenix.streetracing.activities;

class BankLoadThread extends Thread {

	final Bank owner;

	BankLoadThread(Bank o) {
		this.owner = o;
	}

	@Override
	public void run() {
		try {
			owner.loadBankInfo();
			if (!owner.exiting && !owner.paused && !owner.needsRefresh) {
				owner.uiHandler.post(owner.updateTask);
			}
		} catch (Exception e) {
		}
	}
}
