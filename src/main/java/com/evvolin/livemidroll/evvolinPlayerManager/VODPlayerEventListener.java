/*
 * Receives ExoPlayer callbacks for on-demand playback and turns them into updates on the shared
 * VODPlayerManager, analytics events through AnalyticsManager, and calls to the manager's optional
 * custom listener. All timing state (buffering, seek, watch time) lives in public manager fields
 * that this listener writes directly, with -1 or 0 meaning "not started". Play/pause changes start
 * position updates once and start milestone tracking for content. Seeks produce seek analytics,
 * and playback state changes drive the loading UI, play and resume counts, the cast button, moving
 * to the next video or the replay icon. Errors are mapped by code to an on-screen message.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastState;
import com.evvolin.activity.VODFullScreenActivity;

import analytics.AnalyticsManager;
import app.listeners.VODCallbackListener;

import java.util.concurrent.TimeUnit;

/**
 * Keeps no state of its own: the view and context are used only for error display and cast setup,
 * and every flag and timestamp it reads or writes belongs to the manager.
 */
public final class VODPlayerEventListener implements Player.Listener {
    public final PlayerView playerView;
    public final Context context;
    public final VODPlayerManager videoManager;

    public VODPlayerEventListener(VODPlayerManager videoManager, PlayerView playerView, Context context) {
        this.videoManager = videoManager;
        this.playerView = playerView;
        this.context = context;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        try {
            // A loading start is paired with the next loading stop. The start is stamped when
            // loading begins. On stop the end is stamped, and both are reset to -1 only if a start
            // was recorded, so a stop with no prior start leaves bufferingEndTime set.
            // bufferingStartTime is also stamped by the buffering state in onPlaybackStateChanged,
            // so whichever of the two runs last sets the start.
            if (isLoading) {
                // Start tracking for start event
                videoManager.bufferingStartTime = System.currentTimeMillis();
            } else {
                videoManager.bufferingEndTime = System.currentTimeMillis();

                // Only compute the duration if a start was recorded
                if (videoManager.bufferingStartTime != -1) {
                    long bufferDuration = videoManager.bufferingEndTime - videoManager.bufferingStartTime;

                    // Reset the timestamps
                    videoManager.bufferingStartTime = -1;
                    videoManager.bufferingEndTime = -1;
                }
            }

            Log.d(VODPlayerManager.TAG, "onLoadingChanged: isLoading :: " + isLoading);
            if (videoManager.getExoPlayerCallBack() != null)
                videoManager.getExoPlayerCallBack().getClass();

        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so they do not propagate out of the
            // player's listener dispatch.
            e.printStackTrace();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
        videoManager.updateVideoPlayback();
        videoManager.updateplaybackLogo();
        // currentPositionFlag is set here and not cleared in this listener, so the one-second
        // delayed position read and startPlayerUpdates happen only on the first switch to playing;
        // later play/pause cycles skip them.
        if (isPlaying) {
            if (!videoManager.currentPositionFlag) {
                videoManager.currentPositionFlag = true;
                playerView.postDelayed(() -> videoManager.getCurrentPlayerPosition(), 1000);
                videoManager.startPlayerUpdates();
            }
            // Start tracking play time
            videoManager.watchStartTime = System.currentTimeMillis();
        } else {
            // Watch time builds up one playing stretch at a time, and a watchStartTime of 0 means
            // no stretch is open. Example: playing starts at 10000 ms and stops at 25000 ms, so
            // 15000 is added to totalWatchDuration. A stop with no stretch open adds nothing.
            if (videoManager.watchStartTime != 0) {
                long playedTime = System.currentTimeMillis() - videoManager.watchStartTime;
                videoManager.totalWatchDuration += playedTime;
                videoManager.watchStartTime = 0;
            }
        }

        // isContentPlay is recomputed on every play/pause change from whether an ad is playing
        // right now. onPlaybackStateChanged reads the same flag when the player becomes ready.
        if (VODPlayerManager.exoPlayer.isPlayingAd()) {
            videoManager.isContentPlay = false; // Ad is playing
            Log.d("addpaly", "addplay");
        } else {
            Log.d("addpaly", "addnot play");
            videoManager.isContentPlay = true; // Content is playing
        }

        if (videoManager.isContentPlay) {
            // Start content progress tracking
            videoManager.startTrackingMilestones(VODPlayerManager.exoPlayer);
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
        videoManager.updateVideoPlayback();
        videoManager.updateplaybackLogo();
        // Check if it's a user-initiated seek
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {

            // Handle seek start
            if (!videoManager.isSeeking) {
                // The seek start is stamped only if no seek is open. The seek fields are cleared
                // when onPlaybackStateChanged sees the ready state, so back-to-back seeks before
                // that keep the first start time.
                videoManager.isSeeking = true;
                videoManager.seekStartTime = System.currentTimeMillis();
            }

            // Replays skip only the seek count; the duration and direction events below are still
            // sent.
            if (!videoManager.isReplay) {
                AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "seek", "", 1);
            }

            // Integer division truncates toward zero. Example: old 30000 ms, new 90000 ms gives
            // (30000 - 90000) / 1000 = -60, and 60 is tracked. A jump shorter than one second
            // gives 0 and sends no event.
            long seekDuration = (oldPosition.positionMs - newPosition.positionMs) / 1000;
            long absoluteSeekDuration = Math.abs(seekDuration);
            if (absoluteSeekDuration != 0) {
                AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "seekDuration", "", absoluteSeekDuration);
            }
            // Update the previous seek position
            videoManager.previousSeekPosition = oldPosition.positionMs;

            // Direction is judged from the player's position now, not from newPosition.
            long currentPosition = VODPlayerManager.exoPlayer.getCurrentPosition();

            // Only whole seconds are reported, so a seek that lands within the first second sends
            // no seekEnd.
            if (currentPosition / 1000 != 0) {
                int seekEndSeconds = (int) currentPosition / 1000;
                AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "seekEnd", "", seekEndSeconds);
            }

            // previousSeekPosition was just set to oldPosition.positionMs, so this branch runs
            // unless that position is negative. Equal positions send neither a forward nor a
            // backward event. The field is then reset to -1.
            if (videoManager.previousSeekPosition >= 0) {

                if (currentPosition > videoManager.previousSeekPosition) {
                    // User has seeked forward
                    AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "seekForward", "", 1);
                } else if (currentPosition < videoManager.previousSeekPosition) {
                    AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "seekBackward", "", 1);
                }

