/*
 * Dismisses the owner's progressDialog if present, then calls showMemoryWarning on the owner.
 */
package com.zenlenix.streetracing.activities;

class PropertiesMemoryWarningRunnable implements Runnable {
    final Properties owner;

    PropertiesMemoryWarningRunnable(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Any error from dismiss is caught and ignored, so the memory warning is shown either way.
        try {
            if (this.owner.progressDialog != null) {
                this.owner.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        this.owner.showMemoryWarning();
    }
}
