// Stand-in for ExoPlayer 2 (no registry reachable here serves it): checks the item's URI off the main thread, then plays on SystemClock with the item's ad first.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare() reads the item's URI on a background thread and reports on the main looper:
 * BUFFERING, then READY with the timeline and tracks, or onPlayerError and IDLE. An item with an
 * ad tag, prepared through a DefaultMediaSourceFactory whose provider gives an ImaAdsLoader, first
 * plays that loader's ad. Positions follow SystemClock.elapsedRealtime(): content moves while
 * READY and playWhenReady; a live window slides with the clock and its playlist is read again every
 * target duration (a new timeline each time); a main-looper tick ends an ad or a VOD item when its
 * time is up.
 */
public class ExoPlayer implements Player {
    private static final int TIMELINE_CHANGE_REASON_SOURCE_UPDATE = 1;
    private static final int DISCONTINUITY_REASON_AD_INSERTION = 4;
    private static final AdEventType[] QUARTILES = {AdEventType.FIRST_QUARTILE, AdEventType.MIDPOINT, AdEventType.THIRD_QUARTILE};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final DefaultTrackSelector trackSelector;
    private final MediaSourceFactory mediaSourceFactory;
    private final Runnable tick = this::tick;
    private final Runnable reload = this::reloadPlaylist;

    private MediaItem mediaItem;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean loading;
    private boolean reportedPlaying;
    private boolean released;
    private float volume = 1f;
    /** Bumped by every new preparation, stop and release: answers for an older one are dropped. */
    private int generation;

    private MediaProbe.Result content;
    private MediaProbe.Result heldContent;
    private TrackGroup[] trackGroups = new TrackGroup[0];
    private Tracks tracks = Tracks.EMPTY;
    private boolean positionSet;
    private long positionMs;
    private long anchorMs;

    private ImaAdsLoader adsLoader;
    private boolean playingAd;
    private long adDurationMs;
    private long adPositionMs;
    private int adQuartiles;

