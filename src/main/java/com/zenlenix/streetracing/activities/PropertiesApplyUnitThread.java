/*
 * Background worker that runs the owner's executeTransaction with the plot, slot and count
 * captured at construction and the flag true, then posts sellRunnable to refreshHandler.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.Plot;

class PropertiesApplyUnitThread extends Thread {
    private final int count;
    final Properties owner;
    private final Plot unit;
    private final int slot;

    PropertiesApplyUnitThread(Properties owner, Plot unit, int slot, int count) {
        this.owner = owner;
        this.unit = unit;
        this.slot = slot;
        this.count = count;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.executeTransaction(this.unit, this.slot, this.count, true);
        // This post has no lifecycle check, so sellRunnable is queued even if the owner began
        // exiting during the transaction.
        this.owner.refreshHandler.post(this.owner.sellRunnable);
    }
}
