package com.zenlenix.streetracing.activities;

/**
 * Runnable that delegates to showToolsDialog().
 */
class LoadDataRunnable implements Runnable {

    final WeaponsProduce activity;

    /**
     * Wrapper so showToolsDialog can be posted to a Handler and run there.
     */
    LoadDataRunnable(WeaponsProduce activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showToolsDialog();
    }
}
