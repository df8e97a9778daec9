/*
 * Starts the splash sound off the main flow: creates the owner's mediaPlayer from
 * Sounds.getSplashSound, sets both channels to the current music-stream volume, then starts
 * playback.
 */
package com.zenlenix.streetracing.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import com.zenlenix.streetracing.preferences.Sounds;

class StartGameMusicThread extends Thread {
    final StartGame owner;

    StartGameMusicThread(StartGame owner) {
        this.owner = owner;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // Failures are swallowed; for example, if MediaPlayer.create returns null, setVolume
        // throws and the thread ends without sound.
        try {
            this.owner.mediaPlayer = MediaPlayer.create(this.owner, Sounds.getSplashSound());
            int currentVolume = this.owner.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.owner.mediaPlayer.setVolume(currentVolume, currentVolume);
            this.owner.mediaPlayer.start();
        } catch (Exception e) {
        }
    }
}
