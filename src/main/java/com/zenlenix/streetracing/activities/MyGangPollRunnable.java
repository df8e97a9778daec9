/*
 * Loop for a thread of its own that queues statsUpdater on loadHandler about once a second until
 * interrupted.
 */
package com.zenlenix.streetracing.activities;

class MyGangPollRunnable implements Runnable {

    MyGangPollRunnable(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void run() {
        do {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            gang.loadHandler.post(gang.statsUpdater);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                // The thrown exception clears the interrupt flag, so setting it again lets the
                // next pass return.
                Thread.currentThread().interrupt();
            }
        } while (true);
    }

    final MyGang gang;
}
