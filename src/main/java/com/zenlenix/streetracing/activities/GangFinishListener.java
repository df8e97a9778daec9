/*
 * Dialog button listener that finishes the gang activity whichever button is pressed, since which
 * is ignored.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class GangFinishListener implements DialogInterface.OnClickListener {
	final VisitGangGroupActivity activity;
	
	GangFinishListener(VisitGangGroupActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
