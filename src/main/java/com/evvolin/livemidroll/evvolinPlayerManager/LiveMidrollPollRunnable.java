/*
 * Polls a live channel's URL every three seconds. Each run passes the player, the channel name and
 * the manager's request queue to the manager's HTTP call.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class LiveMidrollPollRunnable implements Runnable {
    public final SimpleExoPlayer player;
    public final String channelName;
    public final LivePlayerManager playerManager;

    public LiveMidrollPollRunnable(LivePlayerManager livePlayerManager, SimpleExoPlayer simpleExoPlayer, String channelName) {
        this.playerManager = livePlayerManager;
        this.player = simpleExoPlayer;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        LivePlayerManager manager = this.playerManager;
        manager.doHttpCallToPollingUrl(this.player, this.channelName, manager.requestQueue);
        // Reposting itself on the shared pollingHandler is what keeps the loop going, and removing
        // this runnable from that handler ends it.
        this.playerManager.pollingHandler.postDelayed(this, 3000L);
    }
}
