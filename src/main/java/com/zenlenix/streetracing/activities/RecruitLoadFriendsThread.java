package com.zenlenix.streetracing.activities;

/**
 * Loads social friends off the UI thread, so only this thread waits on the call.
 */
class RecruitLoadFriendsThread extends Thread {
    final Recruit owner;

    RecruitLoadFriendsThread(Recruit owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.loadSocialFriends();
        // The state check has no effect; nothing is posted afterwards.
        if (!this.owner.exiting && !this.owner.wasPaused) {
        }
    }
}
