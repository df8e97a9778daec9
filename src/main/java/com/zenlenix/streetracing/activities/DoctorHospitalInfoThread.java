/*
 * Fetches hospital info on a background thread, then posts loadDoctorTask to uiHandler only while
 * the Doctor screen is not exiting, paused or flagged for reload.
 */
package com.zenlenix.streetracing.activities;

class DoctorHospitalInfoThread extends Thread {
    final Doctor owner;

    DoctorHospitalInfoThread(Doctor doctor) {
        this.owner = doctor;
    }

    @Override
    public void run() {
        this.owner.fetchHospitalInfo();
        if (!this.owner.exiting && !this.owner.wasPaused && !this.owner.needsReload) {
            this.owner.uiHandler.post(this.owner.loadDoctorTask);
        }
    }
}
