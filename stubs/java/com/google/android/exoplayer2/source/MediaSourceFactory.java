// Stand-in for ExoPlayer 2 (no registry reachable here serves it): turns media items into sources.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSourceFactory {
    MediaSource createMediaSource(MediaItem mediaItem);
}
