/*
 * Runs the owner's onLoginResult and, if it throws anything, falls back to showLaunchError.
 */
package com.zenlenix.streetracing.activities;

class StartGameLoadRunnable implements Runnable {
    final StartGame owner;

    StartGameLoadRunnable(StartGame owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            this.owner.onLoginResult();
        } catch (Exception e) {
            this.owner.showLaunchError();
        }
    }
}
