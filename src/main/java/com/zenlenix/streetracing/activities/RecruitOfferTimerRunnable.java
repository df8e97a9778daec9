/*
 * Wraps the owner's refreshOfferTimer as a Runnable so a handler can run it.
 */
package com.zenlenix.streetracing.activities;

class RecruitOfferTimerRunnable implements Runnable {
    final Recruit owner;

    RecruitOfferTimerRunnable(Recruit owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.refreshOfferTimer();
    }
}
