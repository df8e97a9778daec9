/*
 * Worker thread that runs loadWatchList on the MyGang screen, then queues watchListUpdater on
 * dialogHandler unless exiting, paused or needsRefresh is set.
 */
package com.zenlenix.streetracing.activities;

class MyGangCheckThread extends Thread {

    MyGangCheckThread(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void run() {
        gang.loadWatchList();
        if (!gang.exiting && !gang.paused && !gang.needsRefresh) {
            gang.dialogHandler.post(gang.watchListUpdater);
        }
    }

    final MyGang gang;
}
