/*
 * Loop for a thread of its own that queues refreshTimersTask on refreshHandler about once a second
 * until interrupted.
 */
package com.zenlenix.streetracing.activities;

class PostShoutOutArmyPollRunnable implements Runnable {

    PostShoutOutArmyPollRunnable(PostShoutOutArmy postshoutoutarmy) {
        super();
        army = postshoutoutarmy;
    }

    @Override
    public void run() {
        do {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            army.refreshHandler.post(army.refreshTimersTask);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                // The thrown exception clears the interrupt flag, so setting it again makes the
                // check at the top return on the next pass.
                Thread.currentThread().interrupt();
            }
        } while (true);
    }

    final PostShoutOutArmy army;
}
