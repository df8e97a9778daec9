/*
 * Dialog button handler that asks the dashboard to sync player stats through syncStatsIfNeeded,
 * whichever button index is passed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class DashBoardActionListener implements android.content.DialogInterface.OnClickListener {
    final DashBoard owner;

    DashBoardActionListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.syncStatsIfNeeded();
    }
}
