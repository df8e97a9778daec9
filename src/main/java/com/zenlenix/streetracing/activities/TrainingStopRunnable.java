/*
 * Runnable that calls onSaveFinished on the training screen when run.
 */
package com.zenlenix.streetracing.activities;

class TrainingStopRunnable implements Runnable {
	final Training training;

	TrainingStopRunnable(Training training) {
		this.training = training;
	}

	public void run() {
		training.onSaveFinished();
	}
}
