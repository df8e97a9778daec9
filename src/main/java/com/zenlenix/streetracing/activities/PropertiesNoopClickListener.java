/*
 * Dialog button handler with no body in onClick, so a click has no effect on the owner or the
 * dialog from this code.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class PropertiesNoopClickListener implements DialogInterface.OnClickListener {
    final Properties owner;

    PropertiesNoopClickListener(Properties owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
