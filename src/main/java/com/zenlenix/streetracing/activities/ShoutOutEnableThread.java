/*
 * Background worker that calls loadMessages(true) and then posts bountyRunnable to
 * backgroundHandler, unless exitRequested, resumeNeeded or reloadOnRestart is set.
 */
package com.zenlenix.streetracing.activities;

class ShoutOutEnableThread extends Thread {
    final ShoutOut owner;

    ShoutOutEnableThread(ShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.loadMessages(true);
        if (!this.owner.exitRequested && !this.owner.resumeNeeded && !this.owner.reloadOnRestart) {
            this.owner.backgroundHandler.post(this.owner.bountyRunnable);
        }
    }
}
