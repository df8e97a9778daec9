/*
 * Click handler that clears statsDialogOpen, dismisses the dialog and then opens the rename
 * dialog, so the stats flag is reset before the new dialog shows.
 */
package com.zenlenix.streetracing.activities;

import android.app.Dialog;
import android.view.View;

class GangDialogListener implements View.OnClickListener {
	final VisitGangGroupActivity activity;
	private final Dialog dialog;

	GangDialogListener(VisitGangGroupActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		activity.statsDialogOpen = false;
		dialog.dismiss();
		activity.showRenameDialog();
	}
}
