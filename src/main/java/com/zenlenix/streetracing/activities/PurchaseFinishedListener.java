/*
 * Billing callback for the end of a purchase flow. It checks the purchase through
 * handlePurchaseResult, shows a toast, and chooses an Error or Bought tracking result. For a
 * verified purchase of the dashboard's purchaseSku, it starts consumption and forwards the order
 * to onPurchaseCompleted. The consume outcome later reaches the dashboard's consumeListener.
 */
package com.zenlenix.streetracing.activities;

import android.util.Log;

import com.playhaven.android.data.Purchase;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.tapstream.sdk.n;
import com.tapstream.sdk.v;
import com.zenlenix.billing.BillingPurchase;
import com.zenlenix.billing.BillingResult;
import com.zenlenix.billing.PurchaseListener;
import com.zenlenix.billing.PurchaseVerifier;
import com.zenlenix.streetracing.support.GameConstants;

class PurchaseFinishedListener implements PurchaseListener {
    final DashBoard owner;

    PurchaseFinishedListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {

        Log.d(this.owner.logTag, "Purchase finished: " + result + ", purchase: "
                + purchase);

        // With no billing helper the callback ends after logging, so nothing is verified, tracked
        // or consumed.
        if (this.owner.billingHelper == null) {
            return;
        }

        PurchaseVerifier userInfo = null;
        Purchase.Result playhavenPurchaseResult = null;
        // Verification runs before the failure check, so verified is known on both paths and
        // drives the error log and the final consume.
        boolean verified = this.owner.handlePurchaseResult(purchase);

        // A failed result shows an error toast and reports the purchase state as false. The SKU
        // lookup and completion block are skipped.
        if (result.isFailure()) {

            playhavenPurchaseResult = Purchase.Result.Error;
            this.owner.showToast("Error while purchasing.");
            this.owner.onPurchaseStateChanged(false);

        } else {

            playhavenPurchaseResult = Purchase.Result.Bought;
            this.owner.showToast("Processing...");

            // Looking up SKU details and passing the purchase JSON, details JSON and signature on
            // is best effort; any exception, including from a null purchase, only prints a stack
            // trace.
            try {
                userInfo = this.owner.inventoryHelper.getSkuDetails(purchase.getSku());
                n tPurchase = new n(
                        purchase.getOriginalJson(), userInfo.getJson(), purchase
                                .getSignature());
                v.a()
                        .a(tPurchase);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Completion needs a non-null, verified purchase whose SKU equals purchaseSku;
                // other SKUs skip this block.
                if (purchase != null && verified) {
                    if (purchase.getSku().equals(
                            this.owner.purchaseSku)) {
                        Log.d(this.owner.logTag,
                                "Purchase is gas. Starting gas consumption.");
                        this.owner.billingHelper.consumeAsync(purchase, this.owner
                                .consumeListener);
                        this.owner.onPurchaseCompleted(purchase.getSku(),
                                purchase.getOrderId(), purchase.getOriginalJson(),
                                purchase.getSignature());
                    }

                }
            } catch (Exception e) {

            }
        }

        // An unverified purchase logs an authenticity error and reports the purchase state as
        // false, on both the success and failure paths.
        if (!verified) {
            this.owner
                    .logBillingError("Error purchasing. Authenticity verification failed.");
            this.owner.onPurchaseStateChanged(false);
        }

        try {

            // The shared playHavenPurchase takes the Error or Bought value chosen above and is
            // sent as a tracking request. Any exception here, such as a null shared purchase, is
            // ignored.
            GameConstants.playHavenPurchase.setResult(playhavenPurchaseResult);
            PurchaseTrackingRequest purchaseRequest = new PurchaseTrackingRequest(
                    GameConstants.playHavenPurchase);
            purchaseRequest.send(this.owner.getApplicationContext());

        } catch (Exception e) {

        }

        Log.d(this.owner.logTag, "Purchase successful.");

        // A verified purchase is also passed to consumeAsync here, and errors starting it are
        // swallowed.
        if (verified) {
            try {
                this.owner.billingHelper.consumeAsync(purchase,
                        this.owner.consumeListener);
            } catch (Exception e) {
                // some error occurred in starting consume.
            }
        }
        
    }
}
