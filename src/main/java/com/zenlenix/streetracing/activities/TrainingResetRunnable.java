/*
 * Runnable that calls onSaveSuccess on the training screen when run.
 */
package com.zenlenix.streetracing.activities;

class TrainingResetRunnable implements Runnable {
	final Training training;

	TrainingResetRunnable(Training training) {
		this.training = training;
	}

	public void run() {
		training.onSaveSuccess();
	}
}
