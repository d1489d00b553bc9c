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

        /** The project's rewind and forward buttons seek by themselves, so the increments are only taken. */
        public Builder setSeekBackIncrementMs(long seekBackIncrementMs) {
            return this;
        }

        public Builder setSeekForwardIncrementMs(long seekForwardIncrementMs) {
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context, trackSelector, mediaSourceFactory);
        }
    }
}
