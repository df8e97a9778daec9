/*
 * Loop for a thread of its own that queues updateRunnable on updateHandler about once a second
 * until interrupted.
 */
package com.zenlenix.streetracing.activities;

class OptionsPollRunnable implements Runnable {

    OptionsPollRunnable(Options options1) {
        super();
        options = options1;
    }

    @Override
    public void run() {
        do {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            options.updateHandler.post(options.updateRunnable);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                // The thrown exception clears the interrupt flag, so setting it again makes the
                // next pass return.
                Thread.currentThread().interrupt();
            }
        } while (true);
    }

    final Options options;
}
