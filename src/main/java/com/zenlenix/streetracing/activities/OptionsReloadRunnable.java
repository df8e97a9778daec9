/*
 * Runnable that calls refreshFromSaved on its Options screen when run.
 */
package com.zenlenix.streetracing.activities;

class OptionsReloadRunnable implements Runnable {

    OptionsReloadRunnable(Options options1) {
        super();
        options = options1;
    }

    @Override
    public void run() {
        options.refreshFromSaved();
    }

    final Options options;
}
