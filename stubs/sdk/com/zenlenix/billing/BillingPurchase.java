// Stand-in for the store billing helper com.zenlenix.billing: one purchase made in the store.
package com.zenlenix.billing;

public class BillingPurchase {
    private final String sku;
    private final String orderId;
    private final String originalJson;
    private final String signature;
    private boolean confirmed;

    public BillingPurchase(String sku, String orderId, String originalJson, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** Marks the purchase as seen by the app. */
    public void confirm() {
        confirmed = true;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public String toString() {
        return "BillingPurchase(" + sku + ", " + orderId + ")";
    }
}
