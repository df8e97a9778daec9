/*
 * Dialog listener that finishes the training activity on any button, silently ignoring any
 * exception thrown while finishing.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class TrainingFinishListener implements DialogInterface.OnClickListener {
	final Training training;

	TrainingFinishListener(Training training) {
		this.training = training;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			training.finish();
		} catch (Exception e) {
		}

	}
}
