/*
 * Runnable that shows message as a long toast in the given context; since Toast needs a looper
 * thread, it suits being posted from worker threads to a handler.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.widget.Toast;

/**
 * Displays a message to the user
 */
class WarToastRunnable implements Runnable {
	final WarActivity activity;
	private final Context context;
	private final String message;

	WarToastRunnable(WarActivity activity, Context context, String message) {
		this.activity = activity;
		this.context = context;
		this.message = message;
	}

	@SuppressWarnings("deprecation")
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
