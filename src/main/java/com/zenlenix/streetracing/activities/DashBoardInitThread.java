package com.zenlenix.streetracing.activities;

class DashBoardInitThread extends Thread {
    final DashBoard owner;

    DashBoardInitThread(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        // Refreshes property info on this background thread; nothing is posted afterwards.
        this.owner.refreshPropertyInfo();
    }
}
