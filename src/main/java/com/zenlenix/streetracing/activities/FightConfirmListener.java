/*
 * Dialog click handler that ignores the dialog and button it gets and only calls the owning Fight
 * screen's syncStats.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/** Retry of a failed sync. */
class FightConfirmListener implements DialogInterface.OnClickListener {
	final Fight owner;

	FightConfirmListener(Fight q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.syncStats();
	}
}
