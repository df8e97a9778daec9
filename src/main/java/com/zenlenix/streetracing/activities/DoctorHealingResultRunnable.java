/*
 * Runnable wrapper that calls the Doctor screen's onHealingResult when it is run.
 */
package com.zenlenix.streetracing.activities;

class DoctorHealingResultRunnable implements Runnable {
    final Doctor owner;

    DoctorHealingResultRunnable(Doctor doctor) {
        this.owner = doctor;
    }

    @Override
    public void run() {
        this.owner.onHealingResult();
    }
}
