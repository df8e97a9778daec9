package com.zenlenix.streetracing.activities;

/** Refreshes the timers and vitals once a second until interrupted. */
class FightPollRunnable implements Runnable {
	final Fight owner;

	FightPollRunnable(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.refreshHandler.post(owner.refreshRunnable);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
