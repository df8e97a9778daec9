/*
 * Worker thread that passes its constructor string to addToWatchList on the MyGang screen, then
 * queues healthUpdater on actionHandler unless exiting, paused or needsRefresh is set.
 */
package com.zenlenix.streetracing.activities;

class MyGangTextSyncThread extends Thread {

    MyGangTextSyncThread(MyGang mygang, String s) {
        super();
        gang = mygang;
        text = s;
    }

    @Override
    public void run() {
        gang.addToWatchList(text);
        if (!gang.exiting && !gang.paused && !gang.needsRefresh) {
            gang.actionHandler.post(gang.healthUpdater);
        }
    }

    final MyGang gang;
    private final String text;
}
