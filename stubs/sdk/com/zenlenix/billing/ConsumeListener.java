// Stand-in for the store billing helper com.zenlenix.billing: told when a consumption ends.
package com.zenlenix.billing;

public interface ConsumeListener {
    void onConsumeFinished(BillingPurchase purchase, BillingResult result);
}
