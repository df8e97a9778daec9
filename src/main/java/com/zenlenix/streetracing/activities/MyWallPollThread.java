/*
 * Worker thread that runs loadMessages, then queues reloadRunnable on uiHandler unless exiting,
 * wasPaused or stopped is set.
 */
package com.zenlenix.streetracing.activities;

class MyWallPollThread extends Thread {

    MyWallPollThread(MyWall mywall) {
        super();
        wall = mywall;
    }

    @Override
    public void run() {
        wall.loadMessages();
        if (!wall.exiting && !wall.wasPaused && !wall.stopped) {
            wall.uiHandler.post(wall.reloadRunnable);
        }
    }

    final MyWall wall;
}
