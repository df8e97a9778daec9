/*
 * Shows a dialog with the given message on the dashboard. OK may hide the offer banner, and RETRY
 * restarts purchase verification for the stored InAppResponse.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;

import com.melviren.roleplayinggame.model.InAppResponse;
import com.zenlenix.streetracing.lite5pp.R;

class RetryDialogRunnable implements Runnable {
    private final String message;
    /**
     * May be null, in which case the RETRY handler does nothing.
     */
    private final InAppResponse response;
    
    final DashBoard owner;

    RetryDialogRunnable(DashBoard dashBoard, String message, InAppResponse response) {
        this.owner = dashBoard;
        this.message = message;
        this.response = response;
    }
    
    @Override
    public void run() {
        new AlertDialog.Builder(this.owner).setTitle(this.owner.getString(R.string.dialog_title))
                .setMessage(this.message).setPositiveButton("OK", new RetryDialogOkListener(this))
                .setNegativeButton("RETRY", new RetryDialogRetryListener(this, this.response)).show();
    }
}
