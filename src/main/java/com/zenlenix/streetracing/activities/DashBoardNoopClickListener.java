/*
 * Dialog button handler that does nothing, so the button only lets the dialog close by its default
 * behaviour; the stored dashboard is never read.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class DashBoardNoopClickListener implements android.content.DialogInterface.OnClickListener
{
    final DashBoard owner;

    DashBoardNoopClickListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
