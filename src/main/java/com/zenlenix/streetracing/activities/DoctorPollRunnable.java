/*
 * Polling loop that posts refreshStatsTask to the Doctor screen's mainHandler about once a second
 * until its thread is interrupted.
 */
package com.zenlenix.streetracing.activities;

class DoctorPollRunnable implements Runnable {
    final Doctor owner;

    DoctorPollRunnable(Doctor doctor) {
        this.owner = doctor;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            this.owner.mainHandler.post(this.owner.refreshStatsTask);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag that sleep cleared is what ends the loop.
                Thread.currentThread().interrupt();
            }
        }
    }
}
