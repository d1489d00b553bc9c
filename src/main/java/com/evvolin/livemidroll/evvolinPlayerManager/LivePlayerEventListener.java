/*
 * Turns ExoPlayer events for one live channel into UI changes on the shared LivePlayerManager
 * host, listener callbacks and analytics events. Playback state changes drive the progress bar,
 * quality icon, play and pause callbacks for content and ads, cast button setup, audio focus, and
 * midroll polling once content plays. State is shared through public flags on the host, such as
 * resumeFlag, isBuffering, isPaused, isStarted and isMidrollActive, which several callbacks read
 * and write. Player errors are logged, tracked and shown through host.showError. Timeline changes
 * scan the HLS playlist for CUE-OUT and CUE-IN tags and can start an "ad_scte" midroll through
 * host.handlePollingResponse.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastState;
import analytics.AnalyticsManager;
import app.listeners.EventNameBuilder;
import app.screen.OrientationListener;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds only references; all mutable playback state lives on the host, so every callback here sees
 * the flags the others set.
 */
public final class LivePlayerEventListener implements Player.Listener {
    public final Context context;
    public final String channelName;
    public final SimpleExoPlayer player;
    public final PlayerView playerView;
    /**
     * The manager whose public views (progressBar, castButton, liveButton, qualityIcon) and flags
     * this listener reads and changes directly.
     */
    public final LivePlayerManager host;

    public LivePlayerEventListener(LivePlayerManager host, String channelName,
                                SimpleExoPlayer player, PlayerView playerView,
                                Context context) {
        this.host = host;
        this.channelName = channelName;
        this.player = player;
        this.playerView = playerView;
        this.context = context;
    }

    /**
     * Subtitle cues are accepted and dropped.
     */
    @Override
    public void onCues(@NonNull List<Cue> cues) {

    }

    /**
     * Timed metadata is dropped; SCTE-35 breaks are found from playlist tags in onTimelineChanged
     * instead.
     */
    @Override
    public void onMetadata(@NonNull Metadata metadata) {
    }

