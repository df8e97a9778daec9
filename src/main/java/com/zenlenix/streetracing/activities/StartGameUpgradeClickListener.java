/*
 * Dialog button handler: when loginResponse starts with "upgrade", it opens an ACTION_VIEW
 * activity for the URI from GameState.deviceId and calls finish; stopAndFinish follows on every
 * path.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import com.melviren.roleplayinggame.utils.GameState;

class StartGameUpgradeClickListener implements DialogInterface.OnClickListener {
    final StartGame owner;

    StartGameUpgradeClickListener(StartGame owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // A non-null loginResponse must have a non-null element 0, since it is read without a
        // check.
        if (this.owner.loginResponse != null && this.owner.loginResponse[0].equals("upgrade")) {
            try {
                Intent launchIntent = new Intent("android.intent.action.VIEW", Uri.parse(GameState.deviceId));
                this.owner.startActivity(launchIntent);
                this.owner.finish();
            } catch (Exception e) {
            }
        }
        // Runs even after the upgrade branch called finish, so the owner may already be finishing
        // when stopAndFinish is entered.
        this.owner.stopAndFinish();
    }
}
