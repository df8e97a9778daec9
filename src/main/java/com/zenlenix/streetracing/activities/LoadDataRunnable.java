package com.zenlenix.streetracing.activities;

/**
 * Runnable that delegates to showConfirmDialog().
 */
class LoadDataRunnable implements Runnable {

    final WeaponsProduce activity;

    /**
     * Wrapper so showConfirmDialog can be posted to a Handler and run there.
     */
    LoadDataRunnable(WeaponsProduce activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showConfirmDialog();
    }
}
