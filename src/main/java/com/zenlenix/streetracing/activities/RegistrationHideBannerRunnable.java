/*
 * Wraps the owner's hideOfferBanner as a Runnable so it can be posted to a handler.
 */
package com.zenlenix.streetracing.activities;

class RegistrationHideBannerRunnable implements Runnable {
    final Registration owner;

    RegistrationHideBannerRunnable(Registration owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.hideOfferBanner();
    }
}
