/*
 * Dialog button listener that only sets Jobs.jobRunning to false; the clicked button index is
 * ignored.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class JobsCancelListener implements DialogInterface.OnClickListener {
	final Jobs outer;

	JobsCancelListener(Jobs outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		outer.jobRunning = false;
	}
}
