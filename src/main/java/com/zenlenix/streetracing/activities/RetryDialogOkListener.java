/*
 * OK handler for RetryDialogRunnable's dialog that hides the dashboard's offer banner while the
 * selected property is in its tutorial. It reaches the dashboard through the runnable's owner
 * field.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.utils.GameState;

class RetryDialogOkListener implements android.content.DialogInterface.OnClickListener {
    final RetryDialogRunnable owner;
    
    RetryDialogOkListener(RetryDialogRunnable retryDialogRunnable) {
        this.owner = retryDialogRunnable;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Failures, including having no selected property, are swallowed, so pressing OK never
        // throws.
        try {
            if (GameState.selectedProperty.isInTutorial()) {
                this.owner.owner.hideOfferBanner();
            }
        } catch (Exception e) {
        }
    }
}
