/*
 * Runnable that calls onSendResult on its PostMessage screen when run.
 */
package com.zenlenix.streetracing.activities;

class PostMessageSendRunnable implements Runnable {

    PostMessageSendRunnable(PostMessage postmessage) {
        super();
        message = postmessage;
    }

    @Override
    public void run() {
        message.onSendResult();
    }

    final PostMessage message;
}
