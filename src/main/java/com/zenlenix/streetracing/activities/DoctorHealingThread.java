/*
 * Requests healing on a background thread, then posts refreshTimersTask to uiHandler only if the
 * Doctor screen is not exiting, paused or flagged for reload.
 */
package com.zenlenix.streetracing.activities;

class DoctorHealingThread extends Thread {
    final Doctor owner;

    DoctorHealingThread(Doctor doctor) {
        this.owner = doctor;
    }

    @Override
    public void run() {
        this.owner.requestHealing();
        if (!this.owner.exiting && !this.owner.wasPaused && !this.owner.needsReload) {
            this.owner.uiHandler.post(this.owner.refreshTimersTask);
        }
    }
}
