// Stand-in for Amazon in-app purchasing v1 (com.amazon.inapp.purchasing). It answers unpaid: a purchase request
// gets a request id and the store never reports a purchase, so nothing is credited.
package com.amazon.inapp.purchasing;

public final class PurchasingManager {
    private static BasePurchasingObserver observer;
    private static int requests;

    private PurchasingManager() {
    }

    public static void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
    }

    public static synchronized String initiatePurchaseRequest(String sku) {
        requests++;
        return "request-" + requests;
    }
}
