/*
 * Billing setup callback for DashBoard that logs the outcome. On success it starts an asynchronous
 * inventory query whose result goes to the board's inventory listener.
 */
package com.zenlenix.streetracing.activities;

import android.util.Log;

import com.zenlenix.billing.BillingResult;
import com.zenlenix.billing.BillingSetupListener;

class DashBoardBillingSetupListener
    implements BillingSetupListener
{

    DashBoardBillingSetupListener(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void onSetupFinished(BillingResult result)
    {
        Log.d(board.logTag, "Setup finished.");
        // On failure the error is logged through the board and no inventory query is made.
        if(!result.isSuccess())
        {
            board.logBillingError("Problem setting up in-app billing: " + result);
            return;
        }
        // If the helper is null by the time setup completes, nothing further happens.
        if(board.billingHelper != null)
        {
            Log.d(board.logTag, "Setup successful. Querying inventory.");
            board.billingHelper.queryInventoryAsync(board.inventoryListener);
        }
    }

    final DashBoard board;
}
