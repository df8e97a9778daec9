/*
 * Dialog listener that saves player progress with the shared server config, then clears the global
 * refreshing flag.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.data.UserDataStore;

class WeaponsSaveListener implements android.content.DialogInterface.OnClickListener {
	final Weapons owner;

	WeaponsSaveListener(Weapons o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserDataStore.savePlayerProgress(owner, GameState.serverConfig);
		// Cleared only after the save call returns, so the flag stays set for the whole save.
		GameState.isRefreshing = false;

	}
}
