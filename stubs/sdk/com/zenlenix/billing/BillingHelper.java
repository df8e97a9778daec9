// Stand-in for the store billing helper com.zenlenix.billing (the maker's wrapper of Google Play in-app billing).
// It answers unpaid: setup works, the inventory is empty, and every purchase flow ends in a failure with no
// purchase. Only a test's own call (answerPaidForTest) makes the next purchase flow answer paid.
// Listeners are called back later on the main thread, as the store would.
package com.zenlenix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingHelper {
    private static BillingPurchase paidForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String publicKey;
    private boolean disposed;

    public BillingHelper(Context context, String base64PublicKey) {
        this.publicKey = base64PublicKey;
    }

    /** Test hook: the next purchase flow answers paid with this order (the SKU is the one asked for). */
    public static void answerPaidForTest(String orderId, String originalJson, String signature) {
        paidForTest = new BillingPurchase(null, orderId, originalJson, signature);
    }

    public void setPublicKey(String key) {
        if (key != null) {
            publicKey = key;
        }
    }

    public void startSetup(final BillingSetupListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(final BillingInventoryListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refreshed."),
                            new BillingInventory());
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final PurchaseListener listener, String extraData) {
        final BillingPurchase paid = paidForTest;
        paidForTest = null;
        handler.post(new Runnable() {
            public void run() {
                if (disposed) {
                    return;
                }
                if (paid != null) {
                    listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success"),
                            new BillingPurchase(sku, paid.getOrderId(), paid.getOriginalJson(), paid.getSignature()));
                } else {
                    listener.onPurchaseFinished(new BillingResult(BillingResult.ERROR,
                            "Purchase not completed: the store did not take payment."), null);
                }
            }
        });
    }

    /** The stand-in starts no store screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final BillingPurchase purchase, final ConsumeListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    listener.onConsumeFinished(purchase, new BillingResult(BillingResult.OK, "Consumed."));
                }
            }
        });
    }

    public void dispose() {
        disposed = true;
    }
}
