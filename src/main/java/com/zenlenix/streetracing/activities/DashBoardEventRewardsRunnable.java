/*
 * Runnable wrapper that calls the dashboard's showEventRewards when it is run.
 */
package com.zenlenix.streetracing.activities;

class DashBoardEventRewardsRunnable implements Runnable {
    final DashBoard owner;

    DashBoardEventRewardsRunnable(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.showEventRewards();
    }
}
