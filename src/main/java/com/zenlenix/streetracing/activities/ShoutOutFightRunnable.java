/*
 * Wraps the owner's startFight as a Runnable so it can be posted to a handler.
 */
package com.zenlenix.streetracing.activities;

class ShoutOutFightRunnable implements Runnable {
    final ShoutOut owner;

    ShoutOutFightRunnable(ShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.startFight();
    }
}
