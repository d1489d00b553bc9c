// Stand-in for ExoPlayer 2's media session extension (no registry reachable here serves it): passes the session's play and pause to the player.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    public final MediaSessionCompat mediaSession;
    private Player player;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (player != null) player.play();
            }

            @Override
            public void onPause() {
                if (player != null) player.pause();
            }
        });
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
