/*
 * Runnable that updates the LeaderBoard time texts first, then its vitals views.
 */
package com.zenlenix.streetracing.activities;

class LeaderBoardRefreshTask implements Runnable {
	final LeaderBoard outer;

	LeaderBoardRefreshTask(LeaderBoard outer) {
		this.outer = outer;
	}

	public void run() {
		outer.updateTimeTexts();
		outer.updateVitalsViews();
	}
}
