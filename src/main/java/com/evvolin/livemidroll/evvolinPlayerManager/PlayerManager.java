package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.RemotePlaybackClient;

import com.android.volley.RequestQueue;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.Util;
import com.evvolin.model.ChannelModel;
import analytics.AnalyticsDbHelper;
import analytics.AnalyticsManager;
import analytics.SessionPrefs;
import analytics.UserPrefs;
import app.screen.OrientationListener;
import cast.CastMediaInfo;
import cast.CastMediaItemConverter;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Ties the local ExoPlayer, the cast player, fullscreen layout and overlays for one live channel
 * together, and switches playback between the phone and a cast receiver through the
 * SessionAvailabilityListener callbacks.
 */
public class PlayerManager implements SessionAvailabilityListener {
    static final String TAG = "PlayerManagerPD--";

    /**
     * Static, so every PlayerManager instance shares the same cast player.
     */
    public static CastPlayer castPlayer;

    public static boolean isVideoPlaying = true;

    /**
     * Static, so muteAudio and the other controls act on whichever player was last assigned,
     * across instances.
     */
    static SimpleExoPlayer player = null;
    private static final String MIME_TYPE_HLS = "application/x-mpegURL";
    private static boolean fromAudioToVideo = false;
    private static OrientationListener vidExoPlayerCallBack;
    static MediaRouter.RouteInfo mRoute;

    int totalLiveDuration = 1;

    MediaItem mediaItemMidRollAds, mediaItem;
    String audioPlayUrl = "";
    Handler handlerTotalLive;
    private Handler handlerLiveGA;
    InterstitialAd mInterstitialAd;
    private CastMediaItemConverter mediaItemConverter;
    private ImaAdsLoader adsLoader;

    private DataSource.Factory dataSourceFactory;

    AudioLivePlayerManager audioPlayerManager = null;
    boolean pollingStarted = false;
    boolean isLivePlaying = true;
    boolean isSCTEStared = false;
    PlayerView playerView;
    Context context;
    private boolean isCastPlayed = false, isAutoPlay = true;
    boolean midrollStarted = false, prerollStarted = false;
    private int noOfAds = 0, midAdIndex = 0;

    Handler pollhandler;

    private TextView midrollLoadingTextView = null;
    private TextView dynamicTextView = null;
    private TextView dynamicCastingTextView = null;
    Boolean disableAds;
    boolean isSCTEShowing;
    Boolean disablePreroll;
    Boolean isLivePlayEventPassed;
    private Boolean isInWebView;
    String channelId;

    private String clientUrl;
    private String clientPreRollAdd;
    private ArrayList<String> clientMidRollAdd;
    private boolean initPlayerManagerCalled;

    private boolean isDisableAdsFromClient;
    private boolean isDisablePreRollAds;
    private boolean isDisableMidRollAds;
    private boolean initCalled;

    boolean isInternetAvailable;

    private boolean playerInView;

    private long preRollDuration;

    private long beforeMidRollDuration;

    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;
    MediaRouteButton mExoCastIcon;
    private LinearLayout mPlayPauseLayout;
    private ImageView exoPlayCast, exoPauseCast, mAudioPlayerIcon, mVideoPlayerIcon;
    ImageView mStreamQualityIcon;

    private RelativeLayout mAdViewTop, mAdViewBottom, mAdViewLandscape;
    private Boolean mExoPlayerFullscreen;
    Boolean isPlayerError;
    int errorCount;

    private MediaSessionCompat mediaSession;
    private ImageView gifImageView;
    private TextView dynamicAudioTextView;
    long playerPositionFirstTime;

    boolean playerIsPaused, isPause, isPlayPassed;
    private boolean isPlayerTimeOut;
    boolean isContentPlay, isPlayerSourceError;
    AudioManager audioManager;
    RequestQueue queue;
    AudioManager.OnAudioFocusChangeListener audioRequestFocus;

    private boolean isInPIPMode;
    boolean showBufferring;
    private boolean isAudioPlayingManually;
    ProgressBar progressBar;
    private boolean isPlayedFirstTime;
    boolean isRetry;

    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private WebView webView;
    CastContext mCastContext;
    private MediaRouteSelector mSelector;
    private MediaRouter mediaRouter;

    RemotePlaybackClient remotePlaybackClient;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AnalyticsDbHelper dbHelper;
    private UserPrefs spUserId;
    private SessionPrefs sm;
    private long playerStartTimeMs, playerReadyTimeMs;
    long contentLoadStartTime;
    boolean contentLoadTimeSec;
    private boolean playerLoadTimeSec;
    boolean qualityLevelClic;
    private AnalyticsManager featureModuleClass;
    private JSONObject livePlayerData;

    CustomPlayerLiveListener customPlayerLiveListener;
    long playerInitTime;
    long contentStartTime;


