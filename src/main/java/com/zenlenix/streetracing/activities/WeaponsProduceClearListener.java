/*
 * Dialog listener that clears the produce screen's error message, whichever button is clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsProduceClearListener implements DialogInterface.OnClickListener {
	final WeaponsProduce owner;

	WeaponsProduceClearListener(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.errorMessage = "";
	}
}
