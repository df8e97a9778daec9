/*
 * Dialog button listener that closes the ArmyShoutOut activity it was built with by calling finish
 * on it, whatever button index is reported.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class ArmyShoutOutExitListener implements android.content.DialogInterface.OnClickListener {

    ArmyShoutOutExitListener(ArmyShoutOut armyshoutout) {
        super();
        shoutOut = armyshoutout;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        shoutOut.finish();
    }

    final ArmyShoutOut shoutOut;
}
