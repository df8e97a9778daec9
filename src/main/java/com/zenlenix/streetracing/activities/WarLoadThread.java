package com.zenlenix.streetracing.activities;

class WarLoadThread extends Thread {
	final WarActivity owner;

	private final double amount;

	private final String label;

	private final int count;

	WarLoadThread(WarActivity o, double amt, String bossId, int warId) {
		this.owner = o;
		this.amount = amt;
		this.label = bossId;
		this.count = warId;
	}

	@Override
	public void run() {
		// The post box reset is posted only after postGangGroupMessage returns, so it never runs
		// before the send finishes.
		owner.postGangGroupMessage(amount, label, count);
		owner.messageHandler.post(owner.loadFightRunnable);
	}
}
