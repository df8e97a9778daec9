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
		// Passes GameState.bankItems as it stands to startBuyParts, whatever button index was
		// clicked.
		List<BankOffer> list = GameState.bankItems;
		activity.startBuyParts(list);
	}
}
