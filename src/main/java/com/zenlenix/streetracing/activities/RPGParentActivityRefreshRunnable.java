/*
 * Wraps the owner's onOfferRefresh as a Runnable so it can be posted to a handler and run there.
 */
package com.zenlenix.streetracing.activities;

class RPGParentActivityRefreshRunnable implements Runnable {
    final RPGParentActivity owner;

    RPGParentActivityRefreshRunnable(RPGParentActivity owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.onOfferRefresh();
    }
}
