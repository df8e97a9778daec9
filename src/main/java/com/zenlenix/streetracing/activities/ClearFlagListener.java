/*
 * Dialog button handler that saves player progress with the current GameState.serverConfig and
 * then clears GameState.isRefreshing.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.data.UserDataStore;

class ClearFlagListener implements
        android.content.DialogInterface.OnClickListener {

    final DashBoard owner;

    ClearFlagListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserDataStore.savePlayerProgress(this.owner, GameState.serverConfig);
        // The flag is cleared only after the save call returns, so refreshing stays marked during
        // the save.
        GameState.isRefreshing = false;
    }
}
