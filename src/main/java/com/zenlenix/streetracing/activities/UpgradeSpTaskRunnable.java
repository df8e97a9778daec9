/*
 * Runnable that calls showUpgradeResult on the upgrade screen when run.
 */
package com.zenlenix.streetracing.activities;

class UpgradeSpTaskRunnable implements Runnable {
	final UpgradeSP sp;
	UpgradeSpTaskRunnable(UpgradeSP sp)
	{
		this.sp = sp;
	}
	
	@Override
	public void run() {
		sp.showUpgradeResult();
	}
}
