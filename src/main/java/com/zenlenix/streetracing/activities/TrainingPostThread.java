/*
 * Thread that only posts resetRunnable to delayHandler and does no background work itself.
 */
package com.zenlenix.streetracing.activities;

class TrainingPostThread extends Thread {
	final Training training;

	TrainingPostThread(Training training) {
		this.training = training;
	}

	public void run() {
		training.delayHandler.post(training.resetRunnable);
	}
}
