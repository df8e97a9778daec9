/*
 * Dialog button listener with the same effect as JobsCancelListener: it sets Jobs.jobRunning to
 * false and nothing else.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class JobsDismissListener implements DialogInterface.OnClickListener {
	final Jobs outer;

	JobsDismissListener(Jobs outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		outer.jobRunning = false;
	}
}
