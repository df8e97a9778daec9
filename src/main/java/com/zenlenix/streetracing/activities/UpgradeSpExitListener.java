/*
 * Dialog listener that clears the upgrade session before finishing the activity, whichever button
 * is pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class UpgradeSpExitListener implements DialogInterface.OnClickListener {
	final UpgradeSP sp;
	
	UpgradeSpExitListener(UpgradeSP sp)
	{
		this.sp = sp;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		sp.clearSession();
		sp.finish();
	}
}
