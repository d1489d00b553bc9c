/*
 * Turns audio focus changes into player actions on a VODPlayerManager. Regaining focus resumes
 * playback, any kind of loss pauses it, and a permanent loss also gives up the focus request. Each
 * branch stores this listener in the manager's audioRequestFocus field. Any exception inside the
 * switch is printed and swallowed.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.media.AudioManager;
import android.util.Log;

/**
 * VODFocusListener
 * <p>
 * Handles Android AudioFocus events and
 * controls ExoPlayer playback accordingly.
 */
public final class VODFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final VODPlayerManager manager;

    public VODFocusListener(VODPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            switch (focusChange) {
                // Gain focus
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d(VODPlayerManager.TAG, "AUDIOFOCUS_GAIN");
                    if (VODPlayerManager.exoPlayer != null) {
                        // Playback resumes only if the shared static player exists.
                        manager.resumePlayer();
                    }
                    manager.audioRequestFocus = this;
                    break;

                // Permanent loss
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d(VODPlayerManager.TAG, "AUDIOFOCUS_LOSS");
                    if (manager.audioManager != null) {
                        // Once focus is abandoned, this listener gets no more changes until focus
                        // is requested again.
                        manager.audioManager.abandonAudioFocus(this);
                    }
                    manager.audioRequestFocus = this;

                    if (VODPlayerManager.exoPlayer != null) {
                        manager.pausePlayer();
                    }
                    break;

                // Temporary loss
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // A transient loss, such as a call, pauses as the duck case below does.
                    Log.d(VODPlayerManager.TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    manager.audioRequestFocus = this;
                    if (VODPlayerManager.exoPlayer != null) {
                        manager.pausePlayer();
                    }
                    break;

                // Temporary loss but can duck
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.d(VODPlayerManager.TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    manager.audioRequestFocus = this;
                    if (VODPlayerManager.exoPlayer != null) {
                        // The system allows ducking here, but playback is paused rather than made
                        // quieter.
                        manager.pausePlayer();
                    }
                    break;

                default:
                    // Any other code, such as AUDIOFOCUS_GAIN_TRANSIENT, only logs and stores the
                    // listener, and playback stays as it was.
                    Log.d(VODPlayerManager.TAG, "default");
                    manager.audioRequestFocus = this;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
