/*
 * Dialog listener that, on any button, reloads the gang group on tab "0" with the activity's
 * gangGroupId, 0 and true.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class GangZeroListener implements DialogInterface.OnClickListener {
	final VisitGangGroupActivity activity;
	
	GangZeroListener(VisitGangGroupActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.loadGangGroupOnTab("0", activity.gangGroupId,
				0, true);
	}
}
