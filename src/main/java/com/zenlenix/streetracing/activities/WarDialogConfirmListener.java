/*
 * Dialog listener that closes the war screen, whatever button id the dialog reports.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WarDialogConfirmListener implements DialogInterface.OnClickListener {
	final WarActivity owner;

	WarDialogConfirmListener(WarActivity o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dlg, int id) {
		owner.closeScreen();
	}
}
