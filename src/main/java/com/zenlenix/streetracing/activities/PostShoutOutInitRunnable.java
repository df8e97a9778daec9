/*
 * Runnable that updates the PostShoutOut time labels first and then its vitals text.
 */
package com.zenlenix.streetracing.activities;

class PostShoutOutInitRunnable implements Runnable {

    PostShoutOutInitRunnable(PostShoutOut postshoutout) {
        super();
        shoutOut = postshoutout;
    }

    @Override
    public void run() {
        shoutOut.updateTimeLabels();
        shoutOut.updateVitalsText();
    }

    final PostShoutOut shoutOut;
}
