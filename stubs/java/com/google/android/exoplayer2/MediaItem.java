// Stand-in for ExoPlayer 2 (no registry reachable here serves it): a media URI with its MIME type and ad tag.
package com.google.android.exoplayer2;

import android.net.Uri;

/**
 * Holds only a URI, MIME type and ad tag and compares by identity, whereas the library's MediaItem
 * has more fields and compares items by value.
 */
public final class MediaItem {
    /** Null when the item was built without a URI. */
    public final LocalConfiguration localConfiguration;

    private MediaItem(LocalConfiguration localConfiguration) {
        this.localConfiguration = localConfiguration;
    }

    public static MediaItem fromUri(Uri uri) {
        return new Builder().setUri(uri).build();
    }

    public static final class LocalConfiguration {
        public final Uri uri;
        public final String mimeType;
        public final AdsConfiguration adsConfiguration;

        LocalConfiguration(Uri uri, String mimeType, AdsConfiguration adsConfiguration) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.adsConfiguration = adsConfiguration;
        }
    }

    public static final class AdsConfiguration {
        public final Uri adTagUri;

        AdsConfiguration(Uri adTagUri) {
            this.adTagUri = adTagUri;
        }

        public static final class Builder {
            private final Uri adTagUri;

            public Builder(Uri adTagUri) {
                this.adTagUri = adTagUri;
            }

            public AdsConfiguration build() {
                return new AdsConfiguration(adTagUri);
            }
        }
    }

    public static final class Builder {
        private Uri uri;
        private String mimeType;
        private AdsConfiguration adsConfiguration;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setUri(String uri) {
            return setUri(uri == null ? null : Uri.parse(uri));
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setAdTagUri(Uri adTagUri) {
            this.adsConfiguration = adTagUri == null ? null : new AdsConfiguration(adTagUri);
            return this;
        }

        public Builder setAdsConfiguration(AdsConfiguration adsConfiguration) {
            this.adsConfiguration = adsConfiguration;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri == null ? null : new LocalConfiguration(uri, mimeType, adsConfiguration));
        }
    }
}
