/*
 * Runnable that handles the owner's action result on whichever thread runs it.
 */
package com.zenlenix.streetracing.activities;

class InvitationsTask implements Runnable {

	final Invitations owner;

	InvitationsTask(Invitations q) {
		owner = q;
	}

	@Override
	public void run() {
		owner.handleActionResult();
	}

}
