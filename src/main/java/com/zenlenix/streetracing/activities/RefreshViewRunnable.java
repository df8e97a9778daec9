/*
 * Holds the produce activity so that its onSyncDone call can be passed around and queued as a
 * Runnable.
 */
package com.zenlenix.streetracing.activities;

/**
 * Runnable that delegates to onSyncDone().
 */
class RefreshViewRunnable implements Runnable {

    final WeaponsProduce activity;

    RefreshViewRunnable(WeaponsProduce activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onSyncDone();
    }
}
