/*
 * Dialog button handler that passes its stored message to the dashboard's reportErrorScreen.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class ShowMessageListener implements android.content.DialogInterface.OnClickListener {
    private final String message;

    final DashBoard owner;

    ShowMessageListener(DashBoard dashBoard, String str) {
        this.owner = dashBoard;
        this.message = str;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null or empty message skips the report, so the button then only closes the dialog.
        if (this.message == null || this.message.equals("")) {
            return;
        }

        this.owner.reportErrorScreen(this.message);
    }
}
