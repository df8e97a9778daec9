/*
 * Runnable that calls onSkillsLoaded on the upgrade screen when run.
 */
package com.zenlenix.streetracing.activities;

class UpgradeSpRefreshRunnable implements Runnable {
	final UpgradeSP sp;
	UpgradeSpRefreshRunnable(UpgradeSP sp)
	{
		this.sp = sp;
	}
	
	public void run() {
		sp.onSkillsLoaded();
	}
}
