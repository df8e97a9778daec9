package com.zenlenix.streetracing.activities;

import android.media.MediaPlayer;

import com.zenlenix.streetracing.preferences.Sounds;

/** Plays the slap of a punch. */
class FightActionsSoundThread extends Thread {
	final FightActions owner;

	FightActionsSoundThread(FightActions q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			owner.mediaPlayer = MediaPlayer.create(owner, Sounds.getSlapSound());
			// Any failure, including a null player from create, leaves the screen silent.
			owner.mediaPlayer.start();
		} catch (Exception ex) {
		}
	}
}
