package com.zenlenix.streetracing.activities;

/**
 * Posts produceTask to refreshHandler once a second until the thread is interrupted.
 */
class PeriodicTickRunnable implements Runnable {

    final WeaponsProduce activity;

    PeriodicTickRunnable(WeaponsProduce activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            activity.refreshHandler.post(activity.produceTask);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the sleep's exception cleared, so the loop
                // condition sees it and exits.
                Thread.currentThread().interrupt();
            }
        }
    }
}
