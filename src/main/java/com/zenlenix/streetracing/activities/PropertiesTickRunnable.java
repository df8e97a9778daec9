/*
 * Once-a-second ticker: until interrupted, it posts the owner's refreshRunnable to mainHandler and
 * sleeps 1000 ms, giving about sixty refreshes per minute.
 */
package com.zenlenix.streetracing.activities;

class PropertiesTickRunnable implements Runnable {
    final Properties owner;

    PropertiesTickRunnable(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            this.owner.mainHandler.post(this.owner.refreshRunnable);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag that sleep cleared is what makes the loop condition
                // see the interrupt and stop.
                Thread.currentThread().interrupt();
            }
        }
    }
}
