/*
 * Runnable wrapper that calls the dashboard's maybeShowFacebookDialog when it is run.
 */
package com.zenlenix.streetracing.activities;

class DashBoardUpdateRunnable implements Runnable {
    final DashBoard owner;

    DashBoardUpdateRunnable(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.maybeShowFacebookDialog();
    }
}
