/*
 * Background worker that asks the owner to leave the army through requestLeaveArmy, then posts
 * updateTask to messageHandler unless the owner is exiting, paused or stopped.
 */
package com.zenlenix.streetracing.activities;

class ArmyShoutOutLeaveThread extends Thread {
    final ArmyShoutOut owner;

    ArmyShoutOutLeaveThread(ArmyShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.requestLeaveArmy();
        if (!this.owner.exiting && !this.owner.paused && !this.owner.stopped) {
            this.owner.messageHandler.post(this.owner.updateTask);
        }
    }
}
