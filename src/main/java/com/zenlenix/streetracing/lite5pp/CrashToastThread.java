/*
 * Shows a long crash-notice toast from a thread of its own.
 */
package com.zenlenix.streetracing.lite5pp;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
	final RPGSApplication application;

	CrashToastThread(RPGSApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		// The toast needs a Looper on this thread; loop() then blocks, keeping the thread alive.
		Looper.prepare();
		Toast.makeText(application.appContext, "Application Crashed! Saving Stats", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
