/*
 * Runnable for a dedicated thread that drives repeated work on the Offers screen through its
 * handler field.
 */
package com.zenlenix.streetracing.activities;

class OffersPollRunnable implements Runnable {

    OffersPollRunnable(Offers offers1) {
        super();
        offers = offers1;
    }

    @Override
    public void run() {
        // Queues offersTask once a second until this thread is interrupted.
        do {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            offers.handler.post(offers.offersTask);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                // The thrown exception clears the interrupt flag, so setting it again lets the
                // next pass return rather than loop without end.
                Thread.currentThread().interrupt();
            }
        } while (true);
    }

    final Offers offers;
}
