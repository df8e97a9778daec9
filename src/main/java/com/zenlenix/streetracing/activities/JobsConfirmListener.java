/*
 * Dialog button listener that saves player progress with the global server config, clears the
 * global refreshing flag, then closes the Jobs activity, in that order.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.data.UserDataStore;

class JobsConfirmListener implements DialogInterface.OnClickListener {
	final Jobs outer;

	JobsConfirmListener(Jobs outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		UserDataStore.savePlayerProgress(outer, GameState.serverConfig);
		GameState.isRefreshing = false;
		outer.closeActivity();
	}
}
