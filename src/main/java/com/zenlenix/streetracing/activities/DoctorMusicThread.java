/*
 * Creates and starts the Doctor screen's MediaPlayer with the saloon sound on a background thread,
 * storing it in the owner's mediaPlayer field.
 */
package com.zenlenix.streetracing.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zenlenix.streetracing.preferences.Sounds;

class DoctorMusicThread extends Thread {
    final Doctor owner;

    DoctorMusicThread(Doctor doctor) {
        this.owner = doctor;
    }

    @Override
    public void run() {
        try {
            this.owner.mediaPlayer = MediaPlayer.create(this.owner,
                    Sounds.getSaloonSound());
            // The music-stream volume index is used as both the left and right volume. Any
            // failure, such as create returning null, is ignored and no music plays.
            int volumeLevel = this.owner.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.owner.mediaPlayer.setVolume(volumeLevel, volumeLevel);
            this.owner.mediaPlayer.start();
        } catch (Exception ex) {
        }
    }
}
