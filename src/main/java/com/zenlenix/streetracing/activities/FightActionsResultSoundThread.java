package com.zenlenix.streetracing.activities;

import android.media.MediaPlayer;

import com.zenlenix.streetracing.preferences.Sounds;

/** Plays the won or lost sound of a fight. */
class FightActionsResultSoundThread extends Thread {
	final FightActions owner;

	FightActionsResultSoundThread(FightActions q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			owner.mediaPlayer = MediaPlayer.create(owner, "won".equals(owner.resultData.get("result")) ? Sounds.getCompetitionWonSound() : Sounds.getCompetitionLostSound());
			// Any failure, including a null player from create, leaves the screen silent.
			owner.mediaPlayer.start();
		} catch (Exception ex) {
		}
	}
}
