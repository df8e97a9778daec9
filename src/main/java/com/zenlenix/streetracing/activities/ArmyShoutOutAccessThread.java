/*
 * Background worker that reloads shout-outs through the owner's loadShoutOuts(false), then hands
 * follow-up work to timerHandler by posting refreshTask.
 */
package com.zenlenix.streetracing.activities;

class ArmyShoutOutAccessThread extends Thread {
    final ArmyShoutOut owner;

    ArmyShoutOutAccessThread(ArmyShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.loadShoutOuts(false);
        // The post is skipped when the owner is exiting, paused or stopped, so no refresh is
        // queued after the screen goes away.
        if (!this.owner.exiting && !this.owner.paused && !this.owner.stopped) {
            this.owner.timerHandler.post(this.owner.refreshTask);
        }
    }
}
