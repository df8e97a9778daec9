package com.zenlenix.streetracing.activities;

/**
 * Background thread: fetches the factory weapons, then posts refreshTask to uiHandler.
 */
class SaveStateThread extends Thread {

    final WeaponsProduce activity;

    SaveStateThread(WeaponsProduce parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.fetchFactoryWeapons();
        // Once the activity is leaving, paused or stopped, refreshTask is dropped; the fetch has
        // already run.
        if (activity.backPressed || activity.paused || activity.stopped) {
            return;
        }
        activity.uiHandler.post(activity.refreshTask);
    }
}
