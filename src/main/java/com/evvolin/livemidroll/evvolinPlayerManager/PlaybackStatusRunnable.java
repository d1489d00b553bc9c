/*
 * Runs a three-second status check over the live player manager's shared state on the handler
 * passed in. Each run hides the loading spinner once playback has actually started, asks for audio
 * focus again while the video player wants to play, and matches the audio-only image to
 * AudioLivePlayerManager's static playing flag. It reschedules itself only while at least one
 * player exists.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.os.Handler;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class PlaybackStatusRunnable implements Runnable {
    public final LivePlayerManager playerManager;
    public final Handler handler;

    public PlaybackStatusRunnable(LivePlayerManager livePlayerManager, Handler handler) {
        this.playerManager = livePlayerManager;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            View progressBar = this.playerManager.progressBar;
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                SimpleExoPlayer player = LivePlayerManager.exoPlayer;
                // All four must hold: the player wants to play, content is playing, the player is
                // ready and the spinner is still flagged as shown. Clearing isProgressShown stops
                // later runs from hiding it again.
                if (player != null && player.getPlayWhenReady()
                        && this.playerManager.isContentPlaying
                        && this.playerManager.isPlayerReady
                        && this.playerManager.isProgressShown) {
                    this.playerManager.hideProgressBar();
                    this.playerManager.isProgressShown = false;
                }
            }

            SimpleExoPlayer exoPlayer = LivePlayerManager.exoPlayer;
            if (exoPlayer != null && exoPlayer.getPlayWhenReady() && this.playerManager.audioManager != null) {
                // This repeats on every tick while playWhenReady is true, so focus is requested
                // again even after a permanent loss gave it up.
                this.playerManager.requestAudioFocus(this.playerManager.activity);
            }

            AudioLivePlayerManager audioOnlyPlayer = this.playerManager.audioOnlyPlayer;
            if (audioOnlyPlayer != null) {
                if (AudioLivePlayerManager.playing) {
                    this.playerManager.showAudioOnlyImage(this.playerManager.activity, true);
                } else {
                    this.playerManager.showAudioOnlyImage(this.playerManager.activity, false);
                }
            }

            // Stop polling once neither player is active
            if (LivePlayerManager.exoPlayer == null && this.playerManager.audioOnlyPlayer == null) {
                return;
            }

            // An exception thrown earlier in the run skips this repost, so the loop stops until
            // something posts the runnable again.
            this.handler.postDelayed(this, 3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
