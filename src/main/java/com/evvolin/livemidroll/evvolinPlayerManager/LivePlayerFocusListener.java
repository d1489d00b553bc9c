package com.evvolin.livemidroll.evvolinPlayerManager;

import android.media.AudioManager;

public final class LivePlayerFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final LivePlayerManager playerManager;

    public LivePlayerFocusListener(LivePlayerManager livePlayerManager) {
        this.playerManager = livePlayerManager;
    }

    /**
     * Cases are AudioManager values: -3 transient loss that allows ducking, -2 transient loss, -1
     * permanent loss, 1 gain.
     */
    public void onAudioFocusChange(int focusChange) {
        try {
            switch(focusChange) {
                // Ducking pauses playback instead of lowering the volume, as a transient loss does.
                case -3:
                case -2:
                    this.playerManager.audioFocusListener = this;
                    if (LivePlayerManager.exoPlayer == null) {
                        return;
                    }

                    this.playerManager.pausePlayer();
                    return;
                case -1:
                    // A permanent loss gives up focus before pausing, so focus must be requested
                    // again.
                    AudioManager audioManager = this.playerManager.audioManager;
                    if (audioManager != null) {
                        audioManager.abandonAudioFocus(this);
                    }

                    this.playerManager.audioFocusListener = this;
                    if (LivePlayerManager.exoPlayer == null) {
                        return;
                    }

                    this.playerManager.pausePlayer();
                    return;
                case 1:
                    // Resumes only when both the player and the audioManager exist.
                    if (LivePlayerManager.exoPlayer != null && this.playerManager.audioManager != null) {
                        this.playerManager.resumePlayer();
                    }

                    this.playerManager.audioFocusListener = this;
                    return;
                default:
                    this.playerManager.audioFocusListener = this;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
