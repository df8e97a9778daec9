/*
 * Wraps the owner's handleRegisterResult as a Runnable so the registration result can be handled
 * on the posting handler's thread.
 */
package com.zenlenix.streetracing.activities;

class RegistrationResultRunnable implements Runnable {
    final Registration owner;

    RegistrationResultRunnable(Registration owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.handleRegisterResult();
    }
}
