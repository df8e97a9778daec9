package com.zenlenix.streetracing.activities;

/**
 * Background thread that loads the upgrade tools and the remaining-parts text, then posts countTask.
 */
class RefreshThread extends Thread {

    final WeaponsProduce activity;

    RefreshThread(WeaponsProduce parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.loadUpgradeTools();
        activity.dialogMessage = activity.getRemainingPartsText();
        // Skips posting countTask once the activity is backing out, paused or stopped;
        // dialogMessage is still set.
        if (activity.backPressed || activity.paused || activity.stopped) {
            return;
        }
        activity.mainHandler.post(activity.countTask);
    }
}
