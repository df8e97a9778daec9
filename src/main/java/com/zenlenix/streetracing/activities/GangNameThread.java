package com.zenlenix.streetracing.activities;

class GangNameThread extends Thread {
	final VisitGangGroupActivity activity;
	private final String name;

	GangNameThread(VisitGangGroupActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	public void run() {
		// If checkGangNameAvailability throws, tickRunnable is not posted and the exception is swallowed.
		try {
			
			activity.checkGangNameAvailability(name);
			activity.mainHandler.post(activity.tickRunnable);
		} catch (Exception e) {
		}
	}
}
