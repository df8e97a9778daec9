/*
 * Runnable that calls populateList(true) on its MyWall screen when run.
 */
package com.zenlenix.streetracing.activities;

class MyWallEnableRunnable implements Runnable {

    MyWallEnableRunnable(MyWall mywall) {
        super();
        wall = mywall;
    }
    @Override
    public void run() {
        wall.populateList(true);
    }

    final MyWall wall;
}
