/*
 * Hides the weapons progress dialog if one exists, then shows the insufficient-memory dialog even
 * if hiding fails.
 */
package com.zenlenix.streetracing.activities;

class WeaponsMemoryDialogRunnable implements Runnable {
	final Weapons owner;

	WeaponsMemoryDialogRunnable(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		try {
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		owner.showInsufficientMemoryDialog();
	}
}
