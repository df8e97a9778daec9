/*
 * Wraps the owner's showPropertiesList as a Runnable so it can be posted to a handler and run
 * there.
 */
package com.zenlenix.streetracing.activities;

class PropertiesShowListRunnable implements Runnable {
    final Properties owner;

    PropertiesShowListRunnable(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.showPropertiesList();
    }
}
