package com.zenlenix.streetracing.activities;

class DashBoardInitThread extends Thread {
    final DashBoard owner;

    DashBoardInitThread(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        // Refreshes property info on this background thread, then starts the start-of-day popups.
        this.owner.refreshPropertyInfo();
        this.owner.runnableHandler.post(new DashBoardRedrawRunnable(this.owner));
    }
}
