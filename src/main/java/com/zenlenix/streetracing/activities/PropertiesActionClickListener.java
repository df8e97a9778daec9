/*
 * Dialog button handler whose only effect is to call the owner's hideOfferBanner, whatever dialog
 * or button index is passed in.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class PropertiesActionClickListener implements DialogInterface.OnClickListener {
    final Properties owner;

    PropertiesActionClickListener(Properties owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.owner.hideOfferBanner();
    }
}
