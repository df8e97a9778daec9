/*
 * Runnable wrapper so LeaderBoard.renderRows can be posted to a handler.
 */
package com.zenlenix.streetracing.activities;

class LeaderBoardUpdateTask implements Runnable {
	final LeaderBoard outer;

	LeaderBoardUpdateTask(LeaderBoard outer) {
		this.outer = outer;
	}

	public void run() {
		outer.renderRows();
	}
}
