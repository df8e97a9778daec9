/*
 * Dialog listener that asks the produce screen to check respect for an upgrade, whichever button
 * is clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsProduceUpgradeListener implements DialogInterface.OnClickListener {
	final WeaponsProduce owner;

	WeaponsProduceUpgradeListener(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.checkUpgradeRespect();
	}
}
