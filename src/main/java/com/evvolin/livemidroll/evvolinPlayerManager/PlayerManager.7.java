package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import analytics.AnalyticsManager;
import java.util.ArrayList;

/**
 * Drives live playback for one channel: the custom controls, fullscreen and casting, IMA pre-roll
 * ads, switching between audio and video, and midroll polling.
 */
public class PlayerManager  implements SessionAvailabilityListener {

    private String clientUrl;
    /**
     * Autoplay is on unless the client turns it off.
     */
    private boolean isDisableAdsFromClient, isAutoPlay = true, isInPIPMode, isAudioPlayingManually, isPlayedFirstTime;
    static final String TAG = PlayerManager.class.getSimpleName();
    Context context;
    /**
     * Static, so the value is shared by every PlayerManager instance.
     */
    public static boolean isVideoPlaying;
    private DefaultTrackSelector trackSelector;
    private MediaRouteSelector mSelector;
    MediaRouteButton mExoCastIcon;
    private Boolean mExoPlayerFullscreen;
    private boolean disablePip;
    TextView liveButton;
    ProgressBar progressBar;
    boolean showBufferring, pollingStarted = false;
    ImageView mStreamQualityIcon;

    private TextView dynamicTextView = null, dynamicAudioTextView;
    private ImageView gifImageView;
    AudioLivePlayerManager audioPlayerManager = null;
    String channelId, audioPlayUrl = "";
    RequestQueue queue;
    private RelativeLayout controlView;
    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;
    private LinearLayout mPlayPauseLayout;
    private ImageView exoPlayCast, exoPauseCast;
    PlayerView playerView;
    private boolean initPlayerManagerCalled;
    CustomPlayerLiveListener customPlayerLiveListener;

    private ImaAdsLoader adsLoader;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private String clientPreRollAdd;
    private long preRollDuration;
    Boolean isLivePlayEventPassed;
    private ArrayList<String> clientMidRollAdd;
    boolean prerollStarted = false;
    private static boolean fromAudioToVideo;

    Handler pollhandler;

    /**
     * Static: a single player is shared by all instances of this class.
     */
    static SimpleExoPlayer player;

    public interface CustomPlayerLiveListener {
        void notifyPlay();

        void notifyPause();

        void isAdPlayingCallback(Boolean isAdPlaying);

        void showOverlay(boolean b);

        void hideOverlay(boolean b);

        void contentStart();

        void videoLiveWatchDuration(int i);

        void getLiveUrl(String url);

        void onLandScape();

        void onPortrait();

        void isAdStart(boolean b);

        void isAdEnd(boolean b);

        void isAdSkip(boolean b);

        void adError();
    }

    private void autoPlayOnInternetConnection() {
        // Pauses or resumes playback when the connection state changes
        EvvolinNetworkManager.from(context)
                .monitor(this::onNetworkStatusChanged);
    }

    /**
     * The optional pre-roll and midroll values are logged only when they are set.
     */
    private void logPrint() {
        Log.i("Client Url Live", clientUrl);
        if (clientPreRollAdd != null) {
            Log.i("Client preRollAdd Live", clientPreRollAdd);
        }
        if (clientMidRollAdd != null) {
            Log.i("Client midRollAdd Live", clientMidRollAdd.toString());
        }
        Log.i("ImplementationDate Live", EvvolinConstants.sdkImplementationDate);
        Log.i("Client disable add Live", isDisableAdsFromClient + "");
        Log.i("Client Auto Play Live", isAutoPlay + "");
    }

