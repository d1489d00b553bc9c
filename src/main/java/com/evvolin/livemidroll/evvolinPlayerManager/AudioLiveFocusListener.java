/*
 * Turns Android audio focus changes into play and pause on the static ExoPlayer held by
 * AudioLivePlayerManager. A gain resumes playback, and a permanent loss gives up focus and then
 * pauses. Transient losses, ducking included, only pause and keep the focus request, so the system
 * can later send a gain that resumes. Every branch stores this listener in the controller's
 * focusListener field, so the controller holds whichever instance last got a callback.
 * AudioLiveFocusPoller works alongside it by asking for focus again while playWhenReady is true.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.media.AudioManager;
import android.util.Log;

public final class AudioLiveFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioLivePlayerManager controller;

    public AudioLiveFocusListener(AudioLivePlayerManager controller) {
        this.controller = controller;
    }

    public final void onAudioFocusChange(int focusChange) {
        try {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (AudioLivePlayerManager.exoPlayer != null) {
                        AudioLivePlayerManager.exoPlayer.setPlayWhenReady(true);
                    }
                    controller.focusListener = this;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (controller.audioManager != null) {
                        // Focus is abandoned before pausing. Once paused, AudioLiveFocusPoller stops
                        // re-requesting focus, since it asks only while playWhenReady is true.
                        controller.audioManager.abandonAudioFocus(this);
                    }
                    controller.focusListener = this;
                    if (AudioLivePlayerManager.exoPlayer != null) {
                        AudioLivePlayerManager.exoPlayer.setPlayWhenReady(false);
                    }
                    break;
                // A transient loss, such as a call, pauses as the duck case does.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    controller.focusListener = this;
                    if (AudioLivePlayerManager.exoPlayer != null) {
                        AudioLivePlayerManager.exoPlayer.setPlayWhenReady(false);
                    }
                    break;
                // Any other value only logs and records the listener; playback is left as it is.
                default:
                    Log.d(AudioLivePlayerManager.TAG, "default");
                    controller.focusListener = this;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
