/*
 * Dialog listener that holds the item chosen when the dialog was built and starts its production
 * when any button is clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.model.Item2;

class WeaponsProduceBuyListener implements DialogInterface.OnClickListener {
	final WeaponsProduce owner;

	private final Item2 item;

	WeaponsProduceBuyListener(WeaponsProduce o, Item2 selectedItem) {
		this.owner = o;
		this.item = selectedItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.startProduce(item);
	}
}
