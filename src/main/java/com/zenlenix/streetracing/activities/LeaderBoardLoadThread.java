/*
 * Fetches one period and category of the leaderboard off the UI thread, then posts refreshTask to
 * refreshHandler unless LeaderBoard has since exited, paused or stopped.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.Enums.Leaders;
import com.melviren.roleplayinggame.utils.Enums.Period;

class LeaderBoardLoadThread extends Thread {
	final LeaderBoard outer;

	LeaderBoardLoadThread(LeaderBoard outer, Period period,
			Leaders category) {
		this.outer = outer;
		this.period = period;
		this.category = category;
	}

	private final Period period;
	private final Leaders category;

	public void run() {
		outer.fetchLeaderboard(period, category);
		// The flags are read after the fetch returns, so they reflect the state when it finishes,
		// not when it started.
		if (!outer.exitRequested && !outer.wasPaused && !outer.wasStopped) {
			outer.refreshHandler.post(outer.refreshTask);
		}
	}
}
