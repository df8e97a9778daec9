/*
 * Dialog button listener that keeps a reference to its AddsDialog but does nothing when a button
 * is clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class AddsDialogClickListener implements DialogInterface.OnClickListener
{
	final AddsDialog dialog;

	AddsDialogClickListener(AddsDialog addsDialog)
	{
		super();
		dialog = addsDialog;
	}

	public void onClick(DialogInterface dialogInterface, int which) {

	}

}
