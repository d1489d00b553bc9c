/*
 * Pauses or resumes the live player through the shared manager when audio focus changes. Every
 * branch stores this listener as the manager's audioFocusListener. The player is read from the
 * manager's static exoPlayer, so when that is null a focus change does nothing but that
 * bookkeeping.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.media.AudioManager;

public final class LivePlayerFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final LivePlayerManager playerManager;

    public LivePlayerFocusListener(LivePlayerManager livePlayerManager) {
        this.playerManager = livePlayerManager;
    }

    public void onAudioFocusChange(int focusChange) {
        try {
            switch(focusChange) {
                // Ducking pauses playback instead of lowering the volume, as a transient loss does.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    this.playerManager.audioFocusListener = this;
                    if (LivePlayerManager.exoPlayer == null) {
                        return;
                    }

                    this.playerManager.pausePlayer();
                    return;
                case AudioManager.AUDIOFOCUS_LOSS:
                    AudioManager audioManager = this.playerManager.audioManager;
                    if (audioManager != null) {
                        // A permanent loss gives focus up entirely, so no gain callback follows
                        // until focus is requested again. Transient losses keep the request and
                        // wait for AUDIOFOCUS_GAIN.
                        audioManager.abandonAudioFocus(this);
                    }

                    this.playerManager.audioFocusListener = this;
                    if (LivePlayerManager.exoPlayer == null) {
                        return;
                    }

                    this.playerManager.pausePlayer();
                    return;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resuming also needs an AudioManager, which the pause branches do not check.
                    if (LivePlayerManager.exoPlayer != null && this.playerManager.audioManager != null) {
                        this.playerManager.resumePlayer();
                    }

                    this.playerManager.audioFocusListener = this;
                    return;
                default:
                    this.playerManager.audioFocusListener = this;
            }
        } catch (Exception e) {
            // Exceptions from pausePlayer or resumePlayer are printed here and do not reach the
            // framework's callback dispatch.
            e.printStackTrace();
        }

    }
}
