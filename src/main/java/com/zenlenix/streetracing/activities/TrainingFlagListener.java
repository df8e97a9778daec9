/*
 * Dialog listener that clears actionInProgress on the training screen only when it was created
 * with flag 1; any other flag makes a click do nothing.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class TrainingFlagListener implements DialogInterface.OnClickListener {
	final Training training;
	private final int flag;

	TrainingFlagListener(Training training, int flag) {
		this.training = training;
		this.flag = flag;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			if (flag == 1) {
				training.actionInProgress = false;
			}
		} catch (Exception e) {
		}

	}
}
