/*
 * Runnable that calls refreshList(true) on its MyGang screen each time it is run.
 */
package com.zenlenix.streetracing.activities;

class MyGangEnableRunnable implements Runnable {

    MyGangEnableRunnable(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void run() {
        gang.refreshList(true);
    }

    final MyGang gang;
}
