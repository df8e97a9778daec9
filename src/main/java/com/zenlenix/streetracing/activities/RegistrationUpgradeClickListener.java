/*
 * Dialog button handler: when registerResult starts with "upgrade", it opens an ACTION_VIEW
 * activity for the URI parsed from GameState.deviceId and finishes the owner; otherwise, or if
 * launching throws, it shows the exit dialog.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import com.melviren.roleplayinggame.utils.GameState;

class RegistrationUpgradeClickListener implements DialogInterface.OnClickListener {
    final Registration owner;

    RegistrationUpgradeClickListener(Registration owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // When registerResult is non-null, element 0 is read without a check, so the array must
        // hold at least one non-null entry.
        if (this.owner.registerResult != null && this.owner.registerResult[0].equals("upgrade")) {
            try {
                Intent launchIntent = new Intent("android.intent.action.VIEW", Uri.parse(GameState.deviceId));
                this.owner.startActivity(launchIntent);
                this.owner.finish();
                return;
            } catch (Exception e) {
            }
        }
        // Runs on every path except after finish was requested above.
        this.owner.showExitDialog();
    }
}
