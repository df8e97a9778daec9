/*
 * Dialog button listener that starts the training screen's server sync whichever button is
 * clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class TrainingCancelListener implements DialogInterface.OnClickListener {
	final Training training;

	TrainingCancelListener(Training training) {
		this.training = training;
	}

	public void onClick(DialogInterface dialog, int which) {
		training.syncWithServer();
	}
}
