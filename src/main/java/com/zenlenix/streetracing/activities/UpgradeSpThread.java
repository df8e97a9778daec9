package com.zenlenix.streetracing.activities;

class UpgradeSpThread extends Thread {
	final UpgradeSP sp;
	
	UpgradeSpThread(UpgradeSP sp)
	{
		this.sp = sp;
	}
	
	// syncs in the background and notifies the UI unless the activity is leaving
	public void run() {
		sp.syncWithServer();
		
		// The sync itself always runs; only the follow-up post is skipped.
		if (!sp.exitRequested && !sp.paused && !sp.stopped)
		sp.uiHandler.post(sp.exitRunnable);
	}
}
