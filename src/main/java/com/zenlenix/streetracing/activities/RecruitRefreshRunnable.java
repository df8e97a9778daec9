/*
 * Refreshes the owner's timers and then its vitals, in that order, each time it runs.
 */
package com.zenlenix.streetracing.activities;

class RecruitRefreshRunnable implements Runnable {
    final Recruit owner;

    RecruitRefreshRunnable(Recruit owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.refreshTimers();
        this.owner.refreshVitals();
    }
}
