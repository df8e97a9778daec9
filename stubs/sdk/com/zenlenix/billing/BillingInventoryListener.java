// Stand-in for the store billing helper com.zenlenix.billing: told when an inventory query ends.
package com.zenlenix.billing;

public interface BillingInventoryListener {
    void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
}
