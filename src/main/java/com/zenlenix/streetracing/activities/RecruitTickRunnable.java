/*
 * Once-a-second ticker: until interrupted, it posts the owner's timerTask to mHandler and sleeps
 * 1000 ms.
 */
package com.zenlenix.streetracing.activities;

class RecruitTickRunnable implements Runnable {
    final Recruit owner;

    RecruitTickRunnable(Recruit owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            this.owner.mHandler.post(this.owner.timerTask);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // Setting the flag again after sleep cleared it is what ends the while loop.
                Thread.currentThread().interrupt();
            }
        }
    }
}
