/*
 * Runnable that calls showGangInfo on its MyGang screen when run.
 */
package com.zenlenix.streetracing.activities;

class MyGangUpdateRunnable implements Runnable {

    MyGangUpdateRunnable(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void run() {
        gang.showGangInfo();
    }

    final MyGang gang;
}
