/*
 * Syncs player stats on a background thread, waits about a second, then posts syncDoneRunnable or
 * hideRunnable depending on actionPending.
 */
package com.zenlenix.streetracing.activities;

import android.util.Log;

class SyncAgainThread extends Thread {
    final DashBoard owner;

    SyncAgainThread(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        // Errors from the sync or the sleep are logged rather than rethrown, so one follow-up
        // runnable is still posted.
        try {
            this.owner.syncPlayerStats();
            sleep(1000);
        } catch (Exception e) {
            Log.e("syncAgain: ", String.valueOf(e.getMessage()), e);
        }
        if (this.owner.actionPending) {
            this.owner.runnableHandler.post(this.owner.syncDoneRunnable);
        } else {
            this.owner.runnableHandler.post(this.owner.hideRunnable);
        }
    }
}
