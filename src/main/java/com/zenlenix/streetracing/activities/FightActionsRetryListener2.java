package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/** Closes the result dialog and returns to the calling screen. */
class FightActionsRetryListener2 implements DialogInterface.OnClickListener {
	final FightActions owner;

	FightActionsRetryListener2(FightActions q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.returnToFight();
	}
}
