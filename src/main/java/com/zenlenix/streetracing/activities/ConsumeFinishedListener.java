/*
 * Callback for the end of a billing consume. It logs the outcome and, while the dashboard still
 * has a billing helper, records success or the error text. It then restarts the offer session and
 * calls onPurchaseStateChanged(false).
 */
package com.zenlenix.streetracing.activities;

import android.util.Log;

import com.zenlenix.billing.BillingPurchase;
import com.zenlenix.billing.BillingResult;
import com.zenlenix.billing.ConsumeListener;

class ConsumeFinishedListener implements ConsumeListener {
    
    final DashBoard owner;
    
    ConsumeFinishedListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }
    
    @Override
    public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
        Log.d(this.owner.logTag, "Consumption finished. Purchase: "
                + purchase + ", result: " + result);

        // When billingHelper is null the callback stops after logging, so no session restart or
        // state change happens.
        if (this.owner.billingHelper == null) {
            return;
        }

        if (result.isSuccess()) {
            Log.d(this.owner.logTag, "Consumption successful. Provisioning.");
            this.owner.logBillingError("Successfully consumed");
        } else {
            this.owner.logBillingError("Error while consuming: "
                    + result);
        }
        // These two calls run whether consumption succeeded or failed.
        this.owner.beginOfferSession();
        this.owner.onPurchaseStateChanged(false);
        Log.d(this.owner.logTag, "End consumption flow.");
    }
}
