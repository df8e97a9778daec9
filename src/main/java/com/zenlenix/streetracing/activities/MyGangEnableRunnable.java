package com.zenlenix.streetracing.activities;

class MyGangEnableRunnable implements Runnable {

    MyGangEnableRunnable(MyGang mygang) {
        super();
        gang = mygang;
    }

    @Override
    public void run() {
        // Wraps refreshList with the flag fixed to true so it can be posted.
        MyGang.refreshList(gang, true);
    }

    final MyGang gang;
}
