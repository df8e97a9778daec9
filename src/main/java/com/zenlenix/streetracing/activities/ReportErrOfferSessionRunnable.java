/*
 * Wraps the owner's startOfferSession as a Runnable so it can be posted to a handler.
 */
package com.zenlenix.streetracing.activities;

class ReportErrOfferSessionRunnable implements Runnable {
    final ReportErr owner;

    ReportErrOfferSessionRunnable(ReportErr owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.startOfferSession();
    }
}
