/*
 * Background thread that runs one encounter through Jobs.performJob, then posts hideTask to
 * syncHandler. Unless timer waits are disabled, it pauses one second when the energy timer reads
 * zero minutes and zero seconds; an interrupt just ends the pause. It then sets the global ads
 * flag to true.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.Encounter;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.Enums;
import com.zenlenix.streetracing.support.GameConstants;

class JobLoadThread extends Thread {
	final Jobs outer;

	JobLoadThread(Jobs outer, Encounter encounter) {
		this.outer = outer;
		this.encounter = encounter;
	}

	private final Encounter encounter;

	public void run() {

		outer.performJob(encounter);
		outer.syncHandler.post(outer.hideTask);

		if (!GameConstants.timerWaitDisabled) {
			int minutes = GameTimers.energyTimer.getPart(Enums.Time.MINUTES);
			// brief pause when the clock reads 0:00
			if (minutes == 0 && GameTimers.energyTimer.getPart(Enums.Time.SECONDS) == 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}  
            GameState.isAdsEnabled=true;
		
		
	}

}
