/*
 * Click handler that clears statsDialogOpen and dismisses the dialog; while isTutorial is set it
 * also empties tutorialLayout and then exits with a result, so the overlay views are removed
 * before leaving.
 */
package com.zenlenix.streetracing.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenlenix.streetracing.lite5pp.R;

class TutorialDismissListener implements View.OnClickListener {
	final VisitGangGroupActivity activity;
	private final Dialog dialog;

	TutorialDismissListener(VisitGangGroupActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		activity.statsDialogOpen = false;
		dialog.dismiss();
		
		if (activity.isTutorial)
		{
			((RelativeLayout)activity.findViewById(R.id.tutorialLayout)).removeAllViews();
			activity.exitWithResult();
		}
	}
}
