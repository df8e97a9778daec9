/*
 * Dialog listener that makes the weapons screen sync before exiting, whichever button is clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsSyncExitListener implements android.content.DialogInterface.OnClickListener {
	final Weapons owner;

	WeaponsSyncExitListener(Weapons o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.syncBeforeExit();

	}
}
