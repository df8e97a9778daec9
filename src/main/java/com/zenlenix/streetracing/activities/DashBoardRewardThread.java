/*
 * Claims the leaderboard reward on a background thread, then runs RewardCheckRunnable on the UI
 * thread to act on the dashboard's claimResult.
 */
package com.zenlenix.streetracing.activities;

class DashBoardRewardThread extends Thread {
    final DashBoard owner;

    DashBoardRewardThread(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.claimLeaderboardReward();
        this.owner.runOnUiThread(new RewardCheckRunnable(this));
    }
}
