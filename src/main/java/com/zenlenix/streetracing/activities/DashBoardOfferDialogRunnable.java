/*
 * Runnable wrapper that calls the dashboard's showOfferDialog when it is run.
 */
package com.zenlenix.streetracing.activities;

class DashBoardOfferDialogRunnable implements Runnable {
    final DashBoard owner;

    DashBoardOfferDialogRunnable(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.showOfferDialog();
    }
}
