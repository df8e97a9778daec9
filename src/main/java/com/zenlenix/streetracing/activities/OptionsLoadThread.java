/*
 * Worker thread that runs saveOptions, then queues reloadRunnable on refreshHandler without
 * checking the screen's flags.
 */
package com.zenlenix.streetracing.activities;

class OptionsLoadThread extends Thread {

    OptionsLoadThread(Options options1) {
        super();
        options = options1;
    }

    @Override
    public void run() {
        options.saveOptions();
        options.refreshHandler.post(options.reloadRunnable);
    }

    final Options options;
}
