/*
 * Runnable that refreshes the MyGang time labels first and then its vitals.
 */
package com.zenlenix.streetracing.activities;

class MyGangInitRunnable implements Runnable {

    MyGangInitRunnable(MyGang mygang) {
        gang = mygang;
    }
    @Override
    public void run() {
        gang.refreshTimeLabels();
        gang.refreshVitals();
    }

    final MyGang gang;
}
