/*
 * Loop meant for its own thread; each pass posts labelsRunnable to mainHandler, then sleeps a
 * second.
 */
package com.zenlenix.streetracing.activities;

// posts the timer update once a second until interrupted
class TrainingTickRunnable implements Runnable {
	final Training training;
	TrainingTickRunnable(Training training)
	{
		this.training = training;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			training.mainHandler.post(training.labelsRunnable);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again, since sleep cleared it, so the loop test stops
				// the loop.
				Thread.currentThread().interrupt();
			}
		}
	}
}
