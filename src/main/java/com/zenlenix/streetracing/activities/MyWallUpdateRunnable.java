/*
 * Runnable that calls reloadMessages on its MyWall screen when run.
 */
package com.zenlenix.streetracing.activities;

class MyWallUpdateRunnable implements Runnable {

    MyWallUpdateRunnable(MyWall mywall) {
        super();
        wall = mywall;
    }

    @Override
    public void run() {
        wall.reloadMessages();
    }

    final MyWall wall;
}
