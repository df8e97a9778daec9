/*
 * Runnable that calls showOffers on its Offers screen when run.
 */
package com.zenlenix.streetracing.activities;

class OffersLoadRunnable implements Runnable {

    OffersLoadRunnable(Offers offers1) {
        super();
        offers = offers1;
    }

    @Override
    public void run() {
        offers.showOffers();
    }

    final Offers offers;
}
