/*
 * Inventory query callback for DashBoard. On success it stores the inventory on the board and
 * consumes the first listed purchase if there is one. It then starts the offer session and signals
 * a purchase state change with false. Nothing happens if the billing helper is null, and a failed
 * query is only logged.
 */
package com.zenlenix.streetracing.activities;

import android.util.Log;

import com.zenlenix.billing.BillingInventory;
import com.zenlenix.billing.BillingInventoryListener;
import com.zenlenix.billing.BillingPurchase;
import com.zenlenix.billing.BillingResult;

import java.util.List;

class DashBoardInventoryListener
    implements BillingInventoryListener
{

    DashBoardInventoryListener(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory)
    {
        Log.d(board.logTag, "Query inventory finished.");
        if(board.billingHelper != null)
        {
            // A failed result returns early, so the offer session and state change below are
            // skipped.
            if(result.isFailure())
            {
                board.logBillingError("Failed to query inventory: " + result);
                return;
            } else
            {
                Log.d(board.logTag, "Query inventory was successful.");
               
                try{
                	board.inventoryHelper = inventory;
                    
                    List<BillingPurchase> gasPurchases = inventory.getPurchases();
                    if(gasPurchases != null && gasPurchases.size() > 0)
                    {
                        Log.d(board.logTag, "We have gas. Consuming it.");
                        
                        // Only the first purchase is consumed here. The outcome is delivered to
                        // the board's consume listener.
                        board.billingHelper.consumeAsync(gasPurchases.get(0), board.consumeListener);
                    }
                }catch(Exception ex){
                	
                }

                // These calls run even if storing or consuming threw, because the exception above
                // is swallowed.
                board.beginOfferSession();
                board.onPurchaseStateChanged(false);
                Log.d(board.logTag, "Initial inventory query finished; enabling main UI.");
                
            }
        }
    }

    final DashBoard board;
}
