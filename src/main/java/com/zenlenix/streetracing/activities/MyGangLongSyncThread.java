/*
 * Worker thread that passes the long given at construction to loadGangDetails, then queues
 * cashUpdater on actionHandler unless exiting, paused or needsRefresh is set.
 */
package com.zenlenix.streetracing.activities;

class MyGangLongSyncThread extends Thread {

    MyGangLongSyncThread(MyGang mygang, long l) {
        super();
        gang = mygang;
        time = l;
    }

    @Override
    public void run() {
        gang.loadGangDetails(time);
        if (!gang.exiting && !gang.paused && !gang.needsRefresh) {
            gang.actionHandler.post(gang.cashUpdater);
        }
    }

    final MyGang gang;
    private final long time;
}
