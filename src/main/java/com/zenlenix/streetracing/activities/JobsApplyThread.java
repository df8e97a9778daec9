/*
 * Background thread that records the purchase of item at index via Jobs.recordPurchase, then posts
 * notifyTask to refreshHandler.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.Item2;

class JobsApplyThread extends Thread {
	final Jobs outer;

	JobsApplyThread(Jobs outer, Item2 item, int index) {
		this.outer = outer;
		this.item = item;
		this.index = index;
	}

	private final Item2 item;
	private final int index;

	public void run() {
		outer.recordPurchase(item, index);
		outer.refreshHandler.post(outer.notifyTask);
	}
}
