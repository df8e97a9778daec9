/*
 * Dialog listener that finishes the weapons produce screen, whichever button is clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsProduceFinishListener implements DialogInterface.OnClickListener {
	final WeaponsProduce owner;

	WeaponsProduceFinishListener(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
