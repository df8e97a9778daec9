/*
 * Dialog button handler whose onClick is empty; clicking it leaves the owner's state exactly as it
 * was.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class PropertiesIgnoreClickListener implements DialogInterface.OnClickListener {
    final Properties owner;

    PropertiesIgnoreClickListener(Properties owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
