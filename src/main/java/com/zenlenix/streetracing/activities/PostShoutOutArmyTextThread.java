/*
 * Worker thread that sends its constructor string through postShoutOut, then queues
 * updateStatsTask on uiHandler unless exiting, paused or needsRefresh is set.
 */
package com.zenlenix.streetracing.activities;

class PostShoutOutArmyTextThread extends Thread {

    PostShoutOutArmyTextThread(PostShoutOutArmy postshoutoutarmy, String s) {
        super();
        army = postshoutoutarmy;
        text = s;
    }

    @Override
    public void run() {
        army.postShoutOut(text);
        if (!army.exiting && !army.paused && !army.needsRefresh) {
            army.uiHandler.post(army.updateStatsTask);
        }
    }

    final PostShoutOutArmy army;
    private final String text;
}
