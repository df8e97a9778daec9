/*
 * Dialog button handler that launches ACTION_VIEW on the URI parsed from GameState.deviceId, then
 * finishes the owner.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import com.melviren.roleplayinggame.utils.GameState;

class StartGameStoreClickListener implements DialogInterface.OnClickListener {
    final StartGame owner;

    StartGameStoreClickListener(StartGame owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // If the launch throws, the exception is caught silently and finish is not reached.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(GameState.deviceId));
            this.owner.startActivity(intent);
            this.owner.finish();
        } catch (Exception e) {
        }
    }
}
