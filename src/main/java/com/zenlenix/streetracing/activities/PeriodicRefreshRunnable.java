/*
 * Loop for its own thread: posts the bank's refreshTask to mainHandler about once a second until
 * the thread is interrupted.
 */
package com.zenlenix.streetracing.activities;

class PeriodicRefreshRunnable implements Runnable {
	final Bank bank;

	PeriodicRefreshRunnable(Bank bank) {
		this.bank = bank;
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			bank.mainHandler.post(bank.refreshTask);
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException interruptedexception) {
				// Restores the interrupt flag so the loop test sees it and exits.
				Thread.currentThread().interrupt();
			}
		}
	}
}
