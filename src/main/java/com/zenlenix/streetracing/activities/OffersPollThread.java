/*
 * Worker thread that runs fetchOffers, then queues statsTask on uiHandler unless exiting,
 * wasPaused or stopped is set.
 */
package com.zenlenix.streetracing.activities;

class OffersPollThread extends Thread {

    OffersPollThread(Offers offers1) {
        super();
        offers = offers1;
    }

    @Override
    public void run() {
        offers.fetchOffers();
        if (!offers.exiting && !offers.wasPaused && !offers.stopped) {
            offers.uiHandler.post(offers.statsTask);
        }
    }

    final Offers offers;
}
