/*
 * Shows a dialog with the given message on the dashboard and a single OK button.
 * RetryDialogListener handles OK and may hide the offer banner during the tutorial.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;

import com.zenlenix.streetracing.lite5pp.R;

class ShowMessageDialogRunnable implements Runnable {
    private final String message;

    final DashBoard owner;
    
    ShowMessageDialogRunnable(DashBoard dashBoard, String message) {
        this.owner = dashBoard;
        this.message = message;
    }
    
    @Override
    public void run() {
        new AlertDialog.Builder(this.owner).setTitle(this.owner.getString(R.string.dialog_title))
                .setMessage(this.message).setPositiveButton("OK", new RetryDialogListener(this)).show();
    }
}
