/*
 * Each run calls PlayerManager.doHttpCallToPollingUrl with the player, channel id and shared
 * queue, then reposts itself on pollhandler after 3000 ms, repeating until that handler's
 * callbacks are removed.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class MidrollPollRunnable implements Runnable {
    public final SimpleExoPlayer player;
    public final String channelId;
    public final PlayerManager playerManager;

    public MidrollPollRunnable(PlayerManager playerManager, SimpleExoPlayer player, String channelId) {
        this.playerManager = playerManager;
        this.player = player;
        this.channelId = channelId;
    }

    public void run() {
        playerManager.doHttpCallToPollingUrl(this.player, this.channelId, playerManager.queue);
        playerManager.pollhandler.postDelayed(this, 3000L);
    }
}
