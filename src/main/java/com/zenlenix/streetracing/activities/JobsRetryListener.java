/*
 * Dialog button listener that calls Jobs.syncStats for any button; the dialog and button index go
 * unread.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class JobsRetryListener implements DialogInterface.OnClickListener {
	final Jobs outer;

	JobsRetryListener(Jobs outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		outer.syncStats();
	}
}
