/*
 * Launch worker that initializes constants, looks up the launcher package through UiUtils,
 * performs login and posts loadRunnable to uiHandler; any exception skips the rest and calls
 * showLaunchError.
 */
package com.zenlenix.streetracing.activities;

import com.zenlenix.streetracing.support.UiUtils;

class StartGameInitThread extends Thread {
    final StartGame owner;

    StartGameInitThread(StartGame owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            this.owner.initConstants();
            UiUtils.getLauncherPackage(this.owner);
            this.owner.performLogin();
            this.owner.uiHandler.post(this.owner.loadRunnable);
        } catch (Exception e) {
            // showLaunchError is called directly from this background thread, not posted through
            // uiHandler.
            this.owner.showLaunchError();
        }
    }
}
