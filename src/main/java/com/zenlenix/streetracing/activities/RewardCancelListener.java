/*
 * Cancel handler for RewardCheckRunnable's dialog. It does nothing, so pressing Cancel only lets
 * the dialog close.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class RewardCancelListener implements android.content.DialogInterface.OnClickListener {
    final RewardCheckRunnable owner;
    
    RewardCancelListener(RewardCheckRunnable rewardCheckRunnable) {
        this.owner = rewardCheckRunnable;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        
    }
}
