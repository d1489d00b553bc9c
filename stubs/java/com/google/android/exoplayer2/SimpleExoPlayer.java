// Stand-in for ExoPlayer 2 (no registry reachable here serves it): the player as its older builder makes it.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class SimpleExoPlayer extends ExoPlayer {
    protected SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector, MediaSourceFactory mediaSourceFactory) {
        super(context, trackSelector, mediaSourceFactory);
    }

    public static final class Builder {
        private final Context context;
        private DefaultTrackSelector trackSelector;
        private MediaSourceFactory mediaSourceFactory;
        private long seekBackIncrementMs;
        private long seekForwardIncrementMs;

        public Builder(Context context) {
            this.context = context;
        }

        /** The player renders nothing, so the factory is only taken. */
        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context;
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public Builder setMediaSourceFactory(MediaSourceFactory mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public Builder setSeekBackIncrementMs(long seekBackIncrementMs) {
            this.seekBackIncrementMs = seekBackIncrementMs;
            return this;
        }

        public Builder setSeekForwardIncrementMs(long seekForwardIncrementMs) {
            this.seekForwardIncrementMs = seekForwardIncrementMs;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context, trackSelector, mediaSourceFactory);
        }
    }
}
