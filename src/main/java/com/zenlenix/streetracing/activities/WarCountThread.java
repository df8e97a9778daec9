package com.zenlenix.streetracing.activities;

class WarCountThread extends Thread {
	final WarActivity activity;

	WarCountThread(WarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// refreshHandler gets loadEventsRunnable only after the load returns.
		activity.loadWarFromServer(100);
		activity.refreshHandler.post(activity.loadEventsRunnable);
	}
}
