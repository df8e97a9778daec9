/*
 * Runnable that calls showMyGangView on its MyGang screen when run.
 */
package com.zenlenix.streetracing.activities;

class MyGangLoadRunnable implements Runnable {

    MyGangLoadRunnable(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void run() {
        gang.showMyGangView();
    }

    final MyGang gang;
}
