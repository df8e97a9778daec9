/*
 * Dialog click handler with an empty body, so its button only closes the dialog, as Android dialog
 * buttons do by default.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class FightNoOpListener implements DialogInterface.OnClickListener {
	final Fight owner;

	FightNoOpListener(Fight q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
