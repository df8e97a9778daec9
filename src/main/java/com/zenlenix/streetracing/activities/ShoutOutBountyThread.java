/*
 * Background worker that fetches the bounty amount, then posts loaderRunnable to backgroundHandler
 * unconditionally.
 */
package com.zenlenix.streetracing.activities;

class ShoutOutBountyThread extends Thread {
    final ShoutOut owner;

    ShoutOutBountyThread(ShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.fetchBountyAmount();
        this.owner.backgroundHandler.post(this.owner.loaderRunnable);
    }
}
