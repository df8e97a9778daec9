// Stand-in for the store billing helper com.zenlenix.billing: a product's store details (JSON).
package com.zenlenix.billing;

public class PurchaseVerifier {
    private final String json;

    public PurchaseVerifier(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
