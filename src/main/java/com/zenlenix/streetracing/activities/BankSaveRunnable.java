/*
 * Runnable that, when run, calls onBankInfoLoaded on the given bank.
 */
package com.zenlenix.streetracing.activities;

class BankSaveRunnable implements Runnable {
	final Bank bank;
	BankSaveRunnable(Bank bank)
	{
		this.bank = bank;
	}
	
	public void run() {
		bank.onBankInfoLoaded();
	}
}
