/*
 * Wraps the owner's refreshOfferBanner as a Runnable so a handler can run it, such as on each
 * tick.
 */
package com.zenlenix.streetracing.activities;

class RPGParentActivityUpdateRunnable implements Runnable {
    final RPGParentActivity owner;

    RPGParentActivityUpdateRunnable(RPGParentActivity owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.refreshOfferBanner();
    }
}
