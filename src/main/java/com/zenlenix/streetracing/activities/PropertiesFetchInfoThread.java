/*
 * Background worker that calls fetchPropertyInfo, then posts syncRunnable to refreshHandler only
 * while exiting, wasPaused and needsReload are all false.
 */
package com.zenlenix.streetracing.activities;

class PropertiesFetchInfoThread extends Thread {
    final Properties owner;

    PropertiesFetchInfoThread(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.fetchPropertyInfo();
        if (!this.owner.exiting && !this.owner.wasPaused && !this.owner.needsReload) {
            this.owner.refreshHandler.post(this.owner.syncRunnable);
        }
    }
}
