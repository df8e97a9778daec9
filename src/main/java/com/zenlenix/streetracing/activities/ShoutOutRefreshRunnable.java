/*
 * Updates the owner's timers and then its vitals, in that order, each time it runs.
 */
package com.zenlenix.streetracing.activities;

class ShoutOutRefreshRunnable implements Runnable {
    final ShoutOut owner;

    ShoutOutRefreshRunnable(ShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.updateTimers();
        this.owner.updateVitals();
    }
}
