/*
 * Hides the weapons progress dialog if one exists, then shows the download dialog even if hiding
 * fails.
 */
package com.zenlenix.streetracing.activities;

class WeaponsDownloadDialogRunnable implements Runnable {
	final Weapons owner;

	WeaponsDownloadDialogRunnable(Weapons o) {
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
		owner.showDownloadDialog();
	}
}
