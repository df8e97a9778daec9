/*
 * Worker thread that spends five skill-point amounts, passed in constructor order, and then posts
 * skillsRunnable to uiHandler.
 */
package com.zenlenix.streetracing.activities;

//create a thread to update the skill points of the player
class UpgradeSpUpdateThread extends Thread {
	final UpgradeSP sp;
	private final int first;
	private final int second;
	private final int third; 
	private final int fourth;
	private final int fifth;

	UpgradeSpUpdateThread(UpgradeSP sp, int l,int c,int r, int s, int h) {
		this.sp = sp;
		first = l;
		second = c;
		third = r;
		fourth = s;
		fifth = h;
	}

	public void run() {
		sp.consumeSkillPoints(first, second, third, fourth, fifth);

		// The post is skipped if the activity asked to exit, paused or stopped during the call.
		if (!sp.exitRequested && !sp.paused && !sp.stopped)
			sp.uiHandler.post(sp.skillsRunnable);
	}
}
