/*
 * Background worker that calls loadMessages(false), then posts bountyRunnable to backgroundHandler
 * only when exitRequested, resumeNeeded and reloadOnRestart are all false.
 */
package com.zenlenix.streetracing.activities;

class ShoutOutDisableThread extends Thread {
    final ShoutOut owner;

    ShoutOutDisableThread(ShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.loadMessages(false);
        if (!this.owner.exitRequested && !this.owner.resumeNeeded && !this.owner.reloadOnRestart) {
            this.owner.backgroundHandler.post(this.owner.bountyRunnable);
        }
    }
}