    /**
     * Caches the selector's current parameters. Does nothing while no track selector exists.
     */
    private void updateTrackSelectorParameters() {
        try {
            if (trackSelector != null) {
                trackSelectorParameters = trackSelector.getParameters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the custom controller inside playerView: play and pause, the live badge, cast, quality
     * and fullscreen. Any exception is logged and sent through setErrorCallBack instead of being
     * thrown.
     */
    private void initFullScreenButton(Context context, PlayerView playerView, FrameLayout container, SimpleExoPlayer player) {
        try {
            Log.d(TAG, "inside initFullScreenButton: " + this.playerView);
            this.playerView = playerView;
            controlView = this.playerView.findViewById(R.id.custom_controller);
            Log.d(TAG, "inside initFullScreenButton - 1 controlView: " + controlView);
            mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            mPlayPauseLayout = controlView.findViewById(R.id.playPause);
            ImageButton exoPlayPlayer = controlView.findViewById(R.id.exo_play);
            ImageButton exoPausePlayer = controlView.findViewById(R.id.exo_pause);
            liveButton = controlView.findViewById(R.id.live_button);
            liveButton.setVisibility(View.VISIBLE);

            // ARGB colour: alpha 0x66 is 102 of 255, about 40% opaque black behind the controls.
            controlView.setBackgroundColor(Color.parseColor("#66000000"));
            // Keeps the controller visible during ads. It hides 3000 ms after being shown, or when
            // the view is touched.
            this.playerView.setControllerHideDuringAds(false);
            this.playerView.setControllerShowTimeoutMs(3000);
            this.playerView.setControllerHideOnTouch(true);

            exoPlayCast = controlView.findViewById(R.id.play_cast);
            exoPlayCast.setVisibility(View.GONE);
            exoPauseCast = controlView.findViewById(R.id.pause_cast);
            exoPauseCast.setVisibility(View.GONE);

            exoPlayPlayer.setOnClickListener(new PlayClickListener(this, player, context));
            exoPausePlayer.setOnClickListener(new PauseClickListener(this));
            // Visibility 0 is View.VISIBLE. A shown controller calls showOverlay(true), and any
            // other state calls hideOverlay(false).
            this.playerView.setControllerVisibilityListener(i -> {
                if (i == 0) {
                    if (customPlayerLiveListener != null) {
                        customPlayerLiveListener.showOverlay(true);
                    }
                } else {
                    if (customPlayerLiveListener != null) {
                        customPlayerLiveListener.hideOverlay(false);
                    }
                }
            });
            controlView.setElevation(48.0f);

            // The cast button is shown only when the stream parameters enable casting. Otherwise
            // the field is set to null, so later code that null-checks mExoCastIcon leaves it
            // alone.
            if (getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableCastPlayer()) {
                mExoCastIcon = controlView.findViewById(R.id.exo_cast_icon);
                mExoCastIcon.setVisibility(View.VISIBLE);
                mExoCastIcon.setRouteSelector(mSelector);
            } else {
                mExoCastIcon = controlView.findViewById(R.id.exo_cast_icon);
                mExoCastIcon.setVisibility(View.GONE);
                mExoCastIcon = null;
            }
            mStreamQualityIcon = controlView.findViewById(R.id.stream_quality_icon);
            if (getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableSettings()) {
                mStreamQualityIcon.setVisibility(View.VISIBLE);
            } else {
                mStreamQualityIcon.setVisibility(View.GONE);
            }
            TextView duration = controlView.findViewById(R.id.exo_duration);
            DefaultTimeBar seekBar = controlView.findViewById(R.id.exo_progress);
            TextView position = controlView.findViewById(R.id.exo_position);

            mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_frameLayout);
            // Jumps back to the live edge only when playback is more than 30 seconds behind. It
            // then restores the red dot and white text of the live badge.
            liveButton.setOnClickListener(view1 -> {
                if (player != null && !isPlayerLive(player)) {
                    player.seekToDefaultPosition();
                    liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle, 0, 0, 0);
                    liveButton.setTextColor(Color.parseColor("#FFFFFF"));
                }
            });
            duration.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the time bar still takes its space in the controller
            // layout.
            seekBar.setVisibility(View.INVISIBLE);
            position.setVisibility(View.GONE);

            updateButtonVisibility();

            mStreamQualityIcon.setOnClickListener(v -> {
                setVideoQualitySelector();
            });
            if (getAllStreamParameters(channelId) != null) {
                getAllStreamParameters(channelId).getAudioOnPlayer();
            }
            // Toggles fullscreen. Opening needs a player, while closing always runs. Each
            // direction then rereads the screen size and applies the matching orientation.
            mFullScreenButton.setOnClickListener(v -> {
                if (!mExoPlayerFullscreen) {
                    if (player != null) {
                        openFullscreenDialog(context, container);
                        getScreenDimensions(context);
                        getOrientaion(context, Configuration.ORIENTATION_LANDSCAPE);
                    }
                } else {
                    closeFullScreenMode(context, this.playerView, container);
                    getScreenDimensions(context);
                    getOrientaion(context, Configuration.ORIENTATION_PORTRAIT);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Exception in initFullScreenButton with message: " + e.getMessage());
            setErrorCallBack(e);
            e.printStackTrace();
        }
    }

    /**
     * Treats the stream as live when the position is within 30 seconds of the end. Both values are
     * whole seconds, truncated from milliseconds: a duration of 3,600,900 ms and a position of
     * 3,575,400 ms give 3600 - 3575 = 25, which counts as live. An unknown duration is reported by
     * ExoPlayer as a large negative value, so the difference is negative and the result is also
     * true.
     */
    final boolean isPlayerLive(SimpleExoPlayer player) {
        long maxOffsetSeconds = (player.getDuration() / 1000);
        long currentOffsetSeconds = player.getCurrentPosition() / 1000;
        return maxOffsetSeconds - currentOffsetSeconds <= 30;
    }

    /**
     * Switches from audio-only back to video. It marks video as playing and clears the
     * manual-audio flag before the player manager is initialised again.
     */
    private void playVideoFromAudio(Context context) {
        Log.d(TAG, "inside playVideoFromAudio");
        resetOnCasting();
        fromAudioToVideo = true;
        mFullScreenIcon.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.VISIBLE);
        isVideoPlaying = true;
        // Cleared before initPlayerManager is called, so that call sees the manager as not yet
        // initialised.
        initPlayerManagerCalled = false;
        isAudioPlayingManually = false;
        initPlayerManager(playerView, context, channelId);
        hideLoader();
        showBufferring = false;
        // The GIF and the audio label are removed in separate try blocks, so a failure removing
        // one does not skip the other. Each field is set to null once its view is removed.
        try {
            if (gifImageView != null) {
                playerView.removeView(gifImageView);
                gifImageView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (dynamicAudioTextView != null) {
                playerView.removeView(dynamicAudioTextView);
                dynamicAudioTextView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerView.setControllerShowTimeoutMs(3000);
        playerView.showController();
        // Reset so the next playback is handled as a first play again.
        isPlayedFirstTime = false;
        if (mStreamQualityIcon != null && getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableSettings()) {
            mStreamQualityIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches from video to audio-only. The video player is stopped and every video-only control
     * is hidden before the AudioOnlyPlayer is created at the end.
     */
    private void playAudioFromVideo(Context context, boolean isFromPIP) {
        Log.d(TAG, "inside playAudioFromVideo");
        if (progressBar != null) {
            hideLoader();
            showBufferring = false;
        }
        hideMidrollLoading();
        if (dynamicTextView != null) {
            dynamicTextView.setVisibility(View.GONE);
        }
        if (player != null) {
            player.stop();
        }

        showGif(context, false);
        setDynamicAudioTextView(context);
        // Uses the stored context, not the parameter, and the player view's overlay frame as the
        // container.
        closeFullScreenMode(this.context, playerView, playerView.getOverlayFrameLayout());
        liveButton.setVisibility(View.GONE);

        if (mExoCastIcon != null) {
            mExoCastIcon.setVisibility(View.GONE);
        }
        if (mStreamQualityIcon != null) {
            mStreamQualityIcon.setVisibility(View.GONE);
        }
        // Video state flags are set only after the UI has been switched to audio.
        resetOnCasting();
        isVideoPlaying = false;
        isAudioPlayingManually = true;
        audioPlayerManager = new AudioLivePlayerManager(context, playerView, channelId, isFromPIP, audioPlayUrl);
    }

    private void initFullScreenDialog(Context context) {
        Log.d(TAG, "inside initFullScreenDialog");
        FrameLayout mFullScreenDialog = new FrameLayout(context);
        mFullScreenDialog.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.TOP));
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags as they are.
     * The attributes must be written back with setAttributes to take effect.
     */
    private void setFullscreen(boolean fullscreen, Activity activity) {
        Log.d(TAG, "inside setFullscreen");
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (fullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }

    /**
     * Builds the IMA loader for the pre-roll and maps its events to analytics and listener
     * callbacks. Every event branch catches its own exceptions, so one failing callback does not
     * stop the others.
     */
    private void prerollAdsListener(SimpleExoPlayer player, Context context, String assetKey) {
        try {
            prerollStarted = false;
            Log.d(TAG, "inside prerollAdsListener");
            AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adRequest", "", 1);
            adsLoader = new ImaAdsLoader.Builder(context)
                    .setAdPreloadTimeoutMs(50000)
                    .setAdErrorListener(adErrorEvent -> {
                                prerollStarted = false;
                                AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adError", adErrorEvent.getError().getMessage() + "", 1);
                                AnalyticsManager.getInstance().sendEvent(assetKey + " - LIVE", "adError", adErrorEvent.getError().getMessage() + "", 1);
                                if (customPlayerLiveListener != null) {
                                    customPlayerLiveListener.adError();
                                }
                                try {
                                    Log.e(TAG, "Pre-roll Ad Error Event:" + adErrorEvent.getError().getMessage());
                                    resumeAfterPreRollFail(context, assetKey);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                    )
                    .setAdEventListener(
                            adEvent -> {
                                try {
                                    // Progress ticks arrive repeatedly during an ad, so they
                                    // return before the switch and none of its branches runs for
                                    // them.
                                    if (adEvent.getType() == AdEvent.AdEventType.AD_PROGRESS) {
                                        return;
                                    }
                                    switch (adEvent.getType()) {
                                        // Releases the loader after the last ad. The null check
                                        // matters because the loader is assigned only after
                                        // build() returns.
                                        case ALL_ADS_COMPLETED:
                                            try {
                                                if (adsLoader != null) {
                                                    adsLoader.release();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case SKIPPED:
                                            try {
                                                AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adSkip", "", 1);
                                                AnalyticsManager.getInstance().sendEvent(assetKey + " - LIVE", "adSkip", "", 1);
                                                prerollStarted = false;
                                                if (customPlayerLiveListener != null) {
                                                    customPlayerLiveListener.isAdSkip(prerollStarted);
                                                    customPlayerLiveListener.isAdPlayingCallback(prerollStarted);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case TAPPED:
                                            AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adClick", "", 1);
                                        // TAPPED has no break, so a tap logs adClick and then also
                                        // runs this branch to hide the loader.
                                        case CLICKED:
                                            if (progressBar != null) {
                                                hideLoader();
                                                showBufferring = false;
                                            }
                                            break;
                                        case COMPLETED:
                                            try {
                                                AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adComplete", "", 1);
                                                AnalyticsManager.getInstance().sendEvent(assetKey + " - LIVE", "adComplete", "", 1);
                                                prerollStarted = false;
                                                if (getExoPlayerCallBack() != null) {
                                                    getExoPlayerCallBack().onComplete();
                                                }
                                                if (customPlayerLiveListener != null) {
                                                    customPlayerLiveListener.isAdEnd(prerollStarted);
                                                    customPlayerLiveListener.isAdPlayingCallback(prerollStarted);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        // Content is about to pause for the ad, so this stores how
                                        // far the content had played before the ad starts and
                                        // shows the buffering spinner.
                                        case CONTENT_PAUSE_REQUESTED:
                                            try {
                                                isLivePlayEventPassed = false;
                                                prerollStarted = false;
                                                if (player != null) {
                                                    preRollDuration = getPlayerPlayedDuration(player);
                                                }
                                                if (progressBar != null) {
                                                    progressBar.setVisibility(View.VISIBLE);
                                                    showBufferring = true;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case AD_BREAK_ENDED:
                                            prerollStarted = false;
                                            showBufferring = false;
                                            if (customPlayerLiveListener != null) {
                                                customPlayerLiveListener.isAdPlayingCallback(false);
                                            }
                                            break;
                                        case STARTED:
                                            try {
                                                prerollStarted = true;
                                                if (getExoPlayerCallBack() != null) {
                                                    getExoPlayerCallBack().onAdStart();
                                                }
                                                if (customPlayerLiveListener != null) {
                                                    customPlayerLiveListener.isAdStart(prerollStarted);
                                                    customPlayerLiveListener.isAdPlayingCallback(prerollStarted);
                                                }
                                                // Once an ad has started, the stored content
                                                // position is cleared to 0.
                                                preRollDuration = 0;
                                                Log.d(TAG, "PREROLL ADSTARTED");
                                                AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adStart", "", 1);
                                                AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adImpression", "", 1);
                                                AnalyticsManager.getInstance().sendEvent(assetKey + " - LIVE", "adImpression", "", 1);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        // The player stays paused here instead of resuming, and
                                        // picture-in-picture is switched off.
                                        case CONTENT_RESUME_REQUESTED:
                                            try {
                                                if (player != null) {
                                                    player.setPlayWhenReady(false);
                                                }
                                                disablePip = true;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case PAUSED:
                                            AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adPaused", "", 1);
                                            AnalyticsManager.getInstance().sendEvent(assetKey + " - LIVE", "adPaused", "", 1);
                                            break;
                                        case RESUMED:
                                            AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adResumed", "", 1);
                                            AnalyticsManager.getInstance().sendEvent(assetKey + " - LIVE", "adResumed", "", 1);
                                            break;
                                        case FIRST_QUARTILE:
                                            AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "firstQuartile", "", 1);
                                            break;
                                        case MIDPOINT:
                                            AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "midpoint", "", 1);
                                            break;
                                        case THIRD_QUARTILE:
                                            AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "thirdQuartile", "", 1);
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    ).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adPause() {
        pausePlayer();
    }

    private void adPlay() {
        resumePlayer();
    }


    /**
     * Schedules one midroll poll after delay milliseconds. Polling is stopped, not scheduled,
     * while in picture-in-picture or when no context is set.
     */
    final void startPollingForMidroll(SimpleExoPlayer player, String assetKey, long delay) {
        try {
            if (isInPIPMode || context == null) {
                stopPolling();
                return;
            }
            Log.d(TAG, "Inside startPollingForMidroll");
            pollingStarted = true;
            // The Volley queue is created once and reused across polls.
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            // A no-argument Handler binds to the looper of the calling thread, so this must run on
            // a thread with a looper.
            pollhandler = new Handler();
            pollhandler.postDelayed(new MidrollPollRunnable(this, player, assetKey), delay);
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }

    }

}
