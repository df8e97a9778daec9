/*
 * Worker thread that sends its constructor string through sendMessage, then queues
 * statsTickRunnable on mainHandler unless exiting, wasPaused or statsStale is set.
 */
package com.zenlenix.streetracing.activities;

class PostShoutOutTextThread extends Thread {

    PostShoutOutTextThread(PostShoutOut postshoutout, String s) {
        super();
        shoutOut = postshoutout;
        text = s;
    }

    @Override
    public void run() {
        shoutOut.sendMessage(text);
        if (!shoutOut.exiting && !shoutOut.wasPaused && !shoutOut.statsStale) {
            shoutOut.mainHandler.post(shoutOut.statsTickRunnable);
        }
    }

    final PostShoutOut shoutOut;
    private final String text;
}
