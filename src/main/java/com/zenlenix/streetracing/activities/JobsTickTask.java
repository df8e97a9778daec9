/*
 * Posts clockTask to mainHandler about once a second until the thread is interrupted; the catch
 * sets the flag again so the while test ends the loop.
 */
package com.zenlenix.streetracing.activities;

class JobsTickTask implements Runnable {
	final Jobs outer;

	JobsTickTask(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			outer.mainHandler.post(outer.clockTask);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
