package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/**
 * OK of the "list failed to load" alert: closes the armies list.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	final ArmyListRunnable task;

	ExitDialogListener(ArmyListRunnable task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.owner.finish();
	}
}
