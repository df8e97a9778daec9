package com.zenlenix.streetracing.UI.Views;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs on its own thread and waits 300 ms for the close animation before finishing.
 */
class DialogDismisser implements Runnable {

	final MessageDialog dialog; 
	
	DialogDismisser(final MessageDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void run() {
		try {
			// An interruption or any error leaves the dialog unfinished.
			Thread.sleep(300);
			// The result reaches the host's views, so it is delivered on the UI thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dialog.finishWithResult();
				}
			});
		} catch (Exception ex) {
		}
	}
}
