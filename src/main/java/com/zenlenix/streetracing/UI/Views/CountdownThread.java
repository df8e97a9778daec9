package com.zenlenix.streetracing.UI.Views;

import android.app.Dialog;
import android.os.Handler;

/**
 * The event dialogs' one-second countdown: while the dialog shows, posts its tick (EventDialog's
 * timerRunnable, EventDialog2's tickRunnable) on its handler once a second.
 */
class CountdownThread extends Thread {
	private final Dialog dialog;
	private final Handler handler;
	private final Runnable tick;

	CountdownThread(EventDialog dialog) {
		this(dialog, dialog.handler, dialog.timerRunnable);
	}

	CountdownThread(EventDialog2 dialog) {
		this(dialog, dialog.handler, dialog.tickRunnable);
	}

	private CountdownThread(Dialog dialog, Handler handler, Runnable tick) {
		this.dialog = dialog;
		this.handler = handler;
		this.tick = tick;
	}

	@Override
	public void run() {
		try {
			do {
				handler.post(tick);
				sleep(1000);
			} while (dialog.isShowing());
		} catch (InterruptedException e) {
		}
	}
}
