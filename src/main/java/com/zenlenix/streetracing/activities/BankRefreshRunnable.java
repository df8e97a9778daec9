/*
 * Runs on a handler: hides the bank's offer banner first, then refreshes its vitals.
 */
package com.zenlenix.streetracing.activities;

class BankRefreshRunnable implements Runnable {
	final Bank bank;
	BankRefreshRunnable(Bank bank)
	{
		this.bank = bank;
	}
	
	public void run() {
		bank.hideOfferBanner();
		bank.updateVitals();
	}
}
