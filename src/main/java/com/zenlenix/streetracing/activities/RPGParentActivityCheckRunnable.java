/*
 * Does nothing unless GameState.selectedPowerUp is set; otherwise it refreshes the shared
 * dashboard if present, stops the offer session when GameConstants.counterI is -1, sets up the
 * offer banner, waits three seconds and starts the offer thread.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.support.GameConstants;

class RPGParentActivityCheckRunnable implements Runnable {
    final RPGParentActivity owner;

    RPGParentActivityCheckRunnable(RPGParentActivity owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Any exception aborts the remaining steps silently; for example, a failure in
        // setupOfferBanner means startOfferThread is never called.
        try {
            if (GameState.selectedPowerUp != null) {
                if (GameConstants.dashBoard != null) {
                    GameConstants.dashBoard.refreshValues();
                    GameConstants.dashBoard.refreshViews();
                }
                // The stop comes before setupOfferBanner, so the banner is set up after the
                // session has been stopped.
                if (GameConstants.counterI == -1) {
                    this.owner.stopOfferSession();
                }
                this.owner.setupOfferBanner();
                try {
                    // Blocks whichever thread runs this for 3000 ms; an interrupt is ignored and
                    // startOfferThread still follows.
                    Thread.sleep(3000L);
                } catch (Exception e) {
                }
                this.owner.startOfferThread();
            }
        } catch (Exception e) {
        }
    }
}
