/*
 * Dialog button handler that calls stopAndFinish on the owner for every click, ignoring the dialog
 * argument.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class StartGameStopClickListener implements DialogInterface.OnClickListener {
    final StartGame owner;

    StartGameStopClickListener(StartGame owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.owner.stopAndFinish();
    }
}
