/*
 * Dialog button handler that calls the owner's stopAndFinish on any click, whatever button index
 * is passed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class StartGameRetryClickListener implements DialogInterface.OnClickListener {
    final StartGame owner;

    StartGameRetryClickListener(StartGame owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.owner.stopAndFinish();
    }
}
