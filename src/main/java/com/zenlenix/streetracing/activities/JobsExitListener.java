/*
 * Dialog button listener that finishes the Jobs activity whichever button index is reported.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class JobsExitListener implements DialogInterface.OnClickListener {
	final Jobs outer;

	JobsExitListener(Jobs outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		outer.finish();
	}
}
