/*
 * Background thread whose only work is posting showContentRunnable to the dialog's handler.
 */
package com.zenlenix.streetracing.activities;

class LoadContentThread extends Thread {
	final InvitationsDialog outer;

	LoadContentThread(InvitationsDialog outer) {
		this.outer = outer;
	}

	public void run() {

		outer.handler.post(outer.showContentRunnable);
	}
	
}
