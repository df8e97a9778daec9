/*
 * Runnable that shows message as a long toast in the given context; Toast needs a looper thread,
 * so it suits being posted to a handler from worker threads.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.widget.Toast;

class GangToastRunnable implements Runnable {
	final VisitGangGroupActivity activity;
	private final Context context;
	private final String message;

	GangToastRunnable(VisitGangGroupActivity activity, Context context, String message) {
		this.activity = activity;
		this.context = context;
		this.message = message;
	}

	@SuppressWarnings("deprecation")
	public void run() {

		Toast.makeText(context, message, Toast.LENGTH_LONG).show();

	}
}