    private ImageView logoOverlay;

    private boolean enablelogobugLive;
    private String logobugUrl;
    private String margin_Left;
    private String margin_Top;
    private String margin_Right;
    private String margin_Bottom;
    private String logo_Height;
    private String logo_Width;
    private String x_cordinateTop;
    private String x_cordinateBottom;
    private String y_cordinateStart;
    private String y_cordinateEnd;
    private String[] parts;
    private String x_cordinatePosition;
    private String y_cordinatePosition;
    private final MediaRouter.Callback mediaRouterCallback;
    private boolean isShowingTrackSelectionDialog;
    private HlsMediaSource.Factory mediaSourceFactory;

    private HlsMediaSource contentMediaSource;
    private AdsManager imaAdsManager;
    private RelativeLayout controlView;
    TextView liveButton;
    boolean webViewInLandscape;
    private DefaultTrackSelector.ParametersBuilder builder;
    private boolean disablePip;
    private long playerDuration;
    private boolean isMidRolAdClicked;
    RelativeLayout.LayoutParams webViewParams;

    public void setExoPlayerCallBack(OrientationListener listener) {
        vidExoPlayerCallBack = listener;
    }

    /**
     * Writes the screen size in pixels into EvvolinConstants.PW and PH as strings. If there is no
     * WindowManager, the previous values stay.
     */
    public void getScreenDimensions(Context mcontext) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return;

