/*
 * Dialog listener that closes the weapons screen on any click, ignoring any exception raised by
 * finish.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsExitListener2 implements android.content.DialogInterface.OnClickListener {
	final Weapons owner;

	WeaponsExitListener2(Weapons o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			owner.finish();
		} catch (Exception e) {
		}
	}
}
