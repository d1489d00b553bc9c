// Stand-in for ExoPlayer 2's Cast extension (no registry reachable here serves it): keeps its listeners, item and play state; a session comes only from the CastContext.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.framework.CastContext;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CastPlayer {
    private final CastContext castContext;
    private final CopyOnWriteArrayList<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private SessionAvailabilityListener sessionAvailabilityListener;
    private MediaItem mediaItem;
    private long startPositionMs;
    private boolean playWhenReady;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    public void addListener(Player.Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        return castContext != null && castContext.getSessionManager().getCurrentCastSession() != null;
    }

    /** C.TIME_UNSET starts at the item's default position. */
    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        this.mediaItem = mediaItem;
        this.startPositionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Nothing plays without a receiver, so the position stays where the item was loaded. */
    public long getCurrentPosition() {
        return startPositionMs;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public void release() {
        listeners.clear();
        sessionAvailabilityListener = null;
    }
}
