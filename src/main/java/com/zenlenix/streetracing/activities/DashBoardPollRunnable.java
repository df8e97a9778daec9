/*
 * Polling loop that posts the dashboard's timerRunnable to postHandler about once a second until
 * its thread is interrupted.
 */
package com.zenlenix.streetracing.activities;

class DashBoardPollRunnable implements Runnable {
    final DashBoard owner;

    DashBoardPollRunnable(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            this.owner.postHandler.post(this.owner.timerRunnable);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Sleep clears the interrupt flag when it throws, and setting it again is what
                // lets the while condition end the loop.
                Thread.currentThread().interrupt();
            }
        }
    }
}
