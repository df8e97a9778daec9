/*
 * Dialog listener that shows the weapons screen's loading dialog, whichever button is clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsLoadingListener implements android.content.DialogInterface.OnClickListener {
	final Weapons owner;

	WeaponsLoadingListener(Weapons o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showLoadingDialog();

	}
}
