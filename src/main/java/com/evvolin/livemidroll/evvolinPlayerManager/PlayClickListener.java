/*
 * Resumes live playback on click, picking one of four branches by the static player's state and
 * PlayerManager flags. The three resume branches run the same steps: clear isPause and
 * playerIsPaused, call resumeContent, set isLivePlaying, notify the live listener, call
 * incrementTotalLiveWatchDuration, maybe restart midroll polling, and log a resume event. The
 * preroll branch instead rebuilds everything through initPlayerManager with the stored playerView
 * and channel id. A click that matches no branch does nothing, for example one while content is
 * already playing and not paused.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

import analytics.AnalyticsManager;

public final class PlayClickListener implements View.OnClickListener {
    public final SimpleExoPlayer player;
    public final Context context;
    public final PlayerManager playerManager;

    public PlayClickListener(PlayerManager playerManager, SimpleExoPlayer player, Context context) {
        this.playerManager = playerManager;
        this.player = player;
        this.context = context;
    }

    public void onClick(View view) {
        // Fresh resume: no ad is running and the player is not playing; the paused flags are not
        // consulted here.
        if (!PlayerManager.player.isPlayingAd() && !PlayerManager.player.isPlaying()) {
            this.playerManager.isPause = false;
            this.playerManager.playerIsPaused = false;
            this.playerManager.resumeContent(this.playerManager.channelId);
            this.playerManager.isLivePlaying = true;
            if (this.playerManager.customPlayerLiveListener != null) {
                this.playerManager.customPlayerLiveListener.notifyPlay();
            }

            this.playerManager.incrementTotalLiveWatchDuration(this.playerManager.channelId);
            // Polling restarts after 15000 ms only if the channel has stream parameters, midroll
            // tags are not disabled and polling is not already running; playerIsPaused was cleared
            // above, so that test fails only if a call in between set it again.
            if (this.playerManager.getAllStreamParameters(this.playerManager.channelId) != null
                    && !this.playerManager.getAllStreamParameters(this.playerManager.channelId).getDisableMidrollAdtags()
                    && !this.playerManager.pollingStarted && !this.playerManager.playerIsPaused) {
                this.playerManager.startPollingForMidroll(this.player, this.playerManager.channelId, 15000L);
            }

            AnalyticsManager.getInstance().trackEvent(this.playerManager.channelId + " - LIVE", "resume", "", 1L);
            AnalyticsManager.getInstance().sendEvent(this.playerManager.channelId + " - LIVE", "resume", "", 1L);
        } else if (this.playerManager.playerIsPaused && this.playerManager.prerollStarted) {
            this.playerManager.initPlayerManager(this.playerManager.playerView, this.context, this.playerManager.channelId);
        } else if (this.playerManager.playerIsPaused && this.playerManager.midrollStarted) {
            this.playerManager.isPause = false;
            this.playerManager.playerIsPaused = false;
            this.playerManager.resumeContent(this.playerManager.channelId);
            this.playerManager.isLivePlaying = true;
            if (this.playerManager.customPlayerLiveListener != null) {
                this.playerManager.customPlayerLiveListener.notifyPlay();
            }

            this.playerManager.incrementTotalLiveWatchDuration(this.playerManager.channelId);
            if (this.playerManager.getAllStreamParameters(this.playerManager.channelId) != null
                    && !this.playerManager.getAllStreamParameters(this.playerManager.channelId).getDisableMidrollAdtags()
                    && !this.playerManager.pollingStarted && !this.playerManager.playerIsPaused) {
                this.playerManager.startPollingForMidroll(this.player, this.playerManager.channelId, 15000L);
            }

            AnalyticsManager.getInstance().trackEvent(this.playerManager.channelId + " - LIVE", "resume", "", 1L);
            AnalyticsManager.getInstance().sendEvent(this.playerManager.channelId + " - LIVE", "resume", "", 1L);
        } else if (this.playerManager.playerIsPaused) {
            this.playerManager.isPause = false;
            this.playerManager.playerIsPaused = false;
            this.playerManager.resumeContent(this.playerManager.channelId);
            this.playerManager.isLivePlaying = true;
            if (this.playerManager.customPlayerLiveListener != null) {
                this.playerManager.customPlayerLiveListener.notifyPlay();
            }

            this.playerManager.incrementTotalLiveWatchDuration(this.playerManager.channelId);
            if (this.playerManager.getAllStreamParameters(this.playerManager.channelId) != null
                    && !this.playerManager.getAllStreamParameters(this.playerManager.channelId).getDisableMidrollAdtags()
                    && !this.playerManager.pollingStarted && !this.playerManager.playerIsPaused) {
                this.playerManager.startPollingForMidroll(this.player, this.playerManager.channelId, 15000L);
            }

            AnalyticsManager.getInstance().trackEvent(this.playerManager.channelId + " - LIVE", "resume", "", 1L);
            AnalyticsManager.getInstance().sendEvent(this.playerManager.channelId + " - LIVE", "resume", "", 1L);
        }
    }
}
