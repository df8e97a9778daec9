/*
 * Runs a weapon purchase for the given item, index and amount on a worker thread. Once the
 * transaction call returns, it posts the experience refresh to the owner's handler.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.Item2;

class WeaponsBuyThread extends Thread {
	final Weapons owner;

	private final Item2 item;

	private final int index;

	private final int amount;

	WeaponsBuyThread(Weapons o, Item2 selectedItem, int itemIndex, int purchaseAmount) {
		this.owner = o;
		this.item = selectedItem;
		this.index = itemIndex;
		this.amount = purchaseAmount;
	}

	@Override
	public void run() {
		owner.executeTransaction(item, index, amount);
		owner.refreshHandler.post(owner.experienceRefreshTask);
	}
}
