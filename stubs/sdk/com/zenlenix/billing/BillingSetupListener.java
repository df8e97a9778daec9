// Stand-in for the store billing helper com.zenlenix.billing: told when setup ends.
package com.zenlenix.billing;

public interface BillingSetupListener {
    void onSetupFinished(BillingResult result);
}
