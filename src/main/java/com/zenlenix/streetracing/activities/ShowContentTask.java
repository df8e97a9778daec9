/*
 * Runnable wrapper so InvitationsDialog.showContent runs on the handler's thread.
 */
package com.zenlenix.streetracing.activities;

class ShowContentTask implements Runnable {
	final InvitationsDialog outer;

	ShowContentTask(InvitationsDialog outer) {
		this.outer = outer;
	}

	public void run() {
		outer.showContent();
	}
}
