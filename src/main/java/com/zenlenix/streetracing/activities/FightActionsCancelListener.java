package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/** "Cancel" of the add-to-hit-list confirmation: back to the calling screen. */
class FightActionsCancelListener implements DialogInterface.OnClickListener {
	final FightActions owner;

	FightActionsCancelListener(FightActions q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.returnToFight();
	}
}
