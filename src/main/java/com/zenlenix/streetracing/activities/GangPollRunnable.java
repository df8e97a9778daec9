/*
 * Loop meant to run on its own thread; each pass posts errorRunnable to uiHandler, then sleeps
 * about a second.
 */
package com.zenlenix.streetracing.activities;

// posts the periodic update once a second until interrupted
class GangPollRunnable implements Runnable {
	final VisitGangGroupActivity activity;

	GangPollRunnable(VisitGangGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			activity.uiHandler.post(activity.errorRunnable);
			try {

				Thread.sleep(1000);

			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag when it throws, so it is set again here to let
				// the while test end the loop.
				Thread.currentThread().interrupt();
			}
		}
	}
}
