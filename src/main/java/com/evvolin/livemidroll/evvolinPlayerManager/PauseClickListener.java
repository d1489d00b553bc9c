/*
 * Pauses live content when clicked, but only if the static player is playing and not showing an
 * ad. It sets isPause, turns off playWhenReady, stops midroll polling and clears every pending
 * callback on handlerTotalLive, which also halts the LiveWatchTimer tick. It then notifies the
 * live listener and logs a pause event through both trackEvent and sendEvent; playerIsPaused is
 * left unchanged.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.view.View;

import analytics.AnalyticsManager;

public final class PauseClickListener implements View.OnClickListener {
    public final PlayerManager playerManager;

    public PauseClickListener(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public void onClick(View view) {
        boolean canPause;
        if (!PlayerManager.player.isPlayingAd() && PlayerManager.player.isPlaying()) {
            canPause = true;
        } else {
            canPause = false;
        }

        if (canPause) {
            this.playerManager.isPause = true;
            PlayerManager.player.setPlayWhenReady(false);
            this.playerManager.stopPolling();
            this.playerManager.handlerTotalLive.removeCallbacksAndMessages(null);
            if (this.playerManager.customPlayerLiveListener != null) {
                this.playerManager.customPlayerLiveListener.notifyPause();
            }

            AnalyticsManager.getInstance().trackEvent(this.playerManager.channelId + " - LIVE", "pause", "", 1L);
            AnalyticsManager.getInstance().sendEvent(this.playerManager.channelId + " - LIVE", "pause", "", 1L);
        }

    }
}
