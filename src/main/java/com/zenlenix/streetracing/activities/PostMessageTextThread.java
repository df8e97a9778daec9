/*
 * Worker thread that sends its constructor string through postMessage, then queues statusTask on
 * timerHandler unless exiting, paused or stopped is set.
 */
package com.zenlenix.streetracing.activities;

class PostMessageTextThread extends Thread {

    PostMessageTextThread(PostMessage postmessage, String s) {
        super();
        message = postmessage;
        text = s;
    }

    @Override
    public void run() {
        message.postMessage(text);
        if (!message.exiting && !message.paused && !message.stopped) {
            message.timerHandler.post(message.statusTask);
        }
    }

    final PostMessage message;
    private final String text;
}
