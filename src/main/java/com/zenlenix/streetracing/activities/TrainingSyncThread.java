/*
 * Background worker that syncs training data, then posts finishRunnable to refreshHandler
 * unconditionally.
 */
package com.zenlenix.streetracing.activities;

class TrainingSyncThread extends Thread {
    final Training owner;

    TrainingSyncThread(Training owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.syncTrainingData();
        this.owner.refreshHandler.post(this.owner.finishRunnable);
    }
}
