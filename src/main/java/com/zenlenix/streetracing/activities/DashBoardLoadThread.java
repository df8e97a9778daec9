/*
 * Loads the first-time bundle on a background thread, then posts the dashboard's bundleRunnable to
 * runnableHandler once loading returns.
 */
package com.zenlenix.streetracing.activities;

class DashBoardLoadThread extends Thread {
    final DashBoard owner;

    DashBoardLoadThread(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.loadFirstTimeBundle();
        this.owner.runnableHandler.post(this.owner.bundleRunnable);
    }
}
