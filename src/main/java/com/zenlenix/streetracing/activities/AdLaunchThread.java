/*
 * Sleeps six seconds off the UI thread, then launches a full-screen ad intent for the Jobs
 * placement with request code 9898; any exception is swallowed.
 */
package com.zenlenix.streetracing.activities;

import android.content.Intent;

import com.playhaven.android.view.FullScreen;

class AdLaunchThread extends Thread {
	final Jobs outer;

	AdLaunchThread(Jobs outer) {
		this.outer = outer;
	}

	public void run() {
		try {
			Thread.sleep(6000);
			Intent intent2 = FullScreen.createIntent(outer
					.getApplicationContext(), outer.placement);
			outer.startActivityForResult(intent2, 9898);
		} catch (Exception e) {}
	}
}
