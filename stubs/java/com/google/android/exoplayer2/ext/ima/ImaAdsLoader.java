// Stand-in for ExoPlayer 2's IMA extension (no registry reachable here serves it): fetches the ad tag off the main thread; the player plays the one ad on its clock.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the tag over HTTP and reads only its first VAST Duration, whereas the library's loader
 * hands the tag to the IMA SDK, which parses the whole response and may play several ads.
 */
public final class ImaAdsLoader {
    /** Length of an ad whose VAST names no Duration. */
    private static final long DEFAULT_AD_DURATION_MS = 5000;
    private static final int TIMEOUT_MS = 3000;

    /** What the player does with this loader's answer (called on the main thread). */
    public interface Callback {
        /** Either the ad's duration or an error. */
        void onAdFetched(long adDurationMs, AdError error);

        void onReleased();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdEvent.AdEventListener adEventListener;
    private final AdErrorEvent.AdErrorListener adErrorListener;
    /**
     * Stored but never read here, so no preload timeout applies; in the library it bounds how long
     * an ad may take to preload before it is skipped.
     */
    private final long adPreloadTimeoutMs;
    private Player player;
    private Callback callback;
    private boolean released;

    private ImaAdsLoader(Builder builder) {
        adEventListener = builder.adEventListener;
        adErrorListener = builder.adErrorListener;
        adPreloadTimeoutMs = builder.adPreloadTimeoutMs;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void release() {
        released = true;
        player = null;
        Callback current = callback;
        callback = null;
        if (current != null) current.onReleased();
    }

    /**
     * Called by the player preparing an item with an ad tag: GETs the tag off the main thread.
     * False when this loader was released: the content plays without it.
     */
    public boolean requestAd(Uri adTagUri, Callback callback) {
        if (released) return false;
        this.callback = callback;
        Thread thread = new Thread(() -> {
            long durationMs;
            AdError error = null;
            try {
                String vast = fetch(adTagUri.toString());
                Matcher m = Pattern.compile("<Duration>\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)\\s*</Duration>").matcher(vast);
                durationMs = m.find() ? (long) (((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                        + Double.parseDouble(m.group(3))) * 1000) : DEFAULT_AD_DURATION_MS;
                if (vast.isEmpty()) {
                    error = new AdError(AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "Empty VAST response from " + adTagUri);
                }
            } catch (IOException | RuntimeException e) {
                durationMs = 0;
                error = new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, "Ad request failed: " + e.getMessage());
            }
            long duration = durationMs;
            AdError failure = error;
            handler.post(() -> {
                if (this.callback == callback) callback.onAdFetched(duration, failure);
            });
        }, "ima-ad-request");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /** Called by the player as the ad goes along. */
    public void dispatch(AdEvent.AdEventType type) {
        // Each event carries an empty Ad and no ad data, unlike IMA SDK events, which describe the
        // playing ad.
        if (adEventListener == null) return;
        Ad ad = new Ad() {
        };
        adEventListener.onAdEvent(new AdEvent() {
            @Override
            public AdEventType getType() {
                return type;
            }

            @Override
            public Ad getAd() {
                return ad;
            }

            @Override
            public Map<String, String> getAdData() {
                return Collections.emptyMap();
            }

            @Override
            public String toString() {
                return "AdEvent[type=" + type + "]";
            }
        });
    }

    /** Called by the player when the ad can't be had. */
    public void dispatchError(AdError error) {
        if (adErrorListener != null) adErrorListener.onAdError(() -> error);
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("Response code: " + code);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } finally {
            connection.disconnect();
        }
    }

    public static final class Builder {
        private AdEvent.AdEventListener adEventListener;
        private AdErrorEvent.AdErrorListener adErrorListener;
        private long adPreloadTimeoutMs;

        /**
         * The context is ignored here, whereas the library keeps it to set up the IMA SDK.
         */
        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        public Builder setAdPreloadTimeoutMs(long adPreloadTimeoutMs) {
            this.adPreloadTimeoutMs = adPreloadTimeoutMs;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(this);
        }
    }
}
