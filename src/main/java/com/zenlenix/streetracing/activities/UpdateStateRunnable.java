/*
 * Defers onFinishCheck on the held produce activity until this Runnable is run, for example from a
 * Handler.
 */
package com.zenlenix.streetracing.activities;

/**
 * Runnable that delegates to onFinishCheck().
 */
class UpdateStateRunnable implements Runnable {

    final WeaponsProduce activity;

    UpdateStateRunnable(WeaponsProduce activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onFinishCheck();
    }
}
