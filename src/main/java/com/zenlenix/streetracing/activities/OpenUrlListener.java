/*
 * Dialog button handler that opens GameState.deviceId as a URI with an ACTION_VIEW intent and then
 * finishes the dashboard.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melviren.roleplayinggame.utils.GameState;

class OpenUrlListener implements android.content.DialogInterface.OnClickListener {
    final DashBoard owner;

    OpenUrlListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If startActivity throws, for example when no activity handles the URI, the exception is
        // ignored and finish is skipped, so the dashboard stays open.
        try {
            Intent shareIntent = new Intent("android.intent.action.VIEW", Uri.parse(GameState.deviceId));
            this.owner.startActivity(shareIntent);
            this.owner.finish();
        } catch (Exception e) {
        }
    }
}
