/*
 * Dialog button handler that opens the owner's exit dialog through showExitDialog, whichever
 * button index was pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class RegistrationExitClickListener implements DialogInterface.OnClickListener {
    final Registration owner;

    RegistrationExitClickListener(Registration owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.owner.showExitDialog();
    }
}
