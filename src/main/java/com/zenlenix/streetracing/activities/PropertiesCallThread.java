/*
 * Background worker that passes the stored timeout to the owner's logInvalidPurchase, then posts
 * buyRunnable to tickHandler.
 */
package com.zenlenix.streetracing.activities;

class PropertiesCallThread extends Thread {
    private final int timeout;
    final Properties owner;

    PropertiesCallThread(Properties owner, int timeout) {
        this.owner = owner;
        this.timeout = timeout;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // Any exception is swallowed; if logInvalidPurchase throws, buyRunnable is never posted.
        try {
            this.owner.logInvalidPurchase(this.timeout);
            this.owner.tickHandler.post(this.owner.buyRunnable);
        } catch (Exception e) {
        }
    }
}
