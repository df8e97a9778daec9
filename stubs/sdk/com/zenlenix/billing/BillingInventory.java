// Stand-in for the store billing helper com.zenlenix.billing: what the store says the user owns.
// The stand-in's store knows no purchases, so the inventory is empty.
package com.zenlenix.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingInventory {
    private final List<BillingPurchase> purchases = new ArrayList<BillingPurchase>();
    private final Map<String, PurchaseVerifier> details = new HashMap<String, PurchaseVerifier>();

    public List<BillingPurchase> getPurchases() {
        return purchases;
    }

    /** The product's details, or null when the store has none. */
    public PurchaseVerifier getSkuDetails(String sku) {
        return details.get(sku);
    }
}
