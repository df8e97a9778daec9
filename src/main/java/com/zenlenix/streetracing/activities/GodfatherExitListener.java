/*
 * Dialog click handler that shuts down the Godfather screen, whichever button was pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class GodfatherExitListener implements DialogInterface.OnClickListener {

	final Godfather owner;

	GodfatherExitListener(Godfather q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			owner.countdownTimer.cancel();
		} catch (Exception ex) {}
		owner.countdownTimer = null;
		// stopped is one of the flags the Godfather fetch and refresh threads check before posting
		// UI work.
		owner.stopped = true;
		owner.finish();
	}

}
