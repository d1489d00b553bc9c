// Stand-in for ExoPlayer 2 (no registry reachable here serves it): asks its ads-loader provider for the loader of an item with an ad tag.
package com.google.android.exoplayer2.source;

import android.view.ViewGroup;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultMediaSourceFactory implements MediaSourceFactory {
    public interface AdsLoaderProvider {
        ImaAdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration);
    }

    private final DataSource.Factory dataSourceFactory;
    private AdsLoaderProvider adsLoaderProvider;
    private ViewGroup adViewProvider;

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public DefaultMediaSourceFactory setAdsLoaderProvider(AdsLoaderProvider adsLoaderProvider) {
        this.adsLoaderProvider = adsLoaderProvider;
        return this;
    }

    /** The view the ads are shown in (a PlayerView). */
    public DefaultMediaSourceFactory setAdViewProvider(ViewGroup adViewProvider) {
        this.adViewProvider = adViewProvider;
        return this;
    }

    /** The provider is asked now, so it hands over whatever loader it holds when the item is prepared. */
    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        MediaItem.AdsConfiguration ads = mediaItem.localConfiguration == null ? null : mediaItem.localConfiguration.adsConfiguration;
        ImaAdsLoader loader = ads != null && adsLoaderProvider != null ? adsLoaderProvider.getAdsLoader(ads) : null;
        return new MediaSource(mediaItem, loader);
    }
}
