/*
 * Runnable wrapper that calls the Doctor screen's applyHospitalInfo when it is run.
 */
package com.zenlenix.streetracing.activities;

class DoctorHospitalInfoRunnable implements Runnable {
    final Doctor owner;

    DoctorHospitalInfoRunnable(Doctor doctor) {
        this.owner = doctor;
    }

    @Override
    public void run() {
        this.owner.applyHospitalInfo();
    }
}
