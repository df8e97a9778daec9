/*
 * Dialog click handler that clears both attackInProgress and serverUnreachable, whereas the cancel
 * listener clears only the first.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class HitlistOkListener implements DialogInterface.OnClickListener {

	final Hitlist owner;

	HitlistOkListener(Hitlist q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.attackInProgress = false;
		owner.serverUnreachable = false;
	}

}
