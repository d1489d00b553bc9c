// Stand-in for ExoPlayer 2 (no registry reachable here serves it): reads an item's URI off the main thread, as the player's loader would.
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaProbe {
    /** Duration of an item whose length can't be read (a plain file, or a playlist without #EXTINF). */
    static final long DEFAULT_DURATION_MS = 10_000;
    private static final int TIMEOUT_MS = 3000;
    private static final int MAX_BYTES = 1 << 20;

    /** What the check found: an error, or the item's length, liveness and video variants. */
    static final class Result {
        PlaybackException error;
        boolean live;
        long durationMs;
        long defaultPositionMs;
        final List<Format> videoFormats = new ArrayList<>();
        HlsManifest manifest;
        /** The media playlist a live item reloads every target duration. */
        String mediaPlaylistUrl;
        long targetDurationMs;
    }

    interface Callback {
        void onResult(Result result);
    }

    private MediaProbe() {
    }

    static void start(Uri uri, Callback callback) {
        Thread thread = new Thread(() -> callback.onResult(probe(uri)), "player-load " + uri);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A master playlist's #EXT-X-STREAM-INF lines become video formats and its first variant is
     * read as the media playlist; a media playlist without #EXT-X-ENDLIST is live, its window
     * the sum of its #EXTINF and its default position three target durations before the end.
     */
    static Result probe(Uri uri) {
        Result result = new Result();
        try {
            String text = fetch(uri.toString());
            if (!text.startsWith("#EXTM3U")) {
                result.durationMs = DEFAULT_DURATION_MS;
                return result;
            }
            String firstVariant = null;
            String[] lines = text.split("\\s*\n\\s*");
            for (int i = 0; i < lines.length; i++) {
                if (!lines[i].startsWith("#EXT-X-STREAM-INF:")) continue;
                Matcher size = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)").matcher(lines[i]);
                Matcher bandwidth = Pattern.compile("[^-]BANDWIDTH=(\\d+)").matcher(lines[i]);
                boolean sized = size.find();
                result.videoFormats.add(new Format(sized ? Integer.parseInt(size.group(1)) : Format.NO_VALUE,
                        sized ? Integer.parseInt(size.group(2)) : Format.NO_VALUE,
                        bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : Format.NO_VALUE));
                for (int j = i + 1; j < lines.length && firstVariant == null; j++) {
                    if (!lines[j].isEmpty() && !lines[j].startsWith("#")) firstVariant = lines[j];
                }
            }
            result.mediaPlaylistUrl = firstVariant == null ? uri.toString() : new URL(new URL(uri.toString()), firstVariant).toString();
            HlsMediaPlaylist playlist = new HlsMediaPlaylist(firstVariant == null ? text : fetch(result.mediaPlaylistUrl));
            result.manifest = new HlsManifest(playlist);
            result.targetDurationMs = playlist.targetDurationUs / 1000;
            result.live = !playlist.hasEndTag;
            result.durationMs = playlist.durationUs > 0 ? playlist.durationUs / 1000 : DEFAULT_DURATION_MS;
            result.defaultPositionMs = result.live ? Math.max(0, result.durationMs - 3 * playlist.targetDurationUs / 1000) : 0;
        } catch (BadStatusException e) {
            result.error = new PlaybackException("Source error", e, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS);
        } catch (IOException | RuntimeException e) {
            result.error = new PlaybackException("Source error", e, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED);
        }
        return result;
    }

    private static String fetch(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) throw new BadStatusException("Response code: " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; out.size() < MAX_BYTES && (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\r", "").trim();
        } finally {
            if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
        }
    }

    private static final class BadStatusException extends IOException {
        BadStatusException(String message) {
            super(message);
        }
    }
}
