/*
 * Wraps showMessages(true) as a Runnable so it can be posted to a handler.
 */
package com.zenlenix.streetracing.activities;

class ShoutOutShowRunnable implements Runnable {
    final ShoutOut owner;

    ShoutOutShowRunnable(ShoutOut owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.showMessages(true);
    }
}
