/*
 * Refreshes the owner's time labels and then its energy stats, in that order, each time it runs.
 */
package com.zenlenix.streetracing.activities;

class TrainingRefreshRunnable implements Runnable {
    final Training owner;

    TrainingRefreshRunnable(Training owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.refreshTimeLabels();
        this.owner.refreshEnergyStats();
    }
}
