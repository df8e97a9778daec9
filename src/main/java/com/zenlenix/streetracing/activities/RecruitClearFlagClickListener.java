/*
 * Dialog button handler that resets the owner's inviteInProgress to false, whatever button index
 * is passed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class RecruitClearFlagClickListener implements DialogInterface.OnClickListener {
    final Recruit owner;

    RecruitClearFlagClickListener(Recruit owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.owner.inviteInProgress = false;
    }
}
