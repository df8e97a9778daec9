/*
 * Worker thread that finishes training for one skill, posts stopRunnable to delayHandler, then
 * turns ads back on.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.SkillDefinition;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.Enums;

class TrainingLoadThread extends Thread {
	final Training training;
	private final SkillDefinition dataItem;

	TrainingLoadThread(Training training, SkillDefinition dataItem) {
		this.training = training;
		this.dataItem = dataItem;
	}

	public void run() {
		training.finishTrainingAfterDelay(dataItem);
		training.delayHandler.post(training.stopRunnable);
		// If the energy timer shows zero minutes and zero seconds, ads are enabled about a second
		// later; an interrupted sleep is ignored, and an exception from the timer skips setting
		// isAdsEnabled.
		try {
			// wait a second when the clock has run out
			if (GameTimers.energyTimer.getPart(Enums.Time.MINUTES) == 0
					&& GameTimers.energyTimer.getPart(Enums.Time.SECONDS) == 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			GameState.isAdsEnabled = true;
		} catch (Exception e) {
		}
	}
}
