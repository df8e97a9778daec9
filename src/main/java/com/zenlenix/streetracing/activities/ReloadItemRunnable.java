/*
 * Reads currentItem when run, not when built, so onProduceResult gets whatever item the activity
 * holds at that moment.
 */
package com.zenlenix.streetracing.activities;

/**
 * Runnable that delegates to onProduceResult() with currentItem.
 */
class ReloadItemRunnable implements Runnable {

    final WeaponsProduce activity;

    ReloadItemRunnable(WeaponsProduce activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onProduceResult(activity.currentItem);
    }
}