        //noinspection deprecation
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        EvvolinConstants.PW = String.valueOf(screenWidth);
        EvvolinConstants.PH = String.valueOf(screenHeight);

    }

    /**
     * Sets ORIENTATION from the newConfig argument only: "P" for portrait, "L" for landscape. Any
     * other value leaves the last one in place.
     */
    public void getOrientaion(Context mcontext, int newConfig) {
        Configuration configuration = mcontext.getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (newConfig == Configuration.ORIENTATION_PORTRAIT) {
            EvvolinConstants.ORIENTATION = "P";
        } else if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {
            EvvolinConstants.ORIENTATION = "L";
        }
    }

    /**
     * Opens full Screen mode
     */
    public void openFullscreenDialog(Context mcontext, FrameLayout mAdRelative) {
        // mcontext must be an Activity. A failed cast lands in the catch below and is reported
        // through setErrorCallBack. Analytics and the orientation request run only when the screen
        // is currently portrait, but the resize below runs either way.
        try {
            Log.d(TAG, "inside openFullscreenDialog");
            Activity activity = (Activity) mcontext;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                AnalyticsManager.getInstance().trackEvent(channelId + " - LIVE", "fullScreen", "", 1L);
                AnalyticsManager.getInstance().sendEvent(channelId + " - LIVE", "fullScreen", "", 1L);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (customPlayerLiveListener != null) {
                    customPlayerLiveListener.onLandScape();
                }
                // Ad slots are switched only when an OrientationListener is registered: the
                // landscape slot is shown and the top and bottom slots are hidden.
                if (getExoPlayerCallBack() != null) {
                    getExoPlayerCallBack().onLandScape();
                    if (getAllStreamParameters(channelId) != null) {
                        boolean audioOnPlayer = getAllStreamParameters(channelId).getAudioOnPlayer();
                    }
                    if (mAdViewLandscape != null) {
                        mAdViewLandscape.setVisibility(View.VISIBLE);
                    }
                    if (mAdViewBottom != null) {
                        mAdViewBottom.setVisibility(View.GONE);
                    }
                    if (mAdViewTop != null) {
                        mAdViewTop.setVisibility(View.GONE);
                    }
                }
            }
            if (playerView != null) {
                FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // When a landscape ad slot exists, the player takes 86% of the device height to
                // leave room for it. For example, 1080 px gives 1080 * 0.86 = 928.8, which the
                // cast truncates to 928.
                videoParams.height = mAdViewLandscape != null ? (int) (getDeviceHeight(activity) * 0.86) : getDeviceHeight(activity);
                playerView.setLayoutParams(videoParams);
            }

            if (mAdRelative != null) {
                FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) mAdRelative.getLayoutParams();
                adParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                adParams.height = mAdViewLandscape != null ? (int) (getDeviceHeight(activity) * 0.86) : getDeviceHeight(activity);
                mAdRelative.setLayoutParams(adParams);
                mAdRelative.setVisibility(View.VISIBLE);
            }
            // Immersive fullscreen hides both the status bar and the navigation bar until the user
            // swipes.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            Log.d(TAG, "mFullScreenIcon: " + mFullScreenIcon);
            if (mFullScreenIcon != null) {
                mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_evvolin_fullscreen_exit));
            }
            // The flag is set before setFullscreen so code reached from there sees the new state.
            mExoPlayerFullscreen = true;
            setFullscreen(true, activity);
        } catch (Exception e) {
            Log.e(TAG, "Exception in openFullscreenDialog with message: " + e.getMessage());
            setErrorCallBack(e);
            e.printStackTrace();
        }
    }

    /**
     * Closes full Screen mode
     */
    public void closeFullScreenMode(Context context, PlayerView mPlayerView, FrameLayout mAdRelative) {
        try {
            // Inside a WebView, fullscreen is never left from here.
            if (isInWebView) {
                return;
            }
            // Nothing changes unless the fullscreen icon was bound, so a player without that
            // control stays as it is.
            if (mFullScreenIcon != null) {
                Log.d(TAG, "inside closeFullscreenDialog");
                final Activity activity = (Activity) context;

                //check if existing screen is in LANDSCAPE mode
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (customPlayerLiveListener != null) {
                        customPlayerLiveListener.onPortrait();
                    }
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onPortrait();
                        // Falls back to the passed view so the padding and resizing below have a
                        // target.
                        if (playerView == null) {
                            playerView = mPlayerView;
                        }
                        if (mAdViewLandscape != null) {
                            playerView.setPadding(0, 0, 0, 0);
                            mAdViewLandscape.setVisibility(View.GONE);
                        }
                        if (mAdViewBottom != null) {
                            mAdViewBottom.setVisibility(View.VISIBLE);
                        }
                        if (mAdViewTop != null) {
                            mAdViewTop.setVisibility(View.VISIBLE);
                        }

                    }
                }

                if (playerView == null) {
                    playerView = mPlayerView;
                }
                // Restores the 16:9 full-width size for both the player and the ad container.
                Util.setPlayerHeightWidth169RatioFullWidth(playerView);
                Util.setPlayerHeightWidth169RatioFullWidth(mAdRelative);

                ((Activity) context).getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                if (activity.getActionBar() != null) {
                    activity.getActionBar().show();
                }
                mExoPlayerFullscreen = false;
                mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_evvolin_fullscreen));
                setFullscreen(false, activity);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in closeFullscreenDialog with message: " + e.getMessage());
            setErrorCallBack(e);
            e.printStackTrace();
        }
    }


    /**
     * Volume is 0 when muted and 1 otherwise. Without a player this does nothing.
     */
    public void muteAudio(Boolean value) {
        if (value) {
            if (player != null)
                player.setVolume(0);
        } else {
            if (player != null)
                player.setVolume(1);
        }

    }

    @Override
    public void onCastSessionAvailable() {
        try {
            // In audio mode or without stream parameters for the channel, the cast button is
            // hidden and no cast setup happens.
            if (!isVideoPlaying || getAllStreamParameters(channelId) == null) {
                if (mExoCastIcon != null)
                    mExoCastIcon.setVisibility(View.GONE);
                return;
            }
            playerView.setUseController(true);
            playerView.showController();
            // A one-element array lets the click lambda change the flag.
            final boolean[] isCastPlay = {false};
            if (mExoCastIcon != null) {
                mExoCastIcon.setOnClickListener(view -> isCastPlay[0] = true);

                CastButtonFactory.setUpMediaRouteButton(context, mExoCastIcon);

                // The button is shown only while cast devices exist. The listener below only ever
                // shows it and never hides it again.
                if (mCastContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                    mExoCastIcon.setVisibility(View.VISIBLE);
                }

                mCastContext.addCastStateListener(newState -> {
                    if (newState != CastState.NO_DEVICES_AVAILABLE) {
                        if (mExoCastIcon != null)
                            mExoCastIcon.setVisibility(View.VISIBLE);

                    }
                });
            }

            Uri uri = Uri.parse(getAllStreamParameters(channelId).getLivetvTokenUrl());
            String chromecastTitle = getAllStreamParameters(channelId).getChromecastTitle();
            // Throws if parsing gave null. The outer catch then skips the rest of the cast setup.
            Assertions.checkNotNull(uri);
            CastMediaInfo info = new CastMediaInfo(uri, chromecastTitle, MIME_TYPE_HLS);
            MediaQueueItem mediaItem = new MediaQueueItem.Builder(mediaItemConverter.toMediaQueueItem(info)).build();
            long position = 0;
            if (player != null)
                position = player.getCurrentPosition();
            // C.TIME_UNSET makes the receiver start at the stream's default position. This call
            // has its own try so a failure here still lets the UI switch to cast controls.
            try {
                castPlayer.setMediaItem(new MediaItem.Builder().setUri(Uri.parse(getAllStreamParameters(channelId).getLivetvUrl()))
                        .setMimeType(MIME_TYPE_HLS).build(), C.TIME_UNSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The cast session starts in the playing state, so the pause button is shown and
                // the play button is hidden.
                mPlayPauseLayout.setVisibility(View.GONE);
                exoPauseCast.setVisibility(View.VISIBLE);
                exoPlayCast.setVisibility(View.GONE);
                exoPlayCast.setOnClickListener(view -> {
                    exoPauseCast.setVisibility(View.VISIBLE);
                    exoPlayCast.setVisibility(View.GONE);
                    castPlayer.setPlayWhenReady(true);
                });
                exoPauseCast.setOnClickListener(view -> {
                    exoPauseCast.setVisibility(View.GONE);
                    exoPlayCast.setVisibility(View.VISIBLE);
                    castPlayer.setPlayWhenReady(false);
                });
                hideLoader();
                showBufferring = false;
                dynamicCastingTextView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 72);
                dynamicCastingTextView.setLayoutParams(params);
                dynamicCastingTextView.setPadding(4, 4, 4, 4);
                dynamicCastingTextView.setBackgroundColor(Color.BLACK);
                dynamicCastingTextView.setTextColor(Color.WHITE);
                dynamicCastingTextView.setGravity(Gravity.CENTER);
                CastSession castSession = mCastContext.getSessionManager().getCurrentCastSession();
                // If there is no current session or device, the inner catch swallows the exception
                // and the remaining UI steps below are skipped.
                dynamicCastingTextView.setText("Playing on " + castSession.getCastDevice().getFriendlyName());
                hideMidrollLoading();
                resetOnCasting();
                playerView.addView(dynamicCastingTextView);
                if (playerView.isControllerVisible()) {
                    playerView.showController();
                }
                dynamicCastingTextView.setOnClickListener(view -> playerView.showController());
                // While casting, fullscreen and quality selection are hidden.
                // onCastSessionUnavailable shows fullscreen again.
                mFullScreenButton.setVisibility(View.GONE);
                mStreamQualityIcon.setVisibility(View.GONE);
                if (getExoPlayerCallBack() != null)
                    getExoPlayerCallBack().onLockToggled();

                // Only true if the cast button was clicked before this point. It marks that
                // casting was started from this button.
                if (isCastPlay[0]) {
                    isCastPlay[0] = false;
                    isCastPlayed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCastSessionUnavailable() {
        // With a context, local playback is rebuilt. Without one, only the cast player is
        // released.
        try {
            if (context != null) {
                if (isCastPlayed) {
                    isCastPlayed = false;
                }
                mPlayPauseLayout.setVisibility(View.VISIBLE);
                mFullScreenButton.setVisibility(View.VISIBLE);
                ChannelModel model = getAllStreamParameters(channelId);
                // The quality icon is changed only when the channel plays audio on the player, and
                // it is shown only if settings are enabled.
                if (model != null && getAllStreamParameters(channelId).getAudioOnPlayer()) {
                    if (getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableSettings()) {
                        mStreamQualityIcon.setVisibility(View.VISIBLE);

                    } else {
                        mStreamQualityIcon.setVisibility(View.GONE);
                    }
                }
                // Buffering is shown while the local player restarts.
                showBufferring = true;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    showBufferring = true;
                }
                // Reset so init runs again instead of treating the player as already set up.
                initCalled = false;
                // Token-auth channels fetch a fresh token URL. Otherwise the plain live URL is
                // copied into the token URL field, which onCastSessionAvailable reads when casting
                // again.
                if (getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getTokenAuthEnabled()) {
                    getLiveTvUrlUsingToken(context, playerView, channelId, false, false);
                } else {
                    getAllStreamParameters(channelId).setLivetvTokenUrl(getAllStreamParameters(channelId).getLivetvUrl());

                    init(context, playerView, channelId, false);
                }

                // Keeps the user's pause after returning from cast.
                if (playerIsPaused) {
                    pausePlayer();
                }
                if (getExoPlayerCallBack() != null) {
                    getExoPlayerCallBack().onCastStart();
                }
                if (dynamicCastingTextView != null)
                    dynamicCastingTextView.setVisibility(View.GONE);
            } else {
                releaseCastingPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks to the host app for play and pause, ad lifecycle, overlays, orientation changes,
     * watch duration and the resolved live URL.
     */
    public interface CustomPlayerLiveListener {
        void notifyPlay();

        void notifyPause();

        void isAdPlayingCallback(Boolean isAdPlaying);

        void showOverlay(boolean isFullscreenVisible);

        void hideOverlay(boolean isFullscreenVisible);

        void contentStart();

        void videoLiveWatchDuration(int duration);

        void getLiveUrl(String url);

        void onLandScape();

        void onPortrait();

        void isAdStart(boolean isAdStart);

        void isAdEnd(boolean isAdEnd);

        void isAdSkip(boolean isAdSkip);

        void adError();
    }


}
