/*
 * Runnable that shows the owner's loaded content and swallows any exception it throws.
 */
package com.zenlenix.streetracing.activities;

class GodfatherNewRefreshTask implements Runnable {

	final GodfatherNew owner;

	GodfatherNewRefreshTask(GodfatherNew q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			owner.showLoadedContent();
		} catch (Exception ex) {}
	}

}
