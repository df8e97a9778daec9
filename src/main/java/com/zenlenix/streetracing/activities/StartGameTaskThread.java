/*
 * Background worker that registers a new user, then posts loadRunnable to uiHandler; any exception
 * skips the post and calls showLaunchError from this thread.
 */
package com.zenlenix.streetracing.activities;

class StartGameTaskThread extends Thread {
    final StartGame owner;

    StartGameTaskThread(StartGame owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            this.owner.registerNewUser();
            this.owner.uiHandler.post(this.owner.loadRunnable);
        } catch (Exception e) {
            this.owner.showLaunchError();
        }
    }
}
