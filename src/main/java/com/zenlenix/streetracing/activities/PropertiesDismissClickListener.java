/*
 * Dialog button handler whose onClick body is empty, so pressing this button triggers nothing in
 * the owner activity.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class PropertiesDismissClickListener implements DialogInterface.OnClickListener {
    final Properties owner;

    PropertiesDismissClickListener(Properties owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
