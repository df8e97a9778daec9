/*
 * Runnable that updates the PostShoutOutArmy time labels first and then its current values.
 */
package com.zenlenix.streetracing.activities;

class PostShoutOutArmyInitRunnable implements Runnable {

    PostShoutOutArmyInitRunnable(PostShoutOutArmy postshoutoutarmy) {
        super();
        army = postshoutoutarmy;
    }

    @Override
    public void run() {
        army.updateTimeLabels();
        army.updateCurrentValues();
    }

    final PostShoutOutArmy army;
}
