/*
 * Runnable that updates the PostMessage timers first and then its vitals.
 */
package com.zenlenix.streetracing.activities;

class PostMessageInitRunnable implements Runnable {

    PostMessageInitRunnable(PostMessage postmessage) {
        super();
        message = postmessage;
    }

    @Override
    public void run() {
        message.updateTimers();
        message.updateVitals();
    }

    final PostMessage message;
}
