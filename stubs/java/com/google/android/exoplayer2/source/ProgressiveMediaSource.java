// Stand-in for ExoPlayer 2 (no registry reachable here serves it): a source for a plain media file.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource extends MediaSource {
    ProgressiveMediaSource(MediaItem mediaItem) {
        super(mediaItem, null);
    }

    public static final class Factory implements MediaSourceFactory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        @Override
        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem);
        }
    }
}
