package com.zenlenix.streetracing.activities;

class GangRefreshRunnable2 implements Runnable {
	final VisitGangGroupActivity activity;

	GangRefreshRunnable2(VisitGangGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// onGangLoaded runs first, then the header is made visible.
		activity.onGangLoaded();
		activity.setHeaderVisibility(0);

	}
}
