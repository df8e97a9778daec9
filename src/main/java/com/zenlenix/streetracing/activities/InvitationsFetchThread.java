/*
 * Background thread that sends an invitation action with the given time and mode, then posts
 * thirdTask unless the owner is exiting, paused or stopped.
 */
package com.zenlenix.streetracing.activities;

class InvitationsFetchThread extends Thread {

	final Invitations owner;
	private final long time;
	private final byte mode;

	InvitationsFetchThread(Invitations q, long t, byte m) {
		owner = q;
		time = t;
		mode = m;
	}

	@Override
	public void run() {
		owner.sendInvitationAction(time,mode);
		if (!owner.exiting && !owner.paused && !owner.stopped) {
			owner.pendingHandler.post(owner.thirdTask);
		}
	}

}
