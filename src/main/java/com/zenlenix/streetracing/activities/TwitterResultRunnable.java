/*
 * Runnable that reports the checker's outcome: it dismisses any progress dialog, then shows an
 * alert chosen by the dialog's posting flag.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlenix.streetracing.lite5pp.R;

class TwitterResultRunnable implements Runnable {
	final TwitterCheckThread checker;
	
	TwitterResultRunnable(TwitterCheckThread checker)
	{
		this.checker = checker;
	}
	
	public void run() {
		try {
			// Errors while dismissing are ignored, so the result alert still appears.
			if (checker.dialog.progressDialog != null)
				checker.dialog.progressDialog.dismiss();
		} catch (Exception e) {

		}

		// A true posting shows the success alert and finishes the dialog activity once the alert
		// closes; false shows the error alert and leaves it open.
		if (checker.dialog.posting) {
			AlertDialog alert = new AlertDialog.Builder(checker.dialog)
					.setTitle(
							checker.dialog
									.getString(R.string.dialog_title))
					.setMessage("success")
					.setPositiveButton(
							checker.dialog
									.getString(R.string.txt_ok),
							null).show();
			// The listener is attached after show(), and a dismiss listener fires on any close, so
			// finish() runs whether the success alert closes by OK or by back.
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface d) {
					checker.dialog.finish();
				}
			});

		} else {

			new AlertDialog.Builder(checker.dialog)
					.setTitle(
							checker.dialog
									.getString(R.string.dialog_title))
					.setMessage(
							"Something is technically wrong, cannot reach twitter server")
					.setPositiveButton(
							checker.dialog
									.getString(R.string.txt_ok),
							null).show();
		}
	}
}
