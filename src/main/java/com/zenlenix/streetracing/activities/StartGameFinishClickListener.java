/*
 * Dialog button handler that finishes the owner activity; nothing else runs before or after finish
 * here.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class StartGameFinishClickListener implements DialogInterface.OnClickListener {
    final StartGame owner;

    StartGameFinishClickListener(StartGame owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.owner.finish();
    }
}
