/*
 * Positive-button handler for the reward alert that calls refreshAfterClaim on the dashboard only
 * when claimResult is -1. The OK shown for 0 therefore does nothing.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class RewardRetryListener implements android.content.DialogInterface.OnClickListener {
    final RewardCheckRunnable owner;
    
    RewardRetryListener(RewardCheckRunnable rewardCheckRunnable) {
        this.owner = rewardCheckRunnable;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (this.owner.owner.owner.claimResult == -1) {
            this.owner.owner.owner.refreshAfterClaim();
        }
    }
}
