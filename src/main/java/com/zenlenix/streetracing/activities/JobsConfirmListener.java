package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.helpers.AlertHelper;

class JobsConfirmListener implements DialogInterface.OnClickListener {
	final Jobs outer;

	JobsConfirmListener(Jobs outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		// The alert is shown and the refreshing flag cleared before the activity closes.
		AlertHelper.show(outer, GameState.serverConfig);
		GameState.isRefreshing = false;
		outer.closeActivity();
	}
}
