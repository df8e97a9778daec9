/*
 * Dialog listener that opens the in-app products screen and tags the intent so that screen can
 * tell it was launched from weapons production.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;

class WeaponsProduceStoreListener implements DialogInterface.OnClickListener {
	final WeaponsProduce owner;

	WeaponsProduceStoreListener(WeaponsProduce o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner, InAppProducts.class);
		intent.putExtra("inAppFrom", "WeaponsProduce");
		owner.startActivity(intent);
	}
}
