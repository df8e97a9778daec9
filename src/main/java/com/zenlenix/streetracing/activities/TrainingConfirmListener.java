/*
 * Dialog listener that saves player progress with the shared server config, clears the global
 * refreshing flag, then exits the training screen, in that order, so the save starts before the
 * screen leaves.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.data.UserDataStore;

class TrainingConfirmListener implements DialogInterface.OnClickListener {
	final Training training;

	TrainingConfirmListener(Training training) {
		this.training = training;
	}

	public void onClick(DialogInterface dialog, int which) {
		UserDataStore.savePlayerProgress(training, GameState.serverConfig);
		GameState.isRefreshing = false;

		training.exitActivity();
	}
}
