/*
 * Keeps the UI, the shared flags, the notification and analytics in step with the static
 * ExoPlayer's state, and reports playback errors. onPlaybackStateChanged first adjusts the
 * progress bar for each state: buffering shows it, ready and idle hide it, and ended releases the
 * player. A second check then splits READY from every other state. READY marks
 * AudioLivePlayerManager.playing true, clears audioOnlyActive and posts the playing notification.
 * Any other state clears playing and posts the paused notification unless audio-only mode is
 * active. onPlayerError reports each error to analytics and shows the controller's error view for
 * two HTTP error codes.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.PlayerView;

import analytics.AnalyticsManager;
import app.notification.MediaNotificationBuilder;

public final class AudioLivePlayerEventListener implements Player.Listener {
    public final AudioLivePlayerManager controller;
    public final Context context;
    
    public final PlayerView playerView;
    /**
     * Kept per listener instance and never cleared, so the play event is sent at most once while
     * this listener exists.
     */
    private boolean playTracked;

    public AudioLivePlayerEventListener(AudioLivePlayerManager controller, Context context, PlayerView playerView) {
        this.controller = controller;
        this.context = context;
        this.playerView = playerView;
    }

    public final void onLoadingChanged(boolean isLoading) {
        Log.d(AudioLivePlayerManager.TAG, "onLoadingChanged: isLoading :: " + isLoading);
    }

    public final void onPlaybackStateChanged(int playbackState) {
        Log.d(AudioLivePlayerManager.TAG, "inside onPlayerStateChanged  playbackState: " + playbackState);
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                if (controller.progressBar != null) {
                    controller.progressBar.setVisibility(View.VISIBLE);
                }
            } else if (playbackState == Player.STATE_READY) {
                // Reads the flag as it stood before this callback; the block below then sets it
                // and posts the notification again.
                if (AudioLivePlayerManager.playing) {
                    new MediaNotificationBuilder(controller.context, controller.notificationManager, controller.channelId, Boolean.TRUE);
                }
                if (controller.progressBar != null) {
                    controller.progressBar.setVisibility(View.GONE);
                }
            } else if (playbackState == Player.STATE_ENDED) {
                // ENDED releases the static player but keeps the reference, so AudioLiveFocusPoller
                // keeps rescheduling. ENDED then also takes the non-READY branch below.
                if (AudioLivePlayerManager.exoPlayer != null) {
                    AudioLivePlayerManager.exoPlayer.release();
                }
            } else if (playbackState == Player.STATE_IDLE) {
                if (controller.progressBar != null) {
                    controller.progressBar.setVisibility(View.GONE);
                }
            }
            // This check is separate from the chain above, so BUFFERING and IDLE also reach the
            // else branch. A buffering spell therefore briefly marks playback as stopped and posts
            // the paused notification until READY returns.
            if (playbackState == Player.STATE_READY) {
                AudioLivePlayerManager.playing = true;
                AudioLivePlayerManager.audioOnlyActive = false;
                controller.playWhenReady = true;
                new MediaNotificationBuilder(controller.context, controller.notificationManager, controller.channelId, Boolean.TRUE);
                // Sent on this player's first READY only, not after each buffering spell, labelled
                // as channelId plus " - AUDIO" with value 1.
                if (!playTracked) {
                    playTracked = true;
                    AnalyticsManager.getInstance().trackEvent(controller.channelId + " - AUDIO", "audio play", "", 1L);
                }
                if (AudioLivePlayerManager.exoPlayer != null) {
                    AudioLivePlayerManager.exoPlayer.getCurrentPosition();
                }
            } else {
                AudioLivePlayerManager.playing = false;
                controller.playWhenReady = false;
                // audioOnlyActive is set by the notification's remove action in
                // PlaybackActionReceiver. After the user dismisses the notification, non-READY
                // states do not bring the paused notification back until the next READY clears the
                // flag.
                if (!AudioLivePlayerManager.audioOnlyActive) {
                    new MediaNotificationBuilder(controller.context, controller.notificationManager, controller.channelId, Boolean.FALSE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onRepeatModeChanged(int repeatMode) {
    }

    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    public final void onPlayerError(PlaybackException error) {
        try {
            Log.d(AudioLivePlayerManager.TAG, "error.type: " + error.getMessage() + " with message: " + error.getMessage());
            // Every error is reported first, whatever its code, passing the message and errorCode
            // to the tracker under the channel's audio label.
            AnalyticsManager.getInstance().trackEvent(controller.channelId + " - AUDIO", "audio error", error.getMessage(), error.errorCode);
            switch (error.errorCode) {
                case PlaybackException.ERROR_CODE_UNSPECIFIED:
                    Log.d(AudioLivePlayerManager.TAG, "TYPE_REMOTE: " + error.getLocalizedMessage());
                    break;
                case PlaybackException.ERROR_CODE_TIMEOUT:
                    Log.d(AudioLivePlayerManager.TAG, "TYPE_UNEXPECTED: " + error.getMessage());
                    break;
                // Only this code and the bad HTTP status code below show the controller's error
                // view; all other codes only log.
                case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
                    Log.d(AudioLivePlayerManager.TAG, "TYPE_SOURCE: " + error.getMessage());
                    controller.showError(context, playerView);
                    break;
                case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                    Log.d(AudioLivePlayerManager.TAG, "TYPE_RENDERER: " + error.getMessage());
                    controller.showError(context, playerView);
                    break;
                default:
                    Log.d(AudioLivePlayerManager.TAG, "Some Error with Player " + error.getMessage());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }
}
