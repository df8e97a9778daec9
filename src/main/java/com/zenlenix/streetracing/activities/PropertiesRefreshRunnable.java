/*
 * Re-renders the property views for whatever owner.selectedProperty holds when this runs, not when
 * it was posted.
 */
package com.zenlenix.streetracing.activities;

class PropertiesRefreshRunnable implements Runnable {
    final Properties owner;

    PropertiesRefreshRunnable(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.updatePropertyViews(this.owner.selectedProperty);
    }
}
