/*
 * Wraps the owner's onSyncComplete as a Runnable so a handler can run it after background sync
 * work.
 */
package com.zenlenix.streetracing.activities;

class PropertiesSyncCompleteRunnable implements Runnable {
    final Properties owner;

    PropertiesSyncCompleteRunnable(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.onSyncComplete();
    }
}
