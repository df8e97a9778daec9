/*
 * Runnable that calls onTrainingsLoaded on the training screen each time it runs.
 */
package com.zenlenix.streetracing.activities;

class TrainingUpdateRunnable implements Runnable {
	final Training training;

	TrainingUpdateRunnable(Training training) {
		this.training = training;
	}

	public void run() {
		training.onTrainingsLoaded();
	}
}
