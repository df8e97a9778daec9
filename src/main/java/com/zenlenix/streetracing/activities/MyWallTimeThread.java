/*
 * Worker thread that passes its constructor long to storeNewMessage, then queues loadRunnable on
 * uiHandler unless exiting, wasPaused or stopped is set.
 */
package com.zenlenix.streetracing.activities;

class MyWallTimeThread extends Thread {

    MyWallTimeThread(MyWall mywall, long l) {
        super();
        wall = mywall;
        time = l;
    }

    @Override
    public void run() {
        wall.storeNewMessage(time);
        if (!wall.exiting && !wall.wasPaused && !wall.stopped) {
            wall.uiHandler.post(wall.loadRunnable);
        }
    }

    final MyWall wall;
    private final long time;
}
