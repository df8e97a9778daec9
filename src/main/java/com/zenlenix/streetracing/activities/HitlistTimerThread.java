package com.zenlenix.streetracing.activities;

import java.util.Timer;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameTimers;
import com.melviren.roleplayinggame.utils.Enums;

class HitlistTimerThread extends Thread {

	final Hitlist owner;
	private final long time;

	HitlistTimerThread(Hitlist q, long t) {
		owner = q;
		time = t;
	}

	@Override
	public void run() {
		owner.sendAttack(time);
		if (!owner.exitedByBack && !owner.wasPaused && !owner.leaving) {
			owner.dataHandler.post(owner.refillTask);
		} else {
			// post the task from a timer instead
			owner.updateTimer = new Timer();
			// Runs at once with a 400 ms period; HitlistTimerTask cancels the timer after its
			// first post.
			owner.updateTimer.scheduleAtFixedRate(new HitlistTimerTask(this),0,400);
		}
		// wait a second when the timer has just run out
		if (GameTimers.staminaTimer.getPart(Enums.Time.MINUTES) == 0 && GameTimers.staminaTimer.getPart(Enums.Time.SECONDS) == 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
		// Set only after sendAttack and the optional one-second pause for an expired invite timer.
		GameState.isInviteOpen = true;
		// wait a second when the timer has just run out
		if (GameTimers.healthTimer.getPart(Enums.Time.MINUTES) == 0 && GameTimers.healthTimer.getPart(Enums.Time.SECONDS) == 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
		GameState.isRewardsEnabled = true;
	}

}
