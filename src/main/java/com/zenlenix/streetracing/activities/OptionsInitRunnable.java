/*
 * Runnable that shows the Options time texts first and then its current stats.
 */
package com.zenlenix.streetracing.activities;

class OptionsInitRunnable implements Runnable {

    OptionsInitRunnable(Options options1) {
        super();
        options = options1;
    }

    @Override
    public void run() {
        options.showTimeTexts();
        options.showCurrentStats();
    }

    final Options options;
}
