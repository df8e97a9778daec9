/*
 * Dialog click handler that clears only attackInProgress, leaving serverUnreachable as it is,
 * unlike HitlistOkListener.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class HitlistCancelListener implements DialogInterface.OnClickListener {

	final Hitlist owner;

	HitlistCancelListener(Hitlist q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.attackInProgress = false;
	}

}
