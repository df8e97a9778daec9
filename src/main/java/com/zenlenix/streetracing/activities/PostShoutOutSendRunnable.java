/*
 * Runnable that calls showSendResult on its PostShoutOut screen each time it is run.
 */
package com.zenlenix.streetracing.activities;

class PostShoutOutSendRunnable implements Runnable {

    PostShoutOutSendRunnable(PostShoutOut postshoutout) {
        super();
        shoutOut = postshoutout;
    }

    @Override
    public void run() {
        shoutOut.showSendResult();
    }

    final PostShoutOut shoutOut;
}