                // Reset the previousSeekPosition
                videoManager.previousSeekPosition = -1;
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Hides the spinner and passes the message to the custom listener, then shows an error overlay
     * chosen by error code.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        try {


            if (videoManager.progressBar != null)
                videoManager.progressBar.setVisibility(View.GONE);
            Log.d(VODPlayerManager.TAG, "error.type: " + error.getErrorCodeName() + " with message: " + error.getMessage());
            if (videoManager.customPlayerListener != null) {
                videoManager.customPlayerListener.onPlayerError(error.getMessage());
            }

            // isPlayerSourceError works as a one-shot gate. The first "Source error" seen while it
            // is true is reported to both analytics paths and clears it, and nothing in this
            // listener sets it back.
            if (error.getMessage().equalsIgnoreCase("Source error") && videoManager.isPlayerSourceError) {
                videoManager.isPlayerSourceError = false;
                AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "playerError", error.getMessage(), error.errorCode);
                AnalyticsManager.getInstance().sendEvent(videoManager.channelId + " - VOD", "playerError", error.getMessage(), error.errorCode);

            }
            // The five listed codes follow one rule. If the stream parameters for channelId carry
            // a non-empty player error message, that message is shown with the code's label on a
            // new line; otherwise showError gets an empty string. Any other code goes straight to
            // the empty-string call.
            switch (error.errorCode) {
                case PlaybackException.ERROR_CODE_REMOTE_ERROR:
                    Log.d(VODPlayerManager.TAG, "TYPE_REMOTE: " + error.getLocalizedMessage());
                    if (videoManager.getStreamParameters(videoManager.channelId) != null && videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() != null && !videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage().isEmpty()) {
                        videoManager.showError(context, playerView, videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() + "\n(TYPE_REMOTE)");
                    } else {
                        videoManager.showError(context, playerView, "");
                    }
                    break;
                case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                    Log.d(VODPlayerManager.TAG, "TYPE_BAD_HTTP_STATUS: " + error.getLocalizedMessage());
                    if (videoManager.getStreamParameters(videoManager.channelId) != null && videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() != null && !videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage().isEmpty()) {
                        videoManager.showError(context, playerView, videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() + "\n(TYPE_BAD_HTTP_STATUS)");
                        // Leaves the method. Nothing follows the switch inside the try, so this
                        // has the same effect as break.
                        return;
                    } else {
                        videoManager.showError(context, playerView, "");
                    }
                    break;
                case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
                    Log.d(VODPlayerManager.TAG, "TYPE_SOURCE: " + error.getLocalizedMessage());
                    if (videoManager.getStreamParameters(videoManager.channelId) != null && videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() != null && !videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage().isEmpty()) {
                        videoManager.showError(context, playerView, videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() + "\n(TYPE_SOURCE)");
                    } else {
                        videoManager.showError(context, playerView, "");
                    }
                    break;
                case PlaybackException.ERROR_CODE_TIMEOUT:
                    Log.d(VODPlayerManager.TAG, "TYPE_TIMEOUT: " + error.getLocalizedMessage());
                    if (videoManager.getStreamParameters(videoManager.channelId) != null && videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() != null && !videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage().isEmpty()) {
                        videoManager.showError(context, playerView, videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() + "\n(TYPE_TIMEOUT)");
                    } else {
                        videoManager.showError(context, playerView, "");
                    }
                    break;
                case PlaybackException.ERROR_CODE_UNSPECIFIED:
                    Log.d(VODPlayerManager.TAG, "TYPE_UNSPECIFIED: " + error.getLocalizedMessage());
                    if (videoManager.getStreamParameters(videoManager.channelId) != null && videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() != null && !videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage().isEmpty()) {
                        videoManager.showError(context, playerView, videoManager.getStreamParameters(videoManager.channelId).getPlayerErrorMessage() + "\n(TYPE_UNSPECIFIED)");
                    } else {
                        videoManager.showError(context, playerView, "");
                    }
                    break;
                default:
                    Log.d(VODPlayerManager.TAG, "Some Error with Player " + error.getMessage());
                    videoManager.showError(context, playerView, "");
                    break;

            }
        } catch (Exception e) {
            // A failure while building or showing the error is printed and dropped.
            e.printStackTrace();
        }

    }

    /**
     * Reads the player's current tracks rather than the argument, takes the first video group,
     * then the first selected track in that group. Its height in pixels is reported as the quality
     * level.
     */
    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);

        Tracks currentTracks = VODPlayerManager.exoPlayer.getCurrentTracks();
        Tracks.Group videoTrackGroup = null;
        for (int i = 0; i < currentTracks.getGroups().size(); i++) {
            Tracks.Group group = currentTracks.getGroups().get(i);
            if (group.getType() == C.TRACK_TYPE_VIDEO) {
                videoTrackGroup = group;
                break;
            }
        }

        if (videoTrackGroup != null) {
            for (int i = 0; i < videoTrackGroup.length; i++) {
                if (videoTrackGroup.isTrackSelected(i)) {
                    Format selectedFormat = videoTrackGroup.getTrackFormat(i);
                    // The three quality events go out only while qualityLevelClic is true. Nothing
                    // here clears it, so every later track change while it stays set also counts
                    // as a manual switch.
                    if (videoManager.qualityLevelClic) {
                        AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "qualityLevel", "", selectedFormat.height);
                        AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "qualityLevelManual", "", selectedFormat.height);
                        AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "qualitySwitchCount", "", 1);
                    }

                    break;
                }
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Log.d(VODPlayerManager.TAG, "onPlayerStateChanged: :: " + playbackState);
        try {
            switch (playbackState) {
                // Buffering stamps the start time and passes that same time to the custom
                // listener. It counts a buffer event unless this is a replay, then shows the
                // loading indicator.
                case Player.STATE_BUFFERING:
                    videoManager.bufferingStartTime = System.currentTimeMillis();
                    if (videoManager.customPlayerListener != null)
                        videoManager.customPlayerListener.notifyBufferStart(videoManager.bufferingStartTime);
                    if (!videoManager.isReplay) {
                        AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "buffer", "", 1);
                        AnalyticsManager.getInstance().sendEvent(videoManager.channelId + " - VOD", "buffer", "", 1);
                    }
                    videoManager.showLoading();
                    break;

                case Player.STATE_READY:
                    if (videoManager.progressBar != null)
                        videoManager.progressBar.setVisibility(View.GONE);
                    if (videoManager.customPlayerListener != null)
                        videoManager.customPlayerListener.onDuration(VODPlayerManager.exoPlayer.getContentDuration());
                    Log.d(VODPlayerManager.TAG, "playing: :: " + playbackState);
                    Log.d("addpaly", "playbackState" + videoManager.isContentPlay);
                    // Milestone tracking restarts on each ready state, but only while content
                    // rather than an ad is playing.
                    if (videoManager.isContentPlay) {
                        videoManager.startTrackingMilestones(VODPlayerManager.exoPlayer);
                    }
                    // Finishes a seek that onPositionDiscontinuity began, and the custom listener
                    // receives the seek's start time. The seek fields and isSeeking are reset only
                    // when a start was recorded, so with seekStartTime at -1 isSeeking stays true.
                    if (videoManager.isSeeking) {
                        videoManager.seekEndTime = System.currentTimeMillis();
                        if (videoManager.customPlayerListener != null)
                            videoManager.customPlayerListener.notifySeekStart(videoManager.seekStartTime);
                        Log.i(VODPlayerManager.TAG, "notifySeekStart");
                        if (videoManager.seekStartTime != -1) {
                            long seekDuration = videoManager.seekEndTime - videoManager.seekStartTime;
                            videoManager.seekStartTime = -1;
                            videoManager.seekEndTime = -1;
                            videoManager.isSeeking = false;
                        }
                    }
                    break;

                case Player.STATE_ENDED:
                    // The callback's handler only touches the full-screen activity
                    if (videoManager.getExoPlayerCallBack() != null) {
                        VODFullScreenActivity activity = ((VODCallbackListener) videoManager.getExoPlayerCallBack()).activity;
                        boolean inPipMode = VODFullScreenActivity.inPipMode;
                        activity.getClass();
                    }

                    // sizeOfList - 1 is the last index. Example: with 5 videos and videoPosition
                    // 3, 4 > 3 plays the next one. At videoPosition 4 the extra view is removed
                    // and the replay icon is shown instead. videoComplete is counted in both cases
                    // and also for replays.
                    if (videoManager.sizeOfList - 1 > videoManager.videoPosition) {
                        videoManager.playNextVideo(false);

                    } else {
                        videoManager.removeExtraView();
                        videoManager.showReplayIcon();
                    }
                    AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "videoComplete", "", 1);
                    break;
            }
            if (videoManager.getExoPlayerCallBack() != null) {
                VODFullScreenActivity activity = ((VODCallbackListener) videoManager.getExoPlayerCallBack()).activity;
                boolean inPipMode = VODFullScreenActivity.inPipMode;
                activity.getClass();
            }
            // Once ready, the replay icon and extra view are cleared and the cast button is wired
            // up. The button is shown at once if a cast device is already available. Otherwise the
            // state listener shows it when one appears.
            if (playbackState == Player.STATE_READY) {
                try {
                    if (videoManager.replayImageView != null) {
                        playerView.removeView(videoManager.replayImageView);
                    }
                    videoManager.removeExtraView();

                    if (videoManager.mExoCastIcon != null && context != null && videoManager.mCastContext != null) {
                        CastButtonFactory.setUpMediaRouteButton(context, videoManager.mExoCastIcon);
                        if (videoManager.mCastContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                            videoManager.mExoCastIcon.setVisibility(View.VISIBLE);
                        }

                        // A new cast state listener is added on every ready state, so each ready
                        // registers one more on the cast context.
                        videoManager.mCastContext.addCastStateListener(state -> {
                            if (state != CastState.NO_DEVICES_AVAILABLE && videoManager.mExoCastIcon != null) {
                                videoManager.mExoCastIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Content actually playing clears playerIsPaused. Any other state while no ad is
                // playing marks isPlaying false.
                if (VODPlayerManager.exoPlayer != null && playbackState == Player.STATE_READY && VODPlayerManager.exoPlayer.isPlaying() && !VODPlayerManager.exoPlayer.isPlayingAd() && playbackState == Player.STATE_READY) {
                    videoManager.removeExtraView();
                    videoManager.playerIsPaused = false;

                    if (videoManager.getExoPlayerCallBack() != null) {
                        VODFullScreenActivity activity = ((VODCallbackListener) videoManager.getExoPlayerCallBack()).activity;
                        boolean inPipMode = VODFullScreenActivity.inPipMode;
                        activity.getClass();
                    }

                } else if (VODPlayerManager.exoPlayer != null && !VODPlayerManager.exoPlayer.isPlayingAd()) {

                    if (videoManager.getExoPlayerCallBack() != null) {
                        VODFullScreenActivity activity = ((VODCallbackListener) videoManager.getExoPlayerCallBack()).activity;
                        boolean inPipMode = VODFullScreenActivity.inPipMode;
                        activity.getClass();
                    }

                    videoManager.isPlaying = false;
                }


                if (VODPlayerManager.exoPlayer != null && playbackState == Player.STATE_READY && VODPlayerManager.exoPlayer.isPlaying() && VODPlayerManager.exoPlayer.isPlayingAd() && playbackState == Player.STATE_READY) {
                    if (videoManager.getExoPlayerCallBack() != null)
                        videoManager.getExoPlayerCallBack().getClass();

                } else if (VODPlayerManager.exoPlayer != null && VODPlayerManager.exoPlayer.isPlayingAd()) {
                    if (videoManager.getExoPlayerCallBack() != null)
                        videoManager.getExoPlayerCallBack().getClass();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Decides between resume and play. If a buffering after earlier playback set isPause,
            // this ready counts as a resume, not reported for replays, and clears the flag.
            // Otherwise it notifies the custom listener and sends a play event, including for
            // replays.
            if (playbackState == Player.STATE_READY) {
                TimeUnit unit = TimeUnit.MILLISECONDS;
                long duration = VODPlayerManager.exoPlayer.getDuration();
                int videoDurationInHours = (int) unit.toMinutes(duration);
                int videoDurationInSecond = (int) unit.toSeconds(duration);
                String channel = videoManager.channelId;

                // for resume count
                if (videoManager.isPause) {
                    videoManager.isPause = false;
                    if (!videoManager.isReplay) {
                        AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "resume", "", 1);
                        AnalyticsManager.getInstance().sendEvent(videoManager.channelId + " - VOD", "resume", "", 1);
                    }
                } else {
                    if (videoManager.customPlayerListener != null) {
                        videoManager.customPlayerListener.notifyPlay();
                    }
                    AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "play", videoManager.channelId, 1);
                    AnalyticsManager.getInstance().sendEvent(videoManager.channelId + " - VOD", "play", videoManager.channelId, 1);
                }
            }

            // For pause count: a buffering once the item has played, not the one that starts it
            if (playbackState == Player.STATE_BUFFERING && (videoManager.watchStartTime != 0 || videoManager.totalWatchDuration != 0)) {
                videoManager.isPause = true;
                if (!videoManager.isReplay) {


                }
            }
            if (playbackState == Player.STATE_READY) {
                if (VODPlayerManager.exoPlayer.getPlayWhenReady()) {

                }
            }
            // contentLoadSt is a one-shot flag. The first state change after it is set, whatever
            // the state, reports the elapsed realtime since contentLoadStartTime and clears the
            // flag. Example: a start stamped at 120000 and this call at 121500 gives 1500 ms.
            if (videoManager.contentLoadSt) {
                videoManager.contentLoadSt = false;
                long contentLoadEndTime = SystemClock.elapsedRealtime();
                long contentLoadTime = contentLoadEndTime - videoManager.contentLoadStartTime;
                AnalyticsManager.getInstance().trackEvent(videoManager.channelId + " - VOD", "contentLoadTime", "", contentLoadTime);
            }

            // Ending closes any open watch stretch and copies the total, then zeroes both fields
            // for the next item. It notifies completion, sends end and stops milestones. Clearing
            // isPause makes the next item's first ready count as a play, not a resume.
            if (playbackState == Player.STATE_ENDED) {
                videoManager.isPause = false;
                // Track play time
                if (videoManager.watchStartTime != 0) {
                    long playTime = System.currentTimeMillis() - videoManager.watchStartTime;
                    videoManager.totalWatchDuration += playTime;
                    videoManager.watchStartTime = 0;
                }

                long totalWatchDuration = videoManager.totalWatchDuration;

                // Reset for future playbacks
                videoManager.watchStartTime = 0;
                videoManager.totalWatchDuration = 0;
                if (videoManager.customPlayerListener != null) {
                    videoManager.customPlayerListener.onVideoComplete();
                }

                AnalyticsManager.getInstance().sendEvent(videoManager.channelId + " - VOD", "end", "", 1);
                videoManager.stopTrackingMilestones();

            }

            // Runs after every state change, even one that matched no branch above, unless an
            // earlier exception skipped it.
            videoManager.updateButtonVisibility();

        } catch (Exception e) {
            // An exception anywhere in the chain above is printed and ends the handler, skipping
            // every step after it, including updateButtonVisibility.
            e.printStackTrace();
        }


    }

}
