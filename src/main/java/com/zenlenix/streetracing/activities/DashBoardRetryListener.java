/*
 * Dialog button handler that sends the player back to StartGame through the dashboard's
 * goToStartGame, whichever button index is passed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class DashBoardRetryListener implements android.content.DialogInterface.OnClickListener
{
    final DashBoard owner;

    DashBoardRetryListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.goToStartGame();
    }
}
