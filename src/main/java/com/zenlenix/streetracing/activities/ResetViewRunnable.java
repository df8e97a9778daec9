/*
 * Holds the produce activity so that its updateTimeLeft call can be queued or passed as a
 * Runnable.
 */
package com.zenlenix.streetracing.activities;

/**
 * Runnable that delegates to updateTimeLeft().
 */
class ResetViewRunnable implements Runnable {

    final WeaponsProduce activity;

    ResetViewRunnable(WeaponsProduce activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateTimeLeft();
    }
}
