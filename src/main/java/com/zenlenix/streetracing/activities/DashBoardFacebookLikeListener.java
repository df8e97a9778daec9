/*
 * Dialog button listener that grants the starter bonus first and then opens the FacebookLikePage
 * activity from the dashboard.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;

class DashBoardFacebookLikeListener
    implements android.content.DialogInterface.OnClickListener
{

    DashBoardFacebookLikeListener(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    	board.grantStarterBonus();
    	board.startActivity(new Intent(board, FacebookLikePage.class));	
    }

    final DashBoard board;
}
