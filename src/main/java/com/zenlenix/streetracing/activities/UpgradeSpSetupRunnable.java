/*
 * Runnable that updates the time labels first, then the current values, on each run.
 */
package com.zenlenix.streetracing.activities;

class UpgradeSpSetupRunnable implements Runnable {
	final UpgradeSP sp;
	UpgradeSpSetupRunnable(UpgradeSP sp)
	{
		this.sp = sp;
	}
	
	public void run() {
		sp.updateTimeLabels();

		sp.updateCurrentValues();
	}
}
