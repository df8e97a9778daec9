/*
 * Dialog button handler that calls the dashboard's goToStartGame, returning the player to
 * StartGame whatever button index arrives.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class DashBoardRetryListener2 implements android.content.DialogInterface.OnClickListener {

    final DashBoard owner;
    
    DashBoardRetryListener2(DashBoard dashBoard) {
        this.owner = dashBoard;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.goToStartGame();
    }
}
