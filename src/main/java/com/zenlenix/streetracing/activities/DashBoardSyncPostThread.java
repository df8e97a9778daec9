/*
 * Syncs player stats on a background thread and posts syncDoneRunnable only when actionPending is
 * set; otherwise nothing is posted.
 */
package com.zenlenix.streetracing.activities;

class DashBoardSyncPostThread extends Thread {
    final DashBoard owner;

    DashBoardSyncPostThread(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.syncPlayerStats();
        if (this.owner.actionPending) {
            this.owner.runnableHandler.post(this.owner.syncDoneRunnable);
        }
    }
}
