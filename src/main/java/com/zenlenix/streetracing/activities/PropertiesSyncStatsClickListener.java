/*
 * Dialog button handler that calls the owner's syncStats directly on the thread delivering the
 * click; the button index is not used.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class PropertiesSyncStatsClickListener implements DialogInterface.OnClickListener {
    final Properties owner;

    PropertiesSyncStatsClickListener(Properties owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.owner.syncStats();
    }
}