    protected ExoPlayer(Context context, DefaultTrackSelector trackSelector, MediaSourceFactory mediaSourceFactory) {
        this.trackSelector = trackSelector != null ? trackSelector : new DefaultTrackSelector(context);
        this.mediaSourceFactory = mediaSourceFactory;
        this.trackSelector.init(this::selectTracks);
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    /** Replaces the item; a player that is not IDLE prepares the new one at once. */
    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        if (playbackState != STATE_IDLE) {
            begin();
        } else {
            clearItem();
        }
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    public void prepare() {
        if (playbackState == STATE_IDLE) begin();
    }

    public void stop() {
        clearItem();
        setLoading(false);
        setState(STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        clearItem();
        released = true;
        playbackState = STATE_IDLE;
        reportedPlaying = false;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        commit();
        this.playWhenReady = playWhenReady;
        updateIsPlaying();
        schedule();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isPlaying() {
        // This stub ignores any playback suppression reason. ExoPlayer also requires the
        // suppression reason to be none before isPlaying() is true.
        return playbackState == STATE_READY && playWhenReady;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    /**
     * The volume is only stored; no audio is produced. ExoPlayer applies this value to its audio
     * output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** Ad position while an ad plays, else content position (live: within the window). */
    public long getCurrentPosition() {
        return playingAd ? adPosition(SystemClock.elapsedRealtime()) : getContentPosition();
    }

    public long getContentPosition() {
        return contentPosition(SystemClock.elapsedRealtime());
    }

    /** Ad duration while an ad plays, else the content (window) duration, or C.TIME_UNSET before READY. */
    public long getDuration() {
        return playingAd ? adDurationMs : getContentDuration();
    }

    public long getContentDuration() {
        return content != null ? content.durationMs : C.TIME_UNSET;
    }

    /** Seeks the content; a READY or ENDED player buffers, then is READY again on the main looper. */
    public void seekTo(long positionMs) {
        if (playingAd) return;
        long old = getCurrentPosition();
        commit();
        this.positionMs = content != null ? Math.max(0, Math.min(positionMs, content.durationMs)) : Math.max(0, positionMs);
        positionSet = true;
        int g = generation;
        PositionInfo from = new PositionInfo(old);
        PositionInfo to = new PositionInfo(this.positionMs);
        for (Listener l : listeners) l.onPositionDiscontinuity(from, to, DISCONTINUITY_REASON_SEEK);
        if (g != generation) return;
        if (content != null && (playbackState == STATE_READY || playbackState == STATE_ENDED)) {
            setState(STATE_BUFFERING);
            handler.post(() -> {
                if (g == generation && playbackState == STATE_BUFFERING && content != null && adsLoader == null) setState(STATE_READY);
            });
        }
        schedule();
    }

    /** Live: the live edge less three target durations; VOD: the start. */
    public void seekToDefaultPosition() {
        if (content == null) {
            positionSet = false;
            positionMs = 0;
            return;
        }
        seekTo(content.live ? content.defaultPositionMs : 0);
    }

    public Timeline getCurrentTimeline() {
        return content != null ? new Timeline(1) : Timeline.EMPTY;
    }

    public int getCurrentPeriodIndex() {
        // This stub always returns 0. ExoPlayer returns the index of the period that is playing.
        return 0;
    }

    /** An HlsManifest for an HLS item once READY, else null. */
    public Object getCurrentManifest() {
        return content != null ? content.manifest : null;
    }

    @Override
    public Tracks getCurrentTracks() {
        return tracks;
    }

    @Override
    public TrackSelectionParameters getTrackSelectionParameters() {
        return trackSelector.getParameters();
    }

    @Override
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        trackSelector.setParameters(parameters);
    }

    private void clearItem() {
        generation++;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(reload);
        content = null;
        heldContent = null;
        adsLoader = null;
        playingAd = false;
        positionSet = false;
        positionMs = 0;
        anchorMs = SystemClock.elapsedRealtime();
        trackGroups = new TrackGroup[0];
        if (!tracks.getGroups().isEmpty()) {
            tracks = Tracks.EMPTY;
            for (Listener l : listeners) l.onTracksChanged(tracks);
        }
    }

    private void begin() {
        clearItem();
        if (released) return;
        if (mediaItem == null || mediaItem.localConfiguration == null) {
            setState(STATE_ENDED);
            return;
        }
        int g = generation;
        MediaItem.LocalConfiguration item = mediaItem.localConfiguration;
        ImaAdsLoader loader = item.adsConfiguration != null && mediaSourceFactory != null
                ? mediaSourceFactory.createMediaSource(mediaItem).adsLoader : null;
        setState(STATE_BUFFERING);
        setLoading(true);
        if (g != generation) return;
        if (loader != null && loader.requestAd(item.adsConfiguration.adTagUri, new AdCallback(g, loader))) {
            adsLoader = loader;
        }
        // The URI is only probed for duration, liveness, formats and manifest; no media is loaded
        // or decoded. ExoPlayer reaches READY by buffering and rendering the media itself.
        MediaProbe.start(item.uri, result -> handler.post(() -> {
            if (g != generation) return;
            if (adsLoader != null) {
                heldContent = result;
            } else {
                applyContent(result);
            }
        }));
    }

    private void applyContent(MediaProbe.Result result) {
        int g = generation;
        setLoading(false);
        if (result.error != null) {
            for (Listener l : listeners) l.onPlayerError(result.error);
            if (g == generation) setState(STATE_IDLE);
            return;
        }
        content = result;
        if (!positionSet) positionMs = result.live ? result.defaultPositionMs : 0;
        anchorMs = SystemClock.elapsedRealtime();
        trackGroups = result.videoFormats.isEmpty() ? new TrackGroup[0]
                : new TrackGroup[] {new TrackGroup(C.TRACK_TYPE_VIDEO, result.videoFormats.toArray(new Format[0]))};
        Timeline timeline = getCurrentTimeline();
        for (Listener l : listeners) l.onTimelineChanged(timeline, TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
        if (g != generation) return;
        selectTracks();
        if (g != generation) return;
        setState(STATE_READY);
        if (g == generation) scheduleReload();
    }

    private void scheduleReload() {
        handler.removeCallbacks(reload);
        if (content != null && content.live) handler.postDelayed(reload, Math.max(1000, content.targetDurationMs));
    }

    /** A live playlist is read again every target duration; each answer is a new timeline. */
    private void reloadPlaylist() {
        int g = generation;
        MediaProbe.Result current = content;
        if (current == null) return;
        MediaProbe.start(Uri.parse(current.mediaPlaylistUrl), result -> handler.post(() -> {
            if (g != generation || content != current) return;
            if (result.error == null) {
                commit();
                current.manifest = result.manifest;
                current.live = result.live;
                current.durationMs = result.durationMs;
                current.defaultPositionMs = result.defaultPositionMs;
                Timeline timeline = getCurrentTimeline();
                for (Listener l : listeners) l.onTimelineChanged(timeline, TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
                if (g != generation) return;
                schedule();
            }
            scheduleReload();
        }));
    }

    /** Asks the track selector again (also when its parameters change) and reports the new tracks. */
    private void selectTracks() {
        if (content == null) return;
        boolean[][] selected = trackSelector.selectTracks(trackGroups);
        List<Tracks.Group> groups = new ArrayList<>();
        for (int i = 0; i < trackGroups.length; i++) groups.add(new Tracks.Group(trackGroups[i], true, new int[trackGroups[i].length], selected[i]));
        tracks = new Tracks(groups);
        for (Listener l : listeners) l.onTracksChanged(tracks);
    }

    private void startAd(long durationMs) {
        commit();
        playingAd = true;
        adDurationMs = durationMs;
        adPositionMs = 0;
        adQuartiles = 0;
        int g = generation;
        ImaAdsLoader loader = adsLoader;
        setState(STATE_READY);
        if (g != generation || !playingAd) return;
        loader.dispatch(AdEventType.STARTED);
        if (g == generation) schedule();
    }

    private void endAd() {
        int g = generation;
        ImaAdsLoader loader = adsLoader;
        commit();
        playingAd = false;
        adsLoader = null;
        for (AdEventType type : new AdEventType[] {AdEventType.COMPLETED, AdEventType.CONTENT_RESUME_REQUESTED, AdEventType.ALL_ADS_COMPLETED}) {
            loader.dispatch(type);
            if (g != generation) return;
        }
        PositionInfo from = new PositionInfo(adDurationMs);
        PositionInfo to = new PositionInfo(getContentPosition());
        for (Listener l : listeners) l.onPositionDiscontinuity(from, to, DISCONTINUITY_REASON_AD_INSERTION);
        if (g == generation) resumeContent();
    }

    /** After the ad (or without it): the content buffers, then plays once its URI has answered. */
    private void resumeContent() {
        int g = generation;
        setState(STATE_BUFFERING);
        if (g != generation || heldContent == null) return;
        MediaProbe.Result result = heldContent;
        heldContent = null;
        applyContent(result);
    }

    private final class AdCallback implements ImaAdsLoader.Callback {
        private final int g;
        private final ImaAdsLoader loader;

        AdCallback(int g, ImaAdsLoader loader) {
            this.g = g;
            this.loader = loader;
        }

        @Override
        public void onAdFetched(long adDurationMs, AdError error) {
            if (g != generation || adsLoader != loader) return;
            if (error != null) {
                adsLoader = null;
                loader.dispatchError(error);
                if (g == generation) resumeContent();
                return;
            }
            loader.dispatch(AdEventType.LOADED);
            if (g != generation || adsLoader != loader) return;
            loader.dispatch(AdEventType.CONTENT_PAUSE_REQUESTED);
            if (g != generation || adsLoader != loader) return;
            startAd(adDurationMs);
        }

        @Override
        public void onReleased() {
            if (g != generation || adsLoader != loader) return;
            commit();
            playingAd = false;
            adsLoader = null;
            resumeContent();
        }
    }

    private void setState(int state) {
        if (state == playbackState) return;
        commit();
        playbackState = state;
        for (Listener l : listeners) l.onPlaybackStateChanged(state);
        updateIsPlaying();
        schedule();
    }

    private void setLoading(boolean loading) {
        if (this.loading == loading) return;
        this.loading = loading;
        for (Listener l : listeners) {
            l.onIsLoadingChanged(loading);
            l.onLoadingChanged(loading);
        }
    }

    private void updateIsPlaying() {
        boolean playing = isPlaying();
        if (playing == reportedPlaying) return;
        reportedPlaying = playing;
        for (Listener l : listeners) l.onIsPlayingChanged(playing);
    }

    /** Fixes the positions reached so far; called before anything that starts or stops the clock. */
    private void commit() {
        long now = SystemClock.elapsedRealtime();
        if (playingAd) adPositionMs = adPosition(now);
        positionMs = contentPosition(now);
        anchorMs = now;
    }

    private long contentPosition(long now) {
        if (content == null) return positionMs;
        // Positions here come only from SystemClock. ExoPlayer takes them from the rendered media.
        long elapsed = now - anchorMs;
        boolean moving = isPlaying() && !playingAd;
        long position = positionMs;
        if (content.live) {
            // The window moves on with the clock: a halted player falls behind the live edge.
            if (!moving) position -= elapsed;
        } else if (moving) {
            position += elapsed;
        }
        return Math.max(0, Math.min(position, content.durationMs));
    }

    private long adPosition(long now) {
        return Math.min(adDurationMs, adPositionMs + (isPlaying() && playingAd ? now - anchorMs : 0));
    }

    /** Posts the tick for the next ad quartile, the ad's end or a VOD item's end. */
    private void schedule() {
        handler.removeCallbacks(tick);
        if (!isPlaying()) return;
        long now = SystemClock.elapsedRealtime();
        long delay;
        if (playingAd) {
            delay = adDurationMs * (adQuartiles + 1) / 4 - adPosition(now);
        } else if (content != null && !content.live) {
            delay = content.durationMs - contentPosition(now);
        } else {
            return;
        }
        handler.postDelayed(tick, Math.max(1, delay));
    }

    private void tick() {
        if (!isPlaying()) return;
        int g = generation;
        long now = SystemClock.elapsedRealtime();
        if (playingAd) {
            long position = adPosition(now);
            while (adQuartiles < 3 && position >= adDurationMs * (adQuartiles + 1) / 4) {
                adsLoader.dispatch(QUARTILES[adQuartiles++]);
                if (g != generation || !playingAd) return;
            }
            if (position >= adDurationMs) {
                endAd();
                return;
            }
        } else if (content != null && !content.live && contentPosition(now) >= content.durationMs) {
            setState(STATE_ENDED);
            return;
        }
        schedule();
    }

    public static final class Builder {
        private final Context context;
        private DefaultTrackSelector trackSelector;
        private MediaSourceFactory mediaSourceFactory;

        public Builder(Context context) {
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

        public ExoPlayer build() {
            return new ExoPlayer(context, trackSelector, mediaSourceFactory);
        }
    }
}
