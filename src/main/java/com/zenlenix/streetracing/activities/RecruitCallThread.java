/*
 * Background worker that sends an invite with the captured text and flag byte, then posts
 * updateTask to mBackgroundHandler unless the owner is exiting, was paused or needs a refresh.
 */
package com.zenlenix.streetracing.activities;

class RecruitCallThread extends Thread {
    private final byte flag;
    private final String text;
    final Recruit owner;

    RecruitCallThread(Recruit owner, String text, byte flag) {
        this.owner = owner;
        this.text = text;
        this.flag = flag;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.sendInvite(this.text, this.flag);
        // The flags are read after sendInvite returns, so a state change during the call prevents
        // the update.
        if (!this.owner.exiting && !this.owner.wasPaused && !this.owner.needsRefresh) {
            this.owner.mBackgroundHandler.post(this.owner.updateTask);
        }
    }
}
