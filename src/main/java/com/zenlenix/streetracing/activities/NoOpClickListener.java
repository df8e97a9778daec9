/*
 * Dialog button handler whose onClick does nothing; it only holds the produce activity reference.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final WeaponsProduce activity;

	NoOpClickListener(WeaponsProduce weaponsproduce) {
		activity = weaponsproduce;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
