/*
 * Dialog button handler: whichever button index is clicked, it hands its stored amount and kind
 * byte to the bank's startTransaction.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class BankTransactionListener implements DialogInterface.OnClickListener {
	final Bank bank;
	private final double amount;
	private final byte kind;

	BankTransactionListener(Bank bank, double d, byte byte0) {
		this.bank = bank;
		amount = d;
		kind = byte0;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		bank.startTransaction(amount, kind);
	}
}
