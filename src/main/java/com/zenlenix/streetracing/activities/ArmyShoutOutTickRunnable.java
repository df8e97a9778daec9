/*
 * Once-a-second ticker: until its thread is interrupted, it posts the owner's loadTask to handler
 * and sleeps 1000 ms, so ten seconds of running queue about ten loads.
 */
package com.zenlenix.streetracing.activities;

class ArmyShoutOutTickRunnable implements Runnable {
    final ArmyShoutOut owner;

    ArmyShoutOutTickRunnable(ArmyShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            this.owner.handler.post(this.owner.loadTask);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // Sleep clears the interrupt flag when it throws; setting it again is what lets
                // the while condition end the loop.
                Thread.currentThread().interrupt();
            }
        }
    }
}
