/*
 * Runnable that calls handleRemoveResult on its MyGang screen when run.
 */
package com.zenlenix.streetracing.activities;

class MyGangRefreshRunnable implements Runnable {

    MyGangRefreshRunnable(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void run() {
        gang.handleRemoveResult();
    }

    final MyGang gang;
}
