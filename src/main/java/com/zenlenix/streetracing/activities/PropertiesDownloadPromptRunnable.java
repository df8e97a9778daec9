/*
 * Dismisses the owner's progressDialog if one is set, then calls showDownloadPrompt on the owner.
 */
package com.zenlenix.streetracing.activities;

class PropertiesDownloadPromptRunnable implements Runnable {
    final Properties owner;

    PropertiesDownloadPromptRunnable(Properties owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A failed dismiss is swallowed so that showDownloadPrompt still runs.
        try {
            if (this.owner.progressDialog != null) {
                this.owner.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        this.owner.showDownloadPrompt();
    }
}
