/*
 * Queues an order for the given item on a worker thread, then posts the sync task only if the
 * screen is not backing out, paused or stopped.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.Item2;

class WeaponsProduceOrderThread extends Thread {
	final WeaponsProduce owner;

	private final Item2 item;

	WeaponsProduceOrderThread(WeaponsProduce o, Item2 itemToProduce) {
		this.owner = o;
		this.item = itemToProduce;
	}

	@Override
	public void run() {
		owner.queueOrder(item);
		if (!owner.backPressed && !owner.paused && !owner.stopped) {
			owner.uiHandler.post(owner.syncTask);
		}
	}
}
