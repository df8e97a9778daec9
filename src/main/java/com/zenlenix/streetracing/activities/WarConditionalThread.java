/*
 * Worker thread that can reload a war from the server first, then posts one of two follow-up tasks
 * to the owner's refresh handler.
 */
package com.zenlenix.streetracing.activities;

class WarConditionalThread extends Thread {
	final WarActivity owner;

	private final boolean shouldRefresh;

	private final int warId;

	WarConditionalThread(WarActivity o, boolean refresh, int id) {
		this.owner = o;
		this.shouldRefresh = refresh;
		this.warId = id;
	}

	@Override
	public void run() {
		if (shouldRefresh) {
			owner.loadWarFromServer(warId);
		}
		// An id of 1 picks the fight-loading task; any other id picks the post-fight refresh.
		if (warId == 1) {
			owner.refreshHandler.post(owner.loadFightRunnable);
		} else {
			owner.refreshHandler.post(owner.refreshAfterFightRunnable);
		}
	}
}
