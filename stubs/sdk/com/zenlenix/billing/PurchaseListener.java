// Stand-in for the store billing helper com.zenlenix.billing: told when a purchase flow ends.
package com.zenlenix.billing;

public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
}
