package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/** Closes the result dialog and returns to the calling screen. */
class FightActionsRetryListener3 implements DialogInterface.OnClickListener {
	final FightActions owner;

	FightActionsRetryListener3(FightActions q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.returnToFight();
	}
}
