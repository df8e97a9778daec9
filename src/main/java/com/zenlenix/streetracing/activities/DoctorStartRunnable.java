/*
 * Runnable that hides the offer banner and then refreshes the vitals on the Doctor screen, in that
 * order.
 */
package com.zenlenix.streetracing.activities;

class DoctorStartRunnable implements Runnable {
    final Doctor owner;

    DoctorStartRunnable(Doctor doctor) {
        this.owner = doctor;
    }

    @Override
    public void run() {
        this.owner.hideOfferBanner();
        this.owner.refreshVitals();
    }
}
