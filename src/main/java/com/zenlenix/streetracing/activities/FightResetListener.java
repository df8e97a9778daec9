package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.data.UserDataStore;

/** Cancel of a failed sync: the progress is kept locally and the screen closes. */
class FightResetListener implements DialogInterface.OnClickListener {
	final Fight owner;

	FightResetListener(Fight q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserDataStore.savePlayerProgress(owner, GameState.serverConfig);
		GameState.isRefreshing = false;
		owner.closeScreen();
	}
}
