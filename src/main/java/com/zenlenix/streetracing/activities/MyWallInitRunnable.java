/*
 * Runnable that updates the MyWall time labels first and then its vitals.
 */
package com.zenlenix.streetracing.activities;

class MyWallInitRunnable implements Runnable {

    MyWallInitRunnable(MyWall mywall) {
        super();
        wall = mywall;
    }

    @Override
    public void run() {
        wall.updateTimeLabels();
        wall.updateVitals();
    }

    final MyWall wall;
}
