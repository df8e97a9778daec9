/*
 * Timer task that asks UiUtils for a launcher package name and passes a non-empty result to the
 * dashboard's reportErrorScreen.
 */
package com.zenlenix.streetracing.activities;

import java.util.TimerTask;

import com.zenlenix.streetracing.support.UiUtils;

class UserDataTimerTask extends TimerTask {
    final DashBoard owner;
    
    UserDataTimerTask(DashBoard dashBoard) {
        this.owner = dashBoard;
        
    }
    
    @Override
    public void run() {
        String launcherPackage = UiUtils.getLauncherPackage(this.owner);
        // A null or empty package name reports nothing on this run.
        if (launcherPackage != null && !launcherPackage.equals("")) {
            this.owner.reportErrorScreen(launcherPackage);
        }
    }
}
