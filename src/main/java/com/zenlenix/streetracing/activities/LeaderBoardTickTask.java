/*
 * Posts countdownTask to the LeaderBoard uiHandler about once a second until interrupted;
 * restoring the interrupt flag in the catch ends the loop.
 */
package com.zenlenix.streetracing.activities;

class LeaderBoardTickTask implements Runnable {
	final LeaderBoard outer;

	LeaderBoardTickTask(LeaderBoard outer) {
		this.outer = outer;
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			outer.uiHandler.post(outer.countdownTask);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
