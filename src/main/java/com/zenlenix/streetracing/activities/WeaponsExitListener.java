/*
 * Dialog listener that finishes the weapons screen and ignores any exception thrown while
 * finishing.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsExitListener implements DialogInterface.OnClickListener {
	final Weapons owner;

	WeaponsExitListener(Weapons o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dlg, int id) {
		try {
			owner.finish();
		} catch (Exception e) {
		}
	}
}
