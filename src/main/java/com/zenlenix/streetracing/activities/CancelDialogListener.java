/*
 * Dialog button handler that shuts the dashboard down: it stops and drops the refresh timer, marks
 * the activity as leaving the app, then finishes it.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final DashBoard owner;
    
    CancelDialogListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Cancel errors, such as a null timer, are ignored so the field is still cleared and the
        // activity still finishes.
        try {
            this.owner.refreshTimer.cancel();
        } catch (Exception e) {
        }

        this.owner.refreshTimer = null;
        this.owner.leavingApp = true;
        this.owner.finish();
    }
}
