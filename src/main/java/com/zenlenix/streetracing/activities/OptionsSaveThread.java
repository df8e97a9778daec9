/*
 * Worker thread that runs loadOptNotice and then sets serverUnreachable to true in every case.
 * After that it queues reloadRunnable on refreshHandler unless exiting, paused or stopped is set.
 */
package com.zenlenix.streetracing.activities;

class OptionsSaveThread extends Thread {

    OptionsSaveThread(Options options1) {
        super();
        options = options1;
    }

    @Override
    public void run() {
        options.loadOptNotice();
        options.serverUnreachable = true;
        if (!options.exiting && !options.paused && !options.stopped) {
            options.refreshHandler.post(options.reloadRunnable);
        }
    }

    final Options options;
}
