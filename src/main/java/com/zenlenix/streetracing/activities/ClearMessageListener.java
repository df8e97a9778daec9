/*
 * Dialog button handler that resets the produce activity's errorMessage to an empty string,
 * whichever button was pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class ClearMessageListener implements DialogInterface.OnClickListener {
	final WeaponsProduce activity;

	ClearMessageListener(WeaponsProduce weaponsproduce) {
		activity = weaponsproduce;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		activity.errorMessage = "";
	}
}
