/*
 * Thread whose only work is posting the owner's saveRunnable to clockHandler; the save itself runs
 * on that handler's thread, and post errors are swallowed.
 */
package com.zenlenix.streetracing.activities;

class PropertiesSaveThread extends Thread {
    final Properties owner;

    PropertiesSaveThread(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            this.owner.clockHandler.post(this.owner.saveRunnable);
        } catch (Exception e) {
        }
    }
}
