/*
 * Background registration: posts registerCallback, runs registerUser with the captured name, then
 * posts resultCallback, and each post is skipped once the owner is exiting.
 */
package com.zenlenix.streetracing.activities;

class RegistrationCheckThread extends Thread {
    private final String name;
    final Registration owner;

    RegistrationCheckThread(Registration owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        if (!this.owner.exiting) {
            this.owner.handler.post(this.owner.registerCallback);
        }
        this.owner.registerUser(this.name);
        // exiting is read again after registerUser returns, so exiting during the call stops the
        // result from being posted.
        if (!this.owner.exiting) {
            this.owner.handler.post(this.owner.resultCallback);
        }
    }
}
