package com.zenlenix.streetracing.activities;

//create a runnable object to handle the result
class GangPaintRunnable implements Runnable {
	final VisitGangGroupActivity activity;

	GangPaintRunnable(VisitGangGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Shows the name change result; runs on the posting handler's thread.
		activity.showNameChangeResult();
	}
}
