/*
 * Runnable that applies the transaction result for the weapons screen's pending item, which is
 * read at run time.
 */
package com.zenlenix.streetracing.activities;

class WeaponsUpdateRunnable implements Runnable {
	final Weapons owner;

	WeaponsUpdateRunnable(Weapons o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.applyTransactionResult(owner.pendingItem);
	}
}
