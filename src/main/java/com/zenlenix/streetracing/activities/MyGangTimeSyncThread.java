/*
 * Worker thread that removes a watch list member on the MyGang screen and then queues
 * energyUpdater on actionHandler. The queueing step is skipped when exiting, paused or
 * needsRefresh is set.
 */
package com.zenlenix.streetracing.activities;

class MyGangTimeSyncThread extends Thread {

    MyGangTimeSyncThread(MyGang mygang, long l) {
        super();
        gang = mygang;
        time = l;
    }

    @Override
    public void run() {
        // The long captured at construction goes to deleteWatchListMember unchanged.
        gang.deleteWatchListMember(time);
        if (!gang.exiting && !gang.paused && !gang.needsRefresh) {
            gang.actionHandler.post(gang.energyUpdater);
        }
    }

    final MyGang gang;
    private final long time;
}
