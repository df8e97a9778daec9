/*
 * Dialog click listener with an empty body, for buttons that need no action of their own.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsProduceEmptyListener implements DialogInterface.OnClickListener {
	final WeaponsProduce owner;

	WeaponsProduceEmptyListener(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
