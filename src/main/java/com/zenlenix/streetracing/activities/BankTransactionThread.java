/*
 * Sends a bank transaction off the UI thread. It then posts timeTask to the UI handler, but only
 * while the bank screen is not exiting, paused or waiting for a refresh.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.Enums;

class BankTransactionThread extends Thread {
	final Bank bank;
	private final double amount;
	private final byte kind;

	BankTransactionThread(Bank bank, double d, byte byte0) {
		this.bank = bank;
		amount = d;
		kind = byte0;
	}

	public void run() {
		bank.sendTransaction(amount, kind);
		if (!bank.exiting && !bank.paused && !bank.needsRefresh) {
			bank.uiHandler.post(bank.timeTask);
		}
		// When the energy timer reads 0 minutes 0 seconds, waits one second before enabling ads.
		// An interrupt just ends the wait early, and ads are enabled on every path.
		if (GameTimers.energyTimer.getPart(Enums.Time.MINUTES) == 0 && GameTimers.energyTimer.getPart(Enums.Time.SECONDS) == 0) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException interruptedexception) {
			}
		}
		GameState.isAdsEnabled = true;
	}
}
