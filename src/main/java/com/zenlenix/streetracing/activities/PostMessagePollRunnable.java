/*
 * Loop for a thread of its own that queues timerTask on the message screen's uiHandler about once
 * a second until interrupted.
 */
package com.zenlenix.streetracing.activities;

class PostMessagePollRunnable implements Runnable {

    PostMessagePollRunnable(PostMessage postmessage) {
        super();
        message = postmessage;
    }

    @Override
    public void run() {
        do {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            message.uiHandler.post(message.timerTask);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                // The thrown exception clears the interrupt flag, so setting it again makes the
                // next pass return.
                Thread.currentThread().interrupt();
            }
        } while (true);
    }

    final PostMessage message;
}
