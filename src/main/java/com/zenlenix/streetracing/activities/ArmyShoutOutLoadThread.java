/*
 * Background thread that runs loadShoutOuts(true) on the ArmyShoutOut screen, then queues
 * refreshTask on timerHandler only while exiting, paused and stopped are all false.
 */
package com.zenlenix.streetracing.activities;

class ArmyShoutOutLoadThread extends Thread {

    ArmyShoutOutLoadThread(ArmyShoutOut armyshoutout) {
        super();
        shoutOut = armyshoutout;
    }

    @Override
    public void run() {
        shoutOut.loadShoutOuts(true);
        if (!shoutOut.exiting && !shoutOut.paused && !shoutOut.stopped) {
            shoutOut.timerHandler.post(shoutOut.refreshTask);
        }
    }

    final ArmyShoutOut shoutOut;
}
