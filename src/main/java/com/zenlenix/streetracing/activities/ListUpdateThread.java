/*
 * Worker thread that passes null as the second argument of submitBuyParts and queues reloadTask
 * only after that call returns, so the reload follows the submit.
 */
package com.zenlenix.streetracing.activities;

import java.util.ArrayList;

/**
 * Background thread that submits the given parts list, then posts reloadTask.
 */
class ListUpdateThread extends Thread {

    final WeaponsProduce activity;

    private final ArrayList items;

    ListUpdateThread(WeaponsProduce parent, ArrayList listToSend) {
        activity = parent;
        items = listToSend;
    }

    @Override
    public void run() {
        activity.submitBuyParts(items, null);
        // Skips the post once the screen is backing out, paused or stopped, so no UI work is
        // queued for a screen that is going away.
        if (activity.backPressed || activity.paused || activity.stopped) {
            return;
        }
        activity.mainHandler.post(activity.reloadTask);
    }
}
