/*
 * Requests production of the given weapon on a worker thread, then posts the upgrade task once
 * that request call returns.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.Item2;

class WeaponsProduceUpgradeThread extends Thread {
	final WeaponsProduce owner;

	private final Item2 item;

	WeaponsProduceUpgradeThread(WeaponsProduce o, Item2 itemToUpgrade) {
		this.owner = o;
		this.item = itemToUpgrade;
	}

	@Override
	public void run() {
		owner.requestProduceWeapon(item);
		owner.uiHandler.post(owner.upgradeTask);
	}
}
