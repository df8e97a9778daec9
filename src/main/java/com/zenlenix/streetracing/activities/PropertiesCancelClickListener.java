/*
 * Dialog button handler with an empty onClick: a click runs no code of its own, whatever dialog or
 * button index is passed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class PropertiesCancelClickListener implements DialogInterface.OnClickListener {
    final Properties owner;

    PropertiesCancelClickListener(Properties owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
