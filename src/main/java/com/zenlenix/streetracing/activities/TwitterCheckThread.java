/*
 * Worker thread that sets posting when showTimedOfferDialog returns true, then posts a
 * TwitterResultRunnable; an exception skips the post.
 */
package com.zenlenix.streetracing.activities;

class TwitterCheckThread extends Thread {
	final TwitterDialog dialog;

	TwitterCheckThread(TwitterDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		try {
			if (dialog.showTimedOfferDialog()) {
				dialog.posting = true;
			}

			dialog.handler.post(new TwitterResultRunnable(this));
		} catch (Exception e) {
		}
	}
}