    /**
     * Runs four stages in order, each in its own try block so an exception in one stage still lets
     * the later ones run: UI and listener callbacks, first-play setup with midroll polling,
     * live-button colouring, then per-state analytics.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        String LOG_TAG = LivePlayerManager.LOG_TAG;
        Log.d(LOG_TAG, "onPlayerStateChanged");
        try {
            // The whole first stage is skipped when no OrientationListener is registered.
            OrientationListener listener = LivePlayerManager.getListenerSynchronized();
            if (listener != null) {
                try {
                    if (state == Player.STATE_IDLE) {
                        // An IDLE player during a midroll clears both the midroll loading view and
                        // the spinner; outside a midroll IDLE changes nothing here.
                        if (host.isMidrollActive) {
                            host.hideMidrollLoading();
                            if (host.progressBar != null) {
                                host.hideProgressBar();
                                host.isProgressShown = false;
                            }
                        }
                    } else if (state == Player.STATE_BUFFERING) {
                        AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", "buffer", "", 1);
                        // While a VMAP midroll is active, buffering hides the spinner; in any
                        // other case only isProgressShown is set to true, and the bar itself is
                        // not shown by this method.
                        if (host.isMidrollActive && LivePlayerManager.getChannel(channelName) != null
                                && host.getChannel(channelName).getIsVmap()) {
                            if (host.progressBar != null) {
                                host.hideProgressBar();
                                host.isProgressShown = false;
                            }
                        } else if (host.progressBar != null) {
                            host.isProgressShown = true;
                        }
                    } else if (state == Player.STATE_READY) {
                        host.hideProgressBar();
                        host.isProgressShown = false;
                        // The quality icon is revealed only when the channel is known and has
                        // settings enabled.
                        if (LivePlayerManager.getChannel(channelName) != null && host.getChannel(channelName).getEnableSettings()) {
                            host.qualityIcon.setVisibility(View.VISIBLE);
                        }
                    } else if (state == Player.STATE_ENDED) {
                        AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", "end", "", 1);
                    }

                    LivePlayerManager.getListenerSynchronized().onMuteToggled();

                    // Play and pause callbacks are sent only for content, never during an ad; any
                    // content state other than READY-and-playing reports a pause, so BUFFERING
                    // with content sends onPlayerPause.
                    if (state == Player.STATE_READY && player != null
                            && player.isPlaying() && !player.isPlayingAd()) {
                        host.isPaused = false;
                        if (LivePlayerManager.getListenerSynchronized() != null) {
                            LivePlayerManager.getListenerSynchronized().onPlayerPlay();
                        }
                    } else if (player != null && !player.isPlayingAd()) {
                        if (LivePlayerManager.getListenerSynchronized() != null) {
                            LivePlayerManager.getListenerSynchronized().onPlayerPause();
                        }
                    }

                    // Ad callbacks mirror the content ones: a READY, playing ad clears isPaused
                    // and sends onPlayerAdPlay, while any other state during an ad sends
                    // onPlayerAdPause.
                    if (player != null && state == Player.STATE_READY &&
                            player.isPlaying() && player.isPlayingAd()) {
                        host.isPaused = false;
                        host.hideProgressBar();
                        if (LivePlayerManager.getListenerSynchronized() != null) {
                            LivePlayerManager.getListenerSynchronized().onPlayerAdPlay();
                        }
                    } else if (player != null && player.isPlayingAd()) {
                        if (LivePlayerManager.getListenerSynchronized() != null) {
                            LivePlayerManager.getListenerSynchronized().onPlayerAdPause();
                        }
                    }

                } catch (Exception e) {
                    Log.d(LOG_TAG, "onPlayerStateChanged: " + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Without a player instance the host falls back to resumeAfterPreRollFail for this
            // channel.
            if (player == null) {
                host.resumeAfterPreRollFail(context, channelName);

            } else {
                try {
                    // First-play setup runs only for READY, playing content while resumeFlag is
                    // false; it sets resumeFlag to true, so later READY events skip it until
                    // something on the host clears the flag.
                    if (!player.isPlayingAd()
                            && player.isPlaying() && !host.resumeFlag && state == Player.STATE_READY) {
                        host.hideProgressBar();

                        // The duration in milliseconds is reported as whole seconds, for example
                        // 125400 ms becomes 125 for the totalLiveWatchDurationSecs event.
                        long durationMs = LivePlayerManager.exoPlayer.getDuration();
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        unit.toMinutes(durationMs);
                        long secondsLive = unit.toSeconds(durationMs);
                        String totalLiveWatchDurationSecsTag = "totalLiveWatchDurationSecs_" + channelName;
                        AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", totalLiveWatchDurationSecsTag, channelName, secondsLive);

                        // Here isBuffering marks that a play event was already sent: the first
                        // pass sends play_<channel> and sets it, and later passes send resume.
                        if (!host.isBuffering) {
                            String playerTag = "play_" + channelName;
                            AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", playerTag, channelName, 1);
                            host.isBuffering = true;
                        } else {
                            AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", "resume", "", 1);
                        }

                        Log.d(LOG_TAG, "LiveTV Play");
                        host.resumeFlag = true;
                        playerView.setUseController(true);

                        // Records where content playback started before audio focus is requested.
                        host.playStartOffset = player.getCurrentPosition();
                        host.requestAudioFocus(context);

                        if (host.progressBar != null) {
                            host.hideProgressBar();
                            host.isProgressShown = false;
                        }

                        playerView.showController();
                        if (host.castButton != null) {
                            Log.d(LOG_TAG, "LiveTV Play mExoCastIcon");
                            // Binds the cast button to a media route; it is shown at once when
                            // devices are available.
                            CastButtonFactory.setUpMediaRouteButton(context, host.castButton);
                            if (host.castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                                host.castButton.setVisibility(View.VISIBLE);
                                Log.d(LOG_TAG, "LiveTV Play mExoCastIcon" + host.castContext.getCastState());
                            }
                            // When the cast state later changes to one with devices, the button is
                            // made visible; this listener never hides it.
                            host.castContext.addCastStateListener(castState -> {
                                if (castState != CastState.NO_DEVICES_AVAILABLE && host.castButton != null) {
                                    host.castButton.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                    // Midroll polling starts only for READY, playing content on a normal network
                    // with no active midroll, for a known channel whose midroll ad tags are not
                    // disabled.
                    if (!player.isPlayingAd() &&
                            player.isPlaying() && state == Player.STATE_READY &&
                            !host.isSlowNetwork && !host.isMidrollActive
                            && LivePlayerManager.getChannel(channelName) != null &&
                            !LivePlayerManager.getChannel(channelName).getDisableMidrollAdtags()) {

                        // The isPolling and isPaused checks keep a second poller from starting and
                        // stop polling from beginning while paused; 15000 is passed through as the
                        // third argument.
                        if (!host.isPolling && !host.isPaused) {
                            host.startPollingForMidroll(player, channelName, 15000);
                        }

                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "onPlayerStateChanged: " + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the first two stages whatever their outcome.
        host.updateQualityButton();

        try {
            if (host.liveButton != null) {

                // Position and duration are cut to whole seconds and compared; within 30 seconds
                // of the end counts as live. For example, duration 3600000 ms and position 3575000
                // ms give 25, so the red drawable is used; position 3500000 ms gives 100, so the
                // grey one is used.
                long currentPosition = player.getCurrentPosition() / 1000;
                long durationSec = player.getDuration() / 1000;
                long diff = durationSec - currentPosition;

                if (diff <= 30) {
                    host.liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle, 0, 0, 0);
                    host.liveButton.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    host.liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_grey_circle, 0, 0, 0);
                    host.liveButton.setTextColor(Color.parseColor("#B6B6B6"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A second analytics pass, independent of the first stage, again reports watch duration
        // and play or resume on READY, but keyed by isStarted instead of isBuffering and named
        // through EventNameBuilder.
        if (state == Player.STATE_READY) {
            host.hideProgressBar();
            long duration = LivePlayerManager.exoPlayer.getDuration();
            TimeUnit Millsconds = TimeUnit.MILLISECONDS;
            Millsconds.toMinutes(duration);
            long totalLiveWatchDurationSecs = Millsconds.toSeconds(duration);
            String totalLiveWatchDurationSecsString = "totalLiveWatchDurationSecs_" + channelName;
            AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), totalLiveWatchDurationSecsString, channelName, totalLiveWatchDurationSecs);
            // isStarted is set by BUFFERING below, so a READY after buffering reports resume and
            // clears it; otherwise play_<channel> is sent.
            if (host.isStarted) {
                host.isStarted = false;
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), "resume", "", 1);
            } else {
                String playerTag = "play_" + channelName;
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), playerTag, channelName, 1);
            }
        }
        // Clearing isStarted on ENDED makes the next READY count as a fresh play.
        if (state == Player.STATE_ENDED) {
            host.isStarted = false;
            AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), "end", "", 1);

        }
        // Buffering is tracked as a pause and marks the next READY as a resume.
        if (state == Player.STATE_BUFFERING) {
            host.isStarted = true;
            AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), "pause", "", 1);
        }

    }


    /**
     * Each loading change, true or false, sends one playerLoad event before the default handling.
     */
    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), "playerLoad", "", 1);
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    /**
     * Repeats the first-play setup from onPlaybackStateChanged when content, not an ad, is playing
     * and resumeFlag is still false; unlike that path it records no playStartOffset and starts no
     * midroll polling.
     */
    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
        String LOG_TAG = LivePlayerManager.LOG_TAG;

        Log.d(LOG_TAG, "inside onPositionDiscontinuity and isLivePlaying: " + host.isContentPlaying);
        try {
            SimpleExoPlayer player = this.player;
            if (player != null) {
                if (!player.isPlayingAd() && player.isPlaying() && !host.resumeFlag) {


                    if (host.progressBar != null) {
                        host.hideProgressBar();
                        host.isProgressShown = false;
                    }
                    long duration = LivePlayerManager.exoPlayer.getDuration();
                    TimeUnit Millsconds = TimeUnit.MILLISECONDS;
                    Millsconds.toMinutes(duration);
                    long totalLiveWatchDurationSecs = Millsconds.toSeconds(duration);
                    String totalLiveWatchDurationSecsString = "totalLiveWatchDurationSecs_" + channelName;
                    AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", totalLiveWatchDurationSecsString, channelName, totalLiveWatchDurationSecs);
                    // As in onPlaybackStateChanged, isBuffering decides between a first
                    // play_<channel> event and a resume event.
                    if (!host.isBuffering) {
                        String playerTag = "play_" + channelName;
                        AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", playerTag, channelName, 1);
                        host.isBuffering = true;
                    } else {
                        AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", "resume", "", 1);
                    }
                    Log.d(LOG_TAG, "LiveTV Play");
                    // Setting resumeFlag here also stops onPlaybackStateChanged from running its
                    // own first-play setup afterwards.
                    host.resumeFlag = true;
                    playerView.setUseController(true);
                    host.requestAudioFocus(context);
                    playerView.showController();

                    if (host.castButton != null) {
                        CastButtonFactory.setUpMediaRouteButton(context,
                                host.castButton);
                        if (host.castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                            host.castButton.setVisibility(View.VISIBLE);
                        }
                        // This cast listener also hides the button when no devices remain, so the
                        // button follows device availability both ways.
                        host.castContext.addCastStateListener(state -> {
                            if (state != CastState.NO_DEVICES_AVAILABLE) {
                                if (host.castButton != null) {
                                    host.castButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (host.castButton != null) {
                                    host.castButton.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            } else {

                // With no player instance the host resumes as after a failed preroll.
                host.resumeAfterPreRollFail(context, channelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Every error notifies onSeekForward, may be tracked, and then shows an error view chosen by
     * error code.
     */
    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        String LOG_TAG = LivePlayerManager.LOG_TAG;
        try {

            Log.d(LOG_TAG, "error.type: " + error.getErrorCodeName() + " with message: " + error.getMessage());
            // The registered listener hears onSeekForward before any logging or error display.
            if (LivePlayerManager.getListenerSynchronized() != null) {
                LivePlayerManager.getListenerSynchronized().onSeekForward();
            }
            error.getMessage();
            // Errors are tracked only when playerErrorEnable is false, the host reports a network
            // connection, and the code is not a network connection failure; the numeric error code
            // is sent as the event value.
            if (!EvvolinConstants.playerErrorEnable && host.isNetworkConnected && !error.getErrorCodeName().equals("ERROR_CODE_IO_NETWORK_CONNECTION_FAILED")) {
                AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", "playerError_", error.getMessage(), error.errorCode);
            }
            // The five listed codes show the channel's configured message with "\n(TYPE_SOURCE)"
            // appended, for example "Stream unavailable" becomes "Stream
            // unavailable\n(TYPE_SOURCE)"; a missing or empty message, or any other code, passes
            // "" to showError.
            switch (error.errorCode) {
                case PlaybackException.ERROR_CODE_UNSPECIFIED:
                    Log.d(LOG_TAG, "TYPE_UNSPECIFIED: " + error.getLocalizedMessage());
                    if (host.getChannel(channelName) != null && host.getChannel(channelName).getPlayerErrorMessage() != null && !host.getChannel(channelName).getPlayerErrorMessage().isEmpty()) {
                        host.showError(context, playerView, channelName, host.getChannel(channelName).getPlayerErrorMessage() + "\n(TYPE_SOURCE)");
                    } else {
                        host.showError(context, playerView, channelName, "");
                    }
                    break;
                case PlaybackException.ERROR_CODE_REMOTE_ERROR:
                    Log.d(LOG_TAG, "TYPE_REMOTE: " + error.getLocalizedMessage());
                    if (host.getChannel(channelName) != null && host.getChannel(channelName).getPlayerErrorMessage() != null && !host.getChannel(channelName).getPlayerErrorMessage().isEmpty()) {
                        host.showError(context, playerView, channelName, host.getChannel(channelName).getPlayerErrorMessage() + "\n(TYPE_SOURCE)");
                    } else {
                        host.showError(context, playerView, channelName, "");
                    }
                    break;
                case PlaybackException.ERROR_CODE_TIMEOUT:
                    Log.d(LOG_TAG, "TYPE_TIMEOUT: " + error.getLocalizedMessage());
                    if (host.getChannel(channelName) != null && host.getChannel(channelName).getPlayerErrorMessage() != null && !host.getChannel(channelName).getPlayerErrorMessage().isEmpty()) {
                        host.showError(context, playerView, channelName, host.getChannel(channelName).getPlayerErrorMessage() + "\n(TYPE_SOURCE)");
                    } else {
                        host.showError(context, playerView, channelName, "");
                    }
                    break;
                case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
                    Log.d(LOG_TAG, "TYPE_SOURCE: " + error.getLocalizedMessage());
                    if (host.getChannel(channelName) != null && host.getChannel(channelName).getPlayerErrorMessage() != null && !host.getChannel(channelName).getPlayerErrorMessage().isEmpty()) {
                        host.showError(context, playerView, channelName, host.getChannel(channelName).getPlayerErrorMessage() + "\n(TYPE_SOURCE)");
                    } else {
                        host.showError(context, playerView, channelName, "");
                    }
                    break;

                case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                    Log.d(LOG_TAG, "TYPE_BAD_HTTP_STATUS: " + error.getLocalizedMessage());
                    if (host.getChannel(channelName) != null && host.getChannel(channelName).getPlayerErrorMessage() != null && !host.getChannel(channelName).getPlayerErrorMessage().isEmpty()) {
                        host.showError(context, playerView, channelName, host.getChannel(channelName).getPlayerErrorMessage() + "\n(TYPE_SOURCE)");
                    } else {
                        host.showError(context, playerView, channelName, "");
                    }
                    break;
                // Codes not listed above always pass "" without checking the channel's message.
                default:
                    Log.d(LOG_TAG, "Some Error with Player " + error.getMessage());
                    host.showError(context, playerView, channelName, "");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for an active SCTE-35 break around the playhead each time the timeline changes.
     */
    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
        HlsManifest hlsManifest;
        try {
            // Stops early when there is no manifest, the channel is unknown, or its
            // enableMidrollVia lacks "scte35"; the cast sits inside the try, so a manifest that is
            // not HLS ends the method.
            Object currentManifest = LivePlayerManager.exoPlayer.getCurrentManifest();
            if (currentManifest == null)
                return;
            if (host.getChannel(channelName) == null)
                return;
            if (!host.getChannel(channelName).getEnableMidrollVia().contains("scte35"))
                return;

            hlsManifest = (HlsManifest) currentManifest;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Compares segment start times in microseconds with the playhead in milliseconds times
            // 1000, so a playhead at 42000 ms is 42000000 µs.
            for (int i = 0; i < hlsManifest.mediaPlaylist.segments.size(); i++) {
                try {
                    // First segment ahead of the playhead decides whether an SCTE-35 midroll starts
                    if (hlsManifest.mediaPlaylist.segments.get(i).relativeStartTimeUs > LivePlayerManager.exoPlayer.getCurrentPosition() * 1000L) {
                        // The tags are searched as one string split on "#EXTINF", and the index of
                        // the first chunk holding each cue is then used as a segment index below.
                        if (hlsManifest.mediaPlaylist.tags.toString().contains("CUE-OUT")) {

                            String[] parts = hlsManifest.mediaPlaylist.tags.toString().split("#EXTINF");
                            int cueOutIndex = -1;
                            for (int j = 0; j < parts.length; j++) {
                                if (parts[j].contains("CUE-OUT")) {
                                    cueOutIndex = j;
                                    break;
                                }
                            }
                            parts = hlsManifest.mediaPlaylist.tags.toString().split("#EXTINF");
                            int cueInIndex = -1;
                            for (int j = 0; j < parts.length; j++) {
                                if (parts[j].contains("CUE-IN")) {
                                    cueInIndex = j;
                                    break;
                                }
                            }
                            // Stops when the CUE-OUT sits before segment 0, or when the first
                            // CUE-IN is at or before it (that break has ended). For example,
                            // cueOut 3 with cueIn 5 or -1 continues, while cueOut 5 with cueIn 3
                            // returns.
                            if (cueOutIndex == 0 || cueInIndex > 0 && cueInIndex <= cueOutIndex) {
                                return;
                            }
                            // A midroll starts when the segment before the playhead began at or
                            // after the CUE-OUT segment and, if a CUE-IN exists after index 0,
                            // before it. For example, with CUE-OUT at segment 3 starting at 30 s,
                            // CUE-IN at segment 6 at 60 s, and the previous segment at 40 s,
                            // "ad_scte" is sent.
                            long previousStartUs = hlsManifest.mediaPlaylist.segments.get(i - 1).relativeStartTimeUs;
                            if (previousStartUs >= hlsManifest.mediaPlaylist.segments.get(cueOutIndex).relativeStartTimeUs
                                    && (cueInIndex <= 0
                                    || hlsManifest.mediaPlaylist.segments.get(i - 1).relativeStartTimeUs < hlsManifest.mediaPlaylist.segments.get(cueInIndex).relativeStartTimeUs)) {
                                host.handlePollingResponse("ad_scte", LivePlayerManager.exoPlayer, channelName);
                                return;
                            }
                        }
                        // The first segment ahead of the playhead always ends the scan, whether or
                        // not a cue matched, so each timeline change checks at most one position.
                        return;
                    }
                } catch (Exception e) {
                    // An exception for one segment is printed and the loop moves on to the next
                    // index.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
