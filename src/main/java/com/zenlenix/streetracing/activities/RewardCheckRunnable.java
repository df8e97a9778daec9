/*
 * Acts on the UI thread on the dashboard's claimResult after a leaderboard reward claim. A value
 * of 1 shows the rewards info dialog, and -1 or 0 show an alert with a positive button and Cancel.
 * Any other value shows nothing.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.Views.RewardsInfoDialog;
import com.zenlenix.streetracing.lite5pp.R;

class RewardCheckRunnable implements Runnable {
    final DashBoardRewardThread owner;

    RewardCheckRunnable(DashBoardRewardThread dashBoardRewardThread) {
        this.owner = dashBoardRewardThread;
    }

    @Override
    public void run() {
        // A result of 1 shows RewardsInfoDialog only when GameState.jobList has at least one
        // entry, and it returns in either case.
        if (this.owner.owner.claimResult == 1) {
            if (GameState.jobList != null && GameState.jobList.size() > 0) {
                new RewardsInfoDialog(this.owner.owner, false, 3333)
                        .show();
            }
            return;
        }
        // For 0 the alert keeps the fixed message and an OK button, while -1 uses the
        // msg_lbreward_failed text and a Retry button. Both use RewardRetryListener, which acts
        // only for -1.
        if (this.owner.owner.claimResult == -1 || this.owner.owner.claimResult == 0) {
            String claimMessage = "Unlable to update";
            String buttonLabel = "OK";
            if (this.owner.owner.claimResult == -1) {
                claimMessage = this.owner.owner.getString(R.string.msg_lbreward_failed);
                buttonLabel = "Retry";
            }
            new AlertDialog.Builder(this.owner.owner).setTitle(this.owner.owner.getString(R.string.dialog_title))
                    .setMessage(claimMessage)
                    .setPositiveButton(buttonLabel, new RewardRetryListener(this))
                    .setNegativeButton("Cancel", new RewardCancelListener(this)).show();
        }
    }
}
