/*
 * Dialog button handler with an empty onClick; no retry logic or other owner call runs on click.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class PropertiesRetryClickListener implements DialogInterface.OnClickListener {
    final Properties owner;

    PropertiesRetryClickListener(Properties owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
