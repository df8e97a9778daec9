/*
 * Dialog button handler that starts a parts purchase on the produce activity from the shared
 * storage list.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.model.BankOffer;
import com.melviren.roleplayinggame.utils.GameState;

import java.util.List;

class ShowListListener implements android.content.DialogInterface.OnClickListener {
	final WeaponsProduce activity;

	ShowListListener(WeaponsProduce weaponsproduce) {
		activity = weaponsproduce;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		// Passes GameState.storageItems as it stands to startBuyParts, whatever button index was
		// clicked.
		List<BankOffer> list = GameState.storageItems;
		// The list is passed by reference, so any change startBuyParts makes to it also shows in
		// GameState.storageItems.
		activity.startBuyParts(list);
	}
}
