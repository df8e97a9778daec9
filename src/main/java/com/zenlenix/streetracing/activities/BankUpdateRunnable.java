/*
 * Handler callback that tells the bank screen its transaction is done.
 */
package com.zenlenix.streetracing.activities;

class BankUpdateRunnable implements Runnable {
	final Bank owner;

	BankUpdateRunnable(Bank o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.onTransactionDone();
	}
}
