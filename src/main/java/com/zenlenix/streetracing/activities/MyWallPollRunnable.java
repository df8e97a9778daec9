/*
 * Loop for a thread of its own that queues updateRunnable on the wall's handler about once a
 * second until interrupted.
 */
package com.zenlenix.streetracing.activities;

class MyWallPollRunnable implements Runnable {

    MyWallPollRunnable(MyWall mywall) {
        super();
        wall = mywall;
    }

    @Override
    public void run() {
        do {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            wall.handler.post(wall.updateRunnable);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                // The thrown exception clears the interrupt flag, so setting it again makes the
                // check at the top return on the next pass.
                Thread.currentThread().interrupt();
            }
        } while (true);
    }

    final MyWall wall;
}
