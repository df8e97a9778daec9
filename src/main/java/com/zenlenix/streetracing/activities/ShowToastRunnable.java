/*
 * When run, shows a long toast with the stored message in the stored context. MemberPickerDialog
 * posts it to its handler so validation errors appear on that handler's thread.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.widget.Toast;

class ShowToastRunnable implements Runnable {
	final MemberPickerDialog dialog;
	private final Context context;
	private final String message;

	ShowToastRunnable(MemberPickerDialog memberpickerdialog, Context context1, String s) {
		dialog = memberpickerdialog;
		context = context1;
		message = s;
	}

	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
