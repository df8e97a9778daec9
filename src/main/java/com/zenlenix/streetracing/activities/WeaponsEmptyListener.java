/*
 * Dialog click listener that does nothing, for buttons that need no action beyond the dialog's own
 * handling.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsEmptyListener implements android.content.DialogInterface.OnClickListener {
	final Weapons owner;

	WeaponsEmptyListener(Weapons o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
