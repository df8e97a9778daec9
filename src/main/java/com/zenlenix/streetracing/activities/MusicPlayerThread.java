/*
 * Creates and starts the bank screen's sound off the UI thread and stores the player on the bank.
 * The music stream's volume index is passed as both channel volumes, and any failure is dropped
 * silently.
 */
package com.zenlenix.streetracing.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zenlenix.streetracing.preferences.Sounds;

class MusicPlayerThread extends Thread {
	final Bank bank;
	MusicPlayerThread(Bank bank) {
		this.bank = bank;
	}

	public void run() {
		try {
			bank.mediaPlayer = MediaPlayer.create(bank, Sounds.getBankSound());
			int i = bank.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			bank.mediaPlayer.setVolume(i, i);
			bank.mediaPlayer.start();
		} catch (Exception ex) {
			return;
		}
	}
}
