/*
 * RETRY handler for RetryDialogRunnable's dialog. It restarts purchase verification on the
 * dashboard with the stored InAppResponse's product id, order id, JSON data, signature and
 * isAmazon flag, passing true as the last argument.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.model.InAppResponse;

class RetryDialogRetryListener implements android.content.DialogInterface.OnClickListener {
    private final InAppResponse response;
    
    final RetryDialogRunnable owner;
    
    RetryDialogRetryListener(RetryDialogRunnable retryDialogRunnable, InAppResponse response) {
        this.owner = retryDialogRunnable;
        this.response = response;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        try {
            // With a null response the button does nothing, and exceptions from the restart are
            // ignored.
            if (this.response != null) {
                this.owner.owner.startPurchaseVerification(this.response.getProductId(),
                        this.response.getOrderId(), this.response.getJsonData(),
                        this.response.getSignature(),
                        this.response.isAmazon(), true);
            }
        } catch (Exception e) {
            
        }
    }
}
