/*
 * Wraps the owner's handleInviteResult as a Runnable so it can be posted once an invite call
 * finishes.
 */
package com.zenlenix.streetracing.activities;

class RecruitInviteResultRunnable implements Runnable {
    final Recruit owner;

    RecruitInviteResultRunnable(Recruit owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.handleInviteResult();
    }
}
