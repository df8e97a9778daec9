package com.zenlenix.streetracing.activities;

class TrainingSaveThread extends Thread {
	final Training training;

	TrainingSaveThread(Training training) {
		this.training = training;
	}

	// loads the trainings in the background, then notifies the UI
	public void run() {
		training.loadTrainings();

		// Posted only after loadTrainings returns; an exception there skips the post.
		training.delayHandler.post(training.updateRunnable);
	}
}
