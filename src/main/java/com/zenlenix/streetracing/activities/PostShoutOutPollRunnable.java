/*
 * Loop for a thread of its own that queues timeTickRunnable on the shout-out handler about once a
 * second until interrupted.
 */
package com.zenlenix.streetracing.activities;

class PostShoutOutPollRunnable implements Runnable {

    PostShoutOutPollRunnable(PostShoutOut postshoutout) {
        super();
        shoutOut = postshoutout;
    }

    @Override
    public void run() {
        do {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            shoutOut.handler.post(shoutOut.timeTickRunnable);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                // The thrown exception clears the interrupt flag, so setting it again makes the
                // check at the top return on the next pass.
                Thread.currentThread().interrupt();
            }
        } while (true);
    }

    final PostShoutOut shoutOut;
}
