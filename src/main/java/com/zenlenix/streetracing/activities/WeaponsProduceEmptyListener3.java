/*
 * Dialog click listener with no action, used where a button only has to exist on the dialog.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsProduceEmptyListener3 implements DialogInterface.OnClickListener {
	final WeaponsProduce owner;

	WeaponsProduceEmptyListener3(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
