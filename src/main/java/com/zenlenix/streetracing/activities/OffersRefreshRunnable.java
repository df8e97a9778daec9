/*
 * Runnable that calls openOffer on its Offers screen when run.
 */
package com.zenlenix.streetracing.activities;

class OffersRefreshRunnable implements Runnable {

    OffersRefreshRunnable(Offers offers1) {
        super();
        offers = offers1;
    }

    @Override
    public void run() {
        offers.openOffer();
    }

    final Offers offers;
}
