/*
 * Housekeeping loop that reruns every 3000 ms on the given Handler. Each run hides the loader when
 * it is visible, the player wants to play, live content is flagged, the internet is available and
 * showBufferring is false. It calls AudioFocusManagerForPip while the player wants to play and
 * audioManager exists. When an audio player manager exists, it shows or hides the GIF to match
 * AudioLivePlayerManager.playing.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public final class PlayerStateUpdater implements Runnable {
    public final Context context;
    public final Handler handler;
    public final PlayerManager playerManager;

    public PlayerStateUpdater(PlayerManager playerManager, Context context, Handler handler) {
        this.playerManager = playerManager;
        this.context = context;
        this.handler = handler;
    }

    public void run() {
        try {
            if (playerManager.progressBar != null && playerManager.progressBar.getVisibility() == View.VISIBLE && PlayerManager.player != null && PlayerManager.player.getPlayWhenReady() && playerManager.isLivePlaying && playerManager.isInternetAvailable && !playerManager.showBufferring) {
                playerManager.hideLoader();
                playerManager.showBufferring = false;
            }

            if (PlayerManager.player != null && PlayerManager.player.getPlayWhenReady() && playerManager.audioManager != null) {
                playerManager.AudioFocusManagerForPip(this.context);
            }

            if (playerManager.audioPlayerManager != null) {
                if (AudioLivePlayerManager.playing) {
                    playerManager.showGif(this.context, true);
                } else {
                    playerManager.showGif(this.context, false);
                }
            }

            // Keep polling while either the video or the audio-only player exists
            if (PlayerManager.player != null || playerManager.audioPlayerManager != null) {
                this.handler.postDelayed(this, 3000L);
            }
        } catch (Exception e) {
            // An exception skips the repost, so the loop stops until something posts it again.
            e.printStackTrace();
        }

    }
}
