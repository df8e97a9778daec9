/*
 * Sends one purchase's product id, order id, receipt data and signature to the server on a
 * background thread, then posts purchaseDoneRunnable to MainHandler.
 */
package com.zenlenix.streetracing.activities;

class DashBoardSaveThread extends Thread {
    private final String receiptData;

    private final String signature;
    private final String orderId;
    private final String productId;
    /**
     * Passed unchanged as the last argument of sendPurchaseToServer.
     */
    private final boolean shouldRetry;
    final DashBoard owner;

    DashBoardSaveThread(DashBoard dashBoard, String productId, String orderId, String receiptData, String signature, boolean shouldRetry) {
        this.owner = dashBoard;
        this.productId = productId;
        this.orderId = orderId;
        this.receiptData = receiptData;
        this.signature = signature;
        this.shouldRetry = shouldRetry;
    }

    @Override
    public void run() {
        this.owner.sendPurchaseToServer(this.productId, this.orderId, this.receiptData, this.signature, this.shouldRetry);
        // The post happens only after sendPurchaseToServer returns normally; an exception from it
        // ends the thread without posting.
        this.owner.MainHandler.post(this.owner.purchaseDoneRunnable);
    }
}
