/*
 * Runnable wrapper that calls the dashboard's onSyncComplete when it is run.
 */
package com.zenlenix.streetracing.activities;

class DashBoardSyncCompleteRunnable implements Runnable {
    final DashBoard owner;

    DashBoardSyncCompleteRunnable(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.onSyncComplete();
    }
}
