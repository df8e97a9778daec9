/*
 * Once-a-second ticker: until interrupted, it posts messageRunnable to the owner's mainHandler and
 * sleeps 1000 ms.
 */
package com.zenlenix.streetracing.activities;

class ShoutOutTickRunnable implements Runnable {
    final ShoutOut owner;

    ShoutOutTickRunnable(ShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            this.owner.mainHandler.post(this.owner.messageRunnable);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag cleared by sleep lets the loop condition end the
                // loop.
                Thread.currentThread().interrupt();
            }
        }
    }
}
