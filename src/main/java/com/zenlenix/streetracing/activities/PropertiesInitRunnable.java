/*
 * Runnable that updates the Properties timers first and then its energy stats.
 */
package com.zenlenix.streetracing.activities;

class PropertiesInitRunnable implements Runnable {

    PropertiesInitRunnable(Properties properties1) {
        super();
        properties = properties1;
    }

    @Override
    public void run() {
        properties.updateTimers();
        properties.updateEnergyStats();
    }

    final Properties properties;
}
