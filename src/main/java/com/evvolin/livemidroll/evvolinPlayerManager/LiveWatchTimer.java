/*
 * Counts live watch time on the shared PlayerManager with a self-rescheduling one-second tick.
 * Each run increments totalLiveDuration. When the count is a multiple of 10, it reports 10 seconds
 * to the live listener and to AnalyticsManager.trackEvent. When it is a multiple of 60, it sends
 * 60 seconds through sendEvent. Both reports happen only while content plays without error or
 * pause. It reposts itself on handlerTotalLive after 1000 ms, so only removing its callbacks from
 * that handler stops it.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import analytics.AnalyticsManager;
import app.listeners.EventNameBuilder;

public final class LiveWatchTimer implements Runnable {
    public final String channelName;
    public final PlayerManager playerManager;

    public LiveWatchTimer(PlayerManager playerManager, String channelName) {
        this.playerManager = playerManager;
        this.channelName = channelName;
    }

    public void run() {
        playerManager.totalLiveDuration++;
        String action = "totalLiveWatchDurationSecs";
        // The counter advances even while reporting is suppressed. Example: at 120 both checks
        // pass, so one tick gives a 10-second track and a 60-second send.
        if (playerManager.totalLiveDuration % 10 == 0) {
            boolean shouldReport;
            if (playerManager.isContentPlay && !playerManager.isPlayerError && !playerManager.playerIsPaused) {
                shouldReport = true;
            } else {
                shouldReport = false;
            }

            if (shouldReport) {
                if (playerManager.customPlayerLiveListener != null) {
                    playerManager.customPlayerLiveListener.videoLiveWatchDuration(10);
                }

                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), this.channelName, " - LIVE"), action, this.channelName, 10L);
            }
        }

        if (playerManager.totalLiveDuration % 60 == 0) {
            boolean shouldSend;
            if (playerManager.isContentPlay && !playerManager.isPlayerError && !playerManager.playerIsPaused) {
                shouldSend = true;
            } else {
                shouldSend = false;
            }

            if (shouldSend) {
                AnalyticsManager.getInstance().sendEvent(EventNameBuilder.build(new StringBuilder(), this.channelName, " - LIVE"), action, this.channelName, 60L);
            }
        }

        this.playerManager.handlerTotalLive.postDelayed(this, 1000L);
    }
}
