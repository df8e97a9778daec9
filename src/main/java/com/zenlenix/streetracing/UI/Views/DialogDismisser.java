package com.zenlenix.streetracing.UI.Views;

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
			dialog.finishWithResult();
		} catch (Exception ex) {
		}
	}
}
