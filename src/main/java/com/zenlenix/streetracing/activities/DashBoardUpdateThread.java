/*
 * Loads events on a background thread, then posts the dashboard's eventRunnable to runnableHandler
 * once loading returns.
 */
package com.zenlenix.streetracing.activities;

class DashBoardUpdateThread extends Thread {
    final DashBoard owner;

    DashBoardUpdateThread(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.loadEvents();
        this.owner.runnableHandler.post(this.owner.eventRunnable);
    }
}
