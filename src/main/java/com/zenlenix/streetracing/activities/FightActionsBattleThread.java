package com.zenlenix.streetracing.activities;

/** Sends the action to the server off the UI thread, then shows its outcome. */
class FightActionsBattleThread extends Thread {
	final FightActions owner;
	private final long targetId;
	private final byte action;

	FightActionsBattleThread(FightActions q, long targetId, byte action) {
		owner = q;
		this.targetId = targetId;
		this.action = action;
	}

	@Override
	public void run() {
		owner.sendAction(targetId, action);
		if (!owner.finishing) {
			owner.actionHandler.post(owner.delayedRunnable);
		}
	}
}
