package com.zenlenix.streetracing.activities;

class GangNameThread extends Thread {
	final VisitGangGroupActivity activity;
	private final String name;

	GangNameThread(VisitGangGroupActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	public void run() {
		// If checkGangNameAvailability throws, the exception is logged and tickRunnable is still posted.
		try {
			
			activity.checkGangNameAvailability(name);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.mainHandler.post(activity.tickRunnable);
		}
	}
}
