/*
 * Runnable that calls navigateForAction on the training screen each time it runs.
 */
package com.zenlenix.streetracing.activities;

class TrainingFinishRunnable implements Runnable {
	final Training training;

	TrainingFinishRunnable(Training training) {
		this.training = training;
	}

	public void run() {
		training.navigateForAction();
	}
}
