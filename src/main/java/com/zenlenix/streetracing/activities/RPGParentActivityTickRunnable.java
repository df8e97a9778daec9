/*
 * Once-a-second ticker: until its thread is interrupted, it posts offerUpdateTask to the owner's
 * handler and sleeps 1000 ms.
 */
package com.zenlenix.streetracing.activities;

class RPGParentActivityTickRunnable implements Runnable {
    final RPGParentActivity owner;

    RPGParentActivityTickRunnable(RPGParentActivity owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            this.owner.handler.post(this.owner.offerUpdateTask);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // Re-asserting the interrupt after sleep cleared it lets the while check end the
                // loop.
                Thread.currentThread().interrupt();
            }
        }
    }
}
