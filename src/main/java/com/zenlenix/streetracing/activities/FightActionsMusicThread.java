package com.zenlenix.streetracing.activities;

import android.media.MediaPlayer;

import com.zenlenix.streetracing.preferences.Sounds;

/** Plays the fight music while the fight animation runs. */
class FightActionsMusicThread extends Thread {
	final FightActions owner;

	FightActionsMusicThread(FightActions q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			owner.mediaPlayer = MediaPlayer.create(owner, Sounds.getcompetitionAnimationSound());
			// Any failure, including a null player from create, leaves the screen silent.
			owner.mediaPlayer.start();
		} catch (Exception ex) {
		}
	}
}
