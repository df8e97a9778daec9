/*
 * Runnable that calls showSendResult on its PostShoutOutArmy screen each time it is run.
 */
package com.zenlenix.streetracing.activities;

class PostShoutOutArmySendRunnable implements Runnable {

    PostShoutOutArmySendRunnable(PostShoutOutArmy postshoutoutarmy) {
        super();
        army = postshoutoutarmy;
    }

    @Override
    public void run() {
        army.showSendResult();
    }

    final PostShoutOutArmy army;
}
