/*
 * Worker thread that calls deleteMessage with the wall's lastMessageId, read at the moment run
 * starts.
 */
package com.zenlenix.streetracing.activities;

class MyWallLoadThread extends Thread {

    MyWallLoadThread(MyWall mywall) {
        super();
        wall = mywall;
    }

    @Override
    public void run() {
        wall.deleteMessage(wall.lastMessageId);
    }

    final MyWall wall;
}
