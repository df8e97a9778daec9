/*
 * Dialog button handler that overwrites the password and email with the marker "empty", both in
 * UiUtils and in the md_userdata preferences, then returns to StartGame.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.zenlenix.streetracing.support.UiUtils;

class ClearUserDataListener implements android.content.DialogInterface.OnClickListener {
    final DashBoard owner;
    
    ClearUserDataListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each static UiUtils copy is set before it is written, so the in-memory and stored values
        // match.
        UiUtils.password = "empty";
        SharedPrefs.setPassword(this.owner, "md_userdata", UiUtils.password);
        
        UiUtils.email = "empty";
        SharedPrefs.setEmail(this.owner, "md_userdata", UiUtils.email);
        
        // Back to StartGame (which shows the log-in form) only after both values are written.
        this.owner.goToStartGame();
    }
}
