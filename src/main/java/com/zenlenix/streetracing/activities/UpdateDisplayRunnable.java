/*
 * Defers handleBuyResult on the held produce activity until this Runnable is run, for example
 * after a Handler post.
 */
package com.zenlenix.streetracing.activities;

/**
 * Runnable that delegates to handleBuyResult().
 */
class UpdateDisplayRunnable implements Runnable {

    final WeaponsProduce activity;

    UpdateDisplayRunnable(WeaponsProduce activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handleBuyResult();
    }
}
