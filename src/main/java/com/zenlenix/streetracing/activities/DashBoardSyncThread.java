/*
 * Syncs player stats on a background thread. After a normal return it posts syncDoneRunnable if
 * actionPending is set, or hideRunnable if not.
 */
package com.zenlenix.streetracing.activities;

class DashBoardSyncThread extends Thread {
    final DashBoard owner;

    DashBoardSyncThread(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.syncPlayerStats();
        if (this.owner.actionPending) {
            this.owner.runnableHandler.post(this.owner.syncDoneRunnable);
        } else {
            this.owner.runnableHandler.post(this.owner.hideRunnable);
        }
    }
}
