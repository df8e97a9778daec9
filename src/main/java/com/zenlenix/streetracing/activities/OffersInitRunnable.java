/*
 * Runnable that updates the Offers time texts first and then its vitals.
 */
package com.zenlenix.streetracing.activities;

class OffersInitRunnable implements Runnable {

    OffersInitRunnable(Offers offers1) {
        super();
        offers = offers1;
    }

    @Override
    public void run() {
        offers.updateTimeTexts();
        offers.updateVitals();
    }

    final Offers offers;
}
