// Stand-in for ExoPlayer 2 (no registry reachable here serves it): a source for an HLS playlist.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends MediaSource {
    HlsMediaSource(MediaItem mediaItem) {
        super(mediaItem, null);
    }

    public static final class Factory implements MediaSourceFactory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(mediaItem);
        }
    }
}
