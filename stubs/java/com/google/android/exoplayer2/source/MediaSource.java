// Stand-in for ExoPlayer 2 (no registry reachable here serves it): an item as a factory prepared it, with its ads loader.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

public class MediaSource {
    public final MediaItem mediaItem;
    /** The loader that plays the item's ad tag, or null. */
    public final ImaAdsLoader adsLoader;

    public MediaSource(MediaItem mediaItem, ImaAdsLoader adsLoader) {
        this.mediaItem = mediaItem;
        this.adsLoader = adsLoader;
    }
}
