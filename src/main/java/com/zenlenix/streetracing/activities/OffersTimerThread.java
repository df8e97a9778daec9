/*
 * Worker thread that queues timesTask on uiHandler unless exiting, wasPaused or stopped is set. It
 * waits one second when the energy timer reads zero minutes and zero seconds, then sets
 * GameState.isAdsEnabled to true.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.Enums;

class OffersTimerThread extends Thread {

    OffersTimerThread(Offers offers1) {
        super();
        offers = offers1;
    }

    @Override
    public void run() {
        if (!offers.exiting && !offers.wasPaused && !offers.stopped) {
            offers.uiHandler.post(offers.timesTask);
        }
        if (GameTimers.energyTimer.getPart(Enums.Time.MINUTES) == 0 && GameTimers.energyTimer.getPart(Enums.Time.SECONDS) == 0) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
            }
        }
        // This step runs in every case; an interrupted wait only ends it early.
        GameState.isAdsEnabled = true;
    }

    final Offers offers;
}
