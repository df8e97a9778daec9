/*
 * Background worker that runs uploadStats, then always posts tickRunnable to syncHandler, without
 * checking the owner's lifecycle flags.
 */
package com.zenlenix.streetracing.activities;

class PropertiesUploadStatsThread extends Thread {
    final Properties owner;

    PropertiesUploadStatsThread(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.uploadStats();
        this.owner.syncHandler.post(this.owner.tickRunnable);
    }
}
