/*
 * Dialog button handler that saves player progress through UserDataStore.savePlayerProgress, with
 * the owner and GameState.serverConfig, then clears the shared GameState.isRefreshing flag.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.data.UserDataStore;

class PropertiesPurchaseClickListener implements DialogInterface.OnClickListener {
    final Properties owner;

    PropertiesPurchaseClickListener(Properties owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        UserDataStore.savePlayerProgress(this.owner, GameState.serverConfig);
        // This line runs only after the save returns; if savePlayerProgress throws, isRefreshing
        // stays set.
        GameState.isRefreshing = false;
    }
}
