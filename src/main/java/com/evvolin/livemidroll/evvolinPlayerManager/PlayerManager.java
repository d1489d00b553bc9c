/*
 * Runs a live HLS channel with IMA pre-roll and mid-roll ads, casting, an audio-only mode and a
 * WebView page. Each constructor stores its options, starts network monitoring, requests an
 * analytics id and shows a spinner, then waits on ChannelConfigLoader.configCallback or goes
 * straight to setupWebView or initPlayerManager. initPlayerManager merges livePlayerData into the
 * shared ChannelModel from EvvolinConstants.newChannelMap and reaches init directly or via the
 * token request; init builds the static SimpleExoPlayer. Mid-roll breaks flow from polling
 * responses through processResponse, startMidroll, playMidroll and playNext to resumeContent. The
 * flags initPlayerManagerCalled and initCalled block repeated setup until a reset or release
 * clears them.
 */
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
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaControlIntent;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.evvolin.livemidroll.analytics.ApiService;
import com.evvolin.livemidroll.analytics.RetrofitClient;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import com.evvolin.screen_handler.UpdateServices;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import java.util.UUID;
import analytics.RequestIdCallback;
import app.notification.MediaNotificationBuilder;
import app.trackselection.LegacyTrackSelectionDialog;
import app.trackselection.TrackSelectionDialog;
import token.TokenResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SessionAvailabilityListener so the CastPlayer built in initPlayerManager can call
 * onCastSessionAvailable and onCastSessionUnavailable when a Cast session starts or ends. Most
 * state lives in instance fields, but the ExoPlayer, the CastPlayer, the video flag and the
 * orientation listener are static, so a second PlayerManager shares and can replace them.
 */
public class PlayerManager implements SessionAvailabilityListener {
    static final String TAG = "PlayerManagerPD--";

    /**
     * Static and public, so it is shared with other classes. initPlayerManager replaces it with a
     * new CastPlayer after releaseCastingPlayer has released and nulled the old one.
     */
    public static CastPlayer castPlayer;

    /**
     * Static flag that is true while the video path is active and false after playAudioFromVideo.
     * The config callbacks and the reconnect path check it and do not start video when it is
     * false.
     */
    public static boolean isVideoPlaying = true;

    /**
     * One ExoPlayer shared by every PlayerManager instance. init releases any existing player
     * before building a new one, and resetOnCasting, releaseInternally and release set it back to
     * null.
     */
    static SimpleExoPlayer player = null;
    private static final String MIME_TYPE_HLS = "application/x-mpegURL";
    /**
     * Set by playVideoFromAudio so that the next init builds the media item without the pre-roll
     * ad tag; init clears it right after building the item, so only that one build is affected.
     */
    private static boolean fromAudioToVideo = false;
    /**
     * Listener handed in through setExoPlayerCallBack and read through the synchronized
     * getExoPlayerCallBack; it gets orientation, cast, ad and error notifications.
     */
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
    /**
     * True while a MidrollPollRunnable is scheduled. startPollingForMidroll sets it and
     * stopPolling clears it; resumePlayer, isPlayerInPipMode and resumeAfterPreRollFail check it
     * so they do not schedule a second poll chain.
     */
    boolean pollingStarted = false;
    /**
     * False from the moment processResponse starts a mid-roll break until content is resumed; the
     * "s=ad_e" branch and isPlayerInPipMode only tear a break down when it is false.
     */
    boolean isLivePlaying = true;
    boolean isSCTEStared = false;
    PlayerView playerView;
    Context context;
    private boolean isCastPlayed = false, isAutoPlay = true;
    /**
     * midrollStarted blocks a new break from starting while one runs; prerollStarted is true
     * between the pre-roll STARTED event and its end, skip, error or pause request, and
     * resumePlayer does not seek to the live edge while it is true.
     */
    boolean midrollStarted = false, prerollStarted = false;
    /**
     * noOfAds counts ads played in the current mid-roll break and is compared with
     * getMaxMidrollAds in playNext; midAdIndex is the next position in the mid-roll tag list and
     * wraps back to 0 after the last tag.
     */
    private int noOfAds = 0, midAdIndex = 0;

    Handler pollhandler;

    private TextView midrollLoadingTextView = null;
    private TextView dynamicTextView = null;
    private TextView dynamicCastingTextView = null;
    Boolean disableAds = false;
    boolean isSCTEShowing = false;
    Boolean disablePreroll = false;
    Boolean isLivePlayEventPassed = false;
    private Boolean isInWebView = false;
    String channelId;

    private String clientUrl = "";
    private String clientPreRollAdd = null;
    private ArrayList<String> clientMidRollAdd = null;
    /**
     * Guards the stream setup part of initPlayerManager so it runs once; playVideoFromAudio, the
     * error retry and the reconnect callback clear it before calling initPlayerManager again.
     */
    private boolean initPlayerManagerCalled = false;

    private boolean isDisableAdsFromClient = false;
    private boolean isDisablePreRollAds = false;
    private boolean isDisableMidRollAds = false;
    /**
     * Guards init so a second call returns before building another player; resetOnCasting,
     * releaseInternally, release, showErrorAndReleaseInPIP and the cast-end and reconnect paths
     * clear it.
     */
    private boolean initCalled = false;

    boolean isInternetAvailable = true;

    private boolean playerInView = false;

    /**
     * Set from the played duration when the pre-roll asks to pause content and zeroed on ad
     * STARTED; getPlayerPlayedDuration subtracts it.
     */
    private long preRollDuration = 0;

    /**
     * Added to the played time in getPlayerPlayedDuration; it stays 0 in this class.
     */
    private long beforeMidRollDuration = 0;

    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;
    MediaRouteButton mExoCastIcon;
    private LinearLayout mPlayPauseLayout;
    private ImageView exoPlayCast, exoPauseCast, mAudioPlayerIcon, mVideoPlayerIcon;
    ImageView mStreamQualityIcon;

    private RelativeLayout mAdViewTop = null, mAdViewBottom = null, mAdViewLandscape = null;
    private Boolean mExoPlayerFullscreen = false;
    Boolean isPlayerError = false;
    int errorCount = 0;

    private MediaSessionCompat mediaSession;
    private ImageView gifImageView;
    private TextView dynamicAudioTextView = null;
    /**
     * Baseline position taken from the first getPlayerPlayedDuration call that reads a non-zero
     * position; later results are measured from it.
     */
    long playerPositionFirstTime = 0;

    /**
     * playerIsPaused records a user or system pause so that players rebuilt by init, resumeContent
     * or the cast-end path are paused again straight after being built.
     */
    boolean playerIsPaused = false, isPause = false, isPlayPassed = false;
    private boolean isPlayerTimeOut = false;
    boolean isContentPlay = false, isPlayerSourceError = true;
    AudioManager audioManager;
    RequestQueue queue;
    AudioManager.OnAudioFocusChangeListener audioRequestFocus;

    private boolean isInPIPMode = false;
    boolean showBufferring = false;
    private boolean isAudioPlayingManually = false;
    ProgressBar progressBar;
    private boolean isPlayedFirstTime;
    boolean isRetry = false;

    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private WebView webView;
    CastContext mCastContext;
    private MediaRouteSelector mSelector;
    private MediaRouter mediaRouter;

    RemotePlaybackClient remotePlaybackClient;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AnalyticsDbHelper dbHelper;
    private UserPrefs userPrefs;
    private SessionPrefs sessionPrefs;
    /**
     * playerStartTimeMs is stamped at the start of initPlayerManager and playerReadyTimeMs in
     * init; their difference is sent once as the playerLoadTime event.
     */
    private long playerStartTimeMs = 0, playerReadyTimeMs = 0;
    long contentLoadStartTime;
    boolean contentLoadTimePending = true;
    /**
     * Makes playerLoadTime go out once per instance; init clears it the first time it reports.
     */
    private boolean loadTimePending = true;
    boolean qualityLevelClic = false;
    private AnalyticsManager analyticsManager;
    private JSONObject livePlayerData;

    CustomPlayerLiveListener customPlayerLiveListener;
    long playerInitTime = 0;
    long contentStartTime = 0;


    private ImageView logoOverlay;

    private boolean enablelogobugLive = false;
    private String logobugUrl = "";
    private String margin_Left = "";
    private String margin_Top = "";
    private String margin_Right = "";
    private String margin_Bottom = "";
    private String logo_Height = "";
    private String logo_Width = "";
    private String x_cordinateTop = "";
    private String x_cordinateBottom = "";
    private String y_cordinateStart = "";
    private String y_cordinateEnd = "";
    /**
     * The logo_position string split on commas; updateplaybackLogo draws the logo only when it has
     * exactly eight parts.
     */
    private String[] parts;
    private String x_cordinatePosition = "";
    private String y_cordinatePosition = "";
    /**
     * Route callback passed to MediaRouter in initPlayerManager and removed in release and
     * releaseCastingPlayer; the same object is used for both so the removal matches the
     * registration.
     */
    private final MediaRouter.Callback mediaRouterCallback = new PlayerManagerRouteCallback(this);
    private boolean isShowingTrackSelectionDialog = false;
    private HlsMediaSource.Factory mediaSourceFactory;

    private HlsMediaSource contentMediaSource;
    private AdsManager imaAdsManager;
    private RelativeLayout controlView;
    TextView liveButton;
    boolean webViewInLandscape = false;
    private DefaultTrackSelector.ParametersBuilder builder;
    private boolean disablePip;
    private long playerDuration;
    private boolean isMidRolAdClicked = false;
    /**
     * Layout params of the WebView created by showWebView; isPlayerInPipMode and setWViewHeight
     * change its height in place for PIP, portrait and landscape.
     */
    RelativeLayout.LayoutParams webViewParams;

    public PlayerManager() {
    }

    /**
     * Each constructor follows the same order: store its options, reset the PIP and pause state,
     * mark the player not released, start the network monitor, request the analytics id, show the
     * spinner, then start or wait for the channel config. A null context or playerView leaves the
     * object unset and nothing starts. This one is the only constructor that takes a
     * livePlayerData object and a CustomPlayerLiveListener.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, boolean isAutoPlay, JSONObject livePlayerData, CustomPlayerLiveListener customPlayerLiveListener) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                this.livePlayerData = livePlayerData;
                this.isAutoPlay = isAutoPlay;
                this.customPlayerLiveListener = customPlayerLiveListener;
                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;

                // Registered before any player exists, so a lost connection during config loading
                // already routes to onInternetConnectionChanged, which shows the error overlay and
                // rebuilds the player once the connection returns.
                autoPlayOnInternetConnection();
                showLoading(this.playerView, this.context);
                callReqid(this.context);
                // When the config is not read yet, setup is deferred to
                // ChannelConfigLoader.configCallback. The callback is a single assignable field,
                // so a later PlayerManager built before loading ends replaces this one's callback.
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    ChannelConfigLoader.initialize(this.context, this.channelId);
                    // set up the player once the config has been read
                    ChannelConfigLoader.configCallback = () -> {
                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                            // A channel with getEnableWebView shows a web page instead of
                            // ExoPlayer; a channel missing from the map takes the player path,
                            // where initPlayerManager shows the "Channel issue" toast.
                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }
                    };
                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Stores a client stream URL and separate pre-roll and mid-roll switches; auto-play keeps its
     * default of true and livePlayerData is later built from these values in initPlayerManager.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, Boolean disablePreRollAds, Boolean disableMidRollAds) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.clientUrl = clientUrl;
                this.context = context;
                this.playerView = playerView;
                isDisablePreRollAds = disablePreRollAds;
                isDisableMidRollAds = disableMidRollAds;

                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;
                autoPlayOnInternetConnection();
                callReqid(this.context);
                showLoading(this.playerView, this.context);
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    ChannelConfigLoader.initialize(this.context, this.channelId);
                    ChannelConfigLoader.configCallback = () -> {
                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }
                    };
                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Stores a client stream URL and the auto-play choice; the ad switches stay false, so ads
     * follow the channel config.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, boolean isAutoPlay) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.clientUrl = clientUrl;
                this.context = context;
                this.playerView = playerView;

                this.isAutoPlay = isAutoPlay;
                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;
                autoPlayOnInternetConnection();
                callReqid(this.context);
                showLoading(this.playerView, this.context);
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    ChannelConfigLoader.initialize(this.context, this.channelId);
                    ChannelConfigLoader.configCallback = () -> {
                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }
                    };
                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Combines the client stream URL, auto-play choice and both per-type ad switches;
     * initPlayerManager turns them into livePlayerData keys.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, boolean isAutoPlay, Boolean disablePreRollAds, Boolean disableMidRollAds) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.clientUrl = clientUrl;
                this.context = context;
                this.playerView = playerView;
                this.isAutoPlay = isAutoPlay;
                isDisablePreRollAds = disablePreRollAds;
                isDisableMidRollAds = disableMidRollAds;

                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;
                autoPlayOnInternetConnection();
                callReqid(this.context);
                showLoading(this.playerView, this.context);
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    ChannelConfigLoader.initialize(this.context, this.channelId);
                    ChannelConfigLoader.configCallback = () -> {
                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }
                    };
                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Minimal form: only the channel id, with auto-play on and every ad option taken from the
     * channel config.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;

                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;
                autoPlayOnInternetConnection();
                callReqid(this.context);
                showLoading(this.playerView, this.context);
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    ChannelConfigLoader.initialize(this.context, this.channelId);
                    ChannelConfigLoader.configCallback = () -> {
                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }
                    };
                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Channel id plus the auto-play choice; with isAutoPlay false init prepares the stream but
     * leaves playWhenReady false.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, boolean isAutoPlay) {
        try {


            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                this.isAutoPlay = isAutoPlay;

                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;


                autoPlayOnInternetConnection();
                callReqid(context);
                showLoading(playerView, context);

                if (!EvvolinConstants.isConfigReadingCompleted) {

                    ChannelConfigLoader.initialize(context, channelId);

                    ChannelConfigLoader.configCallback = () -> {

                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");

                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }

                    };


                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }


            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Channel id, auto-play choice and the per-type ad switches; a true disablePreRollAds makes
     * initPlayerManager clear the pre-roll tag, a true disableMidRollAds sets
     * disable_midroll_adtags.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, boolean isAutoPlay, Boolean disablePreRollAds, Boolean disableMidRollAds) {
        try {


            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                this.isAutoPlay = isAutoPlay;
                isDisablePreRollAds = disablePreRollAds;
                isDisableMidRollAds = disableMidRollAds;

                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;


                autoPlayOnInternetConnection();
                callReqid(context);
                showLoading(playerView, context);

                if (!EvvolinConstants.isConfigReadingCompleted) {

                    ChannelConfigLoader.initialize(context, channelId);

                    ChannelConfigLoader.configCallback = () -> {

                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");

                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }

                    };


                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Channel id plus one switch that, when true, disables both pre-roll and mid-roll ads through
     * the livePlayerData built in initPlayerManager.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, Boolean disableAdsFromClient) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                isDisableAdsFromClient = disableAdsFromClient;

                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;


                autoPlayOnInternetConnection();
                callReqid(context);
                showLoading(playerView, context);

                if (!EvvolinConstants.isConfigReadingCompleted) {

                    ChannelConfigLoader.initialize(context, channelId);

                    ChannelConfigLoader.configCallback = () -> {

                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");

                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }
                    };


                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Channel id plus separate pre-roll and mid-roll switches, with the default auto-play and no
     * client URL.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, Boolean disablePreRollAds, Boolean disableMidRollAds) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                isDisablePreRollAds = disablePreRollAds;
                isDisableMidRollAds = disableMidRollAds;

                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;


                autoPlayOnInternetConnection();
                callReqid(context);
                showLoading(playerView, context);

                if (!EvvolinConstants.isConfigReadingCompleted) {

                    ChannelConfigLoader.initialize(context, channelId);

                    ChannelConfigLoader.configCallback = () -> {

                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");

                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }


                    };


                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");

                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Takes the fullest set of client options: URL, global ad switch, auto-play, a pre-roll tag
     * and a list of mid-roll tags. The list passed in is stored as given and later written into
     * livePlayerData as a JSON array.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, Boolean disableAdsFromClient, boolean isAutoPlay, String clientPreRollAdd, ArrayList<String> clientMidRollAdd) {
        try {
            if (context != null && playerView != null) {
                this.clientMidRollAdd = new ArrayList<>();
                this.channelId = channelId;
                this.clientUrl = clientUrl;
                this.context = context;
                this.playerView = playerView;
                this.isDisableAdsFromClient = disableAdsFromClient;
                this.isAutoPlay = isAutoPlay;
                this.clientPreRollAdd = clientPreRollAdd;

                this.clientMidRollAdd = clientMidRollAdd;

                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                EvvolinConstants.isPlayerReleased = false;


                autoPlayOnInternetConnection();
                callReqid(context);
                showLoading(playerView, context);

                if (!EvvolinConstants.isConfigReadingCompleted) {

                    ChannelConfigLoader.initialize(context, channelId);

                    ChannelConfigLoader.configCallback = () -> {

                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }

                    };


                } else {
                    if (isVideoPlaying) {
                        Log.d(TAG + "PD", "call initPlayerManager from else.");
                        if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * From this constructor on, a null context or playerView returns before the try block, and a
     * channel missing from the config still goes to initPlayerManager, which then shows the
     * "Channel issue" toast.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientPreRollAdd, ArrayList<String> clientMidRollAdd) {
        if (context == null || playerView == null) {
            return;
        }
        try {
            this.clientMidRollAdd = new ArrayList<>();
            this.channelId = channelId;
            this.context = context;
            this.playerView = playerView;
            this.clientPreRollAdd = clientPreRollAdd;
            this.clientMidRollAdd = clientMidRollAdd;
            isVideoPlaying = true;
            isInPIPMode = false;
            playerIsPaused = false;
            disablePip = false;
            EvvolinConstants.isPlayerReleased = false;

            autoPlayOnInternetConnection();

            callReqid(this.context);
            showLoading(this.playerView, this.context);
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.initialize(this.context, this.channelId);
                // Runs once the channel config has been read
                ChannelConfigLoader.configCallback = () -> {
                    if (isVideoPlaying) {
                        LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                        if (getAllStreamParameters(this.channelId) != null) {
                            if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                };
            } else {
                if (isVideoPlaying) {
                    Log.d(TAG + "PD", "call initPlayerManager from else.");
                    if (getAllStreamParameters(this.channelId) != null) {
                        if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    } else {
                        initPlayerManager(this.playerView, this.context, this.channelId);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Client URL, global ad switch and client ad tags, with auto-play left on.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, Boolean disableAdsFromClient, String clientPreRollAdd, ArrayList<String> clientMidRollAdd) {
        if (context == null || playerView == null) {
            return;
        }
        try {
            this.clientMidRollAdd = new ArrayList<>();
            this.channelId = channelId;
            this.clientUrl = clientUrl;
            this.context = context;
            this.playerView = playerView;

            this.isDisableAdsFromClient = disableAdsFromClient;
            this.clientPreRollAdd = clientPreRollAdd;
            this.clientMidRollAdd = clientMidRollAdd;
            isVideoPlaying = true;
            isInPIPMode = false;
            playerIsPaused = false;
            disablePip = false;
            EvvolinConstants.isPlayerReleased = false;

            autoPlayOnInternetConnection();

            callReqid(this.context);
            showLoading(this.playerView, this.context);
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.initialize(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    if (isVideoPlaying) {
                        LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                        if (getAllStreamParameters(this.channelId) != null) {
                            if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                };
            } else {
                if (isVideoPlaying) {
                    Log.d(TAG + "PD", "call initPlayerManager from else.");
                    if (getAllStreamParameters(this.channelId) != null) {
                        if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    } else {
                        initPlayerManager(this.playerView, this.context, this.channelId);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Client URL and client ad tags; the ad switches stay false, so the client tags are used
     * unless the channel config disables ads.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, String clientPreRollAdd, ArrayList<String> clientMidRollAdd) {
        if (context == null || playerView == null) {
            return;
        }
        try {
            this.channelId = channelId;
            this.clientUrl = clientUrl;
            this.context = context;
            this.playerView = playerView;
            this.clientPreRollAdd = clientPreRollAdd;
            this.clientMidRollAdd = clientMidRollAdd;
            isVideoPlaying = true;
            isInPIPMode = false;
            playerIsPaused = false;
            disablePip = false;
            EvvolinConstants.isPlayerReleased = false;

            autoPlayOnInternetConnection();

            callReqid(this.context);
            showLoading(this.playerView, this.context);
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.initialize(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    if (isVideoPlaying) {
                        LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                        if (getAllStreamParameters(this.channelId) != null) {
                            if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                };
            } else {
                if (isVideoPlaying) {
                    Log.d(TAG + "PD", "call initPlayerManager from else.");
                    if (getAllStreamParameters(this.channelId) != null) {
                        if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    } else {
                        initPlayerManager(this.playerView, this.context, this.channelId);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Client pre-roll tag with a mid-roll switch; the mid-roll tags come from the channel config.
     */
    public PlayerManager(Context context, PlayerView
            playerView, String channelId, Boolean disableMidRollAds, String clientPreRollAdd) {
        if (context == null || playerView == null) {
            return;
        }
        try {
            this.channelId = channelId;
            this.context = context;
            this.playerView = playerView;

            this.isDisableMidRollAds = disableMidRollAds;
            this.clientPreRollAdd = clientPreRollAdd;
            isVideoPlaying = true;
            isInPIPMode = false;
            playerIsPaused = false;
            disablePip = false;
            EvvolinConstants.isPlayerReleased = false;

            autoPlayOnInternetConnection();

            callReqid(this.context);
            showLoading(this.playerView, this.context);
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.initialize(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    if (isVideoPlaying) {
                        LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                        if (getAllStreamParameters(this.channelId) != null) {
                            if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                };
            } else {
                if (isVideoPlaying) {
                    Log.d(TAG + "PD", "call initPlayerManager from else.");
                    if (getAllStreamParameters(this.channelId) != null) {
                        if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    } else {
                        initPlayerManager(this.playerView, this.context, this.channelId);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Client mid-roll tag list with a pre-roll switch; the pre-roll tag comes from the channel
     * config unless the switch clears it.
     */
    public PlayerManager(Context context, PlayerView
            playerView, String channelId, Boolean disablePreRollAds, ArrayList<String> clientMidRollAdd) {
        if (context == null || playerView == null) {
            return;
        }
        try {
            this.channelId = channelId;
            this.context = context;
            this.playerView = playerView;

            this.clientMidRollAdd = clientMidRollAdd;
            this.isDisablePreRollAds = disablePreRollAds;
            isVideoPlaying = true;
            isInPIPMode = false;
            playerIsPaused = false;
            disablePip = false;
            EvvolinConstants.isPlayerReleased = false;

            autoPlayOnInternetConnection();

            callReqid(this.context);
            showLoading(this.playerView, this.context);
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.initialize(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    if (isVideoPlaying) {
                        LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                        if (getAllStreamParameters(this.channelId) != null) {
                            if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    }
                };
            } else {
                if (isVideoPlaying) {
                    Log.d(TAG + "PD", "call initPlayerManager from else.");
                    if (getAllStreamParameters(this.channelId) != null) {
                        if (getAllStreamParameters(this.channelId).getEnableWebView()) {
                            setupWebView(this.playerView, this.context);
                        } else {
                            initPlayerManager(this.playerView, this.context, this.channelId);
                        }
                    } else {
                        initPlayerManager(this.playerView, this.context, this.channelId);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Synchronized static read of the shared OrientationListener; callers test for null before
     * calling it because none may have been set.
     */
    static synchronized OrientationListener getExoPlayerCallBack() {
        return vidExoPlayerCallBack;
    }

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
     * Writes EvvolinConstants.ORIENTATION from the newConfig argument, not from the device
     * configuration: ORIENTATION_PORTRAIT gives "P", ORIENTATION_LANDSCAPE gives "L", and any
     * other value leaves the previous string.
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
        // Casts the context to Activity, so a non-Activity context throws and ends in
        // setErrorCallBack. Analytics, the landscape request and listener callbacks run only when
        // the screen is in portrait; the resize and immersive flags apply in either case.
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
                if (getExoPlayerCallBack() != null) {
                    getExoPlayerCallBack().onLandScape();
                    // The ad-view switching below runs only when an OrientationListener is
                    // registered, since it sits inside that check.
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
                // With a landscape ad view registered, the player takes 86 percent of the display
                // height to leave room for it; a 1080-pixel height gives (int) 928.8 = 928.
                // Without one it takes the full height.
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
            // Hides the status and navigation bars for fullscreen; closeFullScreenMode restores
            // them with SYSTEM_UI_FLAG_LAYOUT_STABLE.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            Log.d(TAG, "mFullScreenIcon: " + mFullScreenIcon);
            if (mFullScreenIcon != null) {
                mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_evvolin_fullscreen_exit));
            }
            // Read by the fullscreen button's click listener to decide whether the next tap opens
            // or closes fullscreen.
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
        // Returns at once in WebView mode, and does nothing until initFullScreenButton has found
        // mFullScreenIcon, so it is safe to call before the controller exists.
        try {
            if (isInWebView) {
                return;
            }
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
                        // Falls back to the view passed in when this instance has no playerView,
                        // so the padding and resize below have a target.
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
                // Puts both the player and the overlay back to a full-width 16:9 box.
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
     * Sets volume 0 or 1 on the shared static player; a null Boolean throws when unboxed, and with
     * no player nothing changes.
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
        // Called when a Cast session becomes available. In audio mode or with no channel config
        // the cast icon is hidden; otherwise the local controls switch to cast play/pause buttons,
        // the stream goes to castPlayer, the local player is torn down by resetOnCasting and a
        // "Playing on" banner shows the device name.
        try {
            if (!isVideoPlaying || getAllStreamParameters(channelId) == null) {
                if (mExoCastIcon != null)
                    mExoCastIcon.setVisibility(View.GONE);
                return;
            }
            playerView.setUseController(true);
            playerView.showController();
            // One-element array so the click lambda can set a flag that the code below reads; it
            // becomes true only if the cast icon was clicked before the check at the end.
            final boolean[] isCastPlay = {false};
            if (mExoCastIcon != null) {
                mExoCastIcon.setOnClickListener(view -> isCastPlay[0] = true);

                CastButtonFactory.setUpMediaRouteButton(context, mExoCastIcon);

                // The icon shows as soon as any Cast device is known, and the state listener below
                // shows it again later if devices appear.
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
            Assertions.checkNotNull(uri);
            CastMediaInfo info = new CastMediaInfo(uri, chromecastTitle, MIME_TYPE_HLS);
            MediaQueueItem mediaItem = new MediaQueueItem.Builder(CastMediaItemConverter.getCastMediaItem(info)).build();
            long position = 0;
            if (player != null)
                position = player.getCurrentPosition();
            try {
                // castPlayer gets the live URL from getLivetvUrl with the HLS MIME type and an
                // unset start position; a failure here is logged and the UI switch below still
                // runs.
                castPlayer.setMediaItem(new MediaItem.Builder().setUri(Uri.parse(getAllStreamParameters(channelId).getLivetvUrl()))
                        .setMimeType(MIME_TYPE_HLS).build(), C.TIME_UNSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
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
                // A new 72-pixel banner is built each time a session becomes available and is
                // hidden again in onCastSessionUnavailable.
                dynamicCastingTextView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 72);
                dynamicCastingTextView.setLayoutParams(params);
                dynamicCastingTextView.setPadding(4, 4, 4, 4);
                dynamicCastingTextView.setBackgroundColor(Color.BLACK);
                dynamicCastingTextView.setTextColor(Color.WHITE);
                dynamicCastingTextView.setGravity(Gravity.CENTER);
                CastSession castSession = mCastContext.getSessionManager().getCurrentCastSession();
                dynamicCastingTextView.setText("Playing on " + castSession.getCastDevice().getFriendlyName());
                hideMidrollLoading();
                // Stops and releases the local ExoPlayer and its ads so only the cast device
                // plays; it also clears initCalled, which lets the cast-end path rebuild the local
                // player.
                resetOnCasting();
                playerView.addView(dynamicCastingTextView);
                if (playerView.isControllerVisible()) {
                    playerView.showController();
                }
                dynamicCastingTextView.setOnClickListener(view -> playerView.showController());
                mFullScreenButton.setVisibility(View.GONE);
                mStreamQualityIcon.setVisibility(View.GONE);
                if (getExoPlayerCallBack() != null)
                    getExoPlayerCallBack().onLockToggled();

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
        // On cast end the local controls come back and the local player is rebuilt: token channels
        // fetch a fresh URL, others copy getLivetvUrl into the token URL and call init without
        // ads. With a null context only the cast player is released.
        try {
            if (context != null) {
                if (isCastPlayed) {
                    isCastPlayed = false;
                }
                mPlayPauseLayout.setVisibility(View.VISIBLE);
                mFullScreenButton.setVisibility(View.VISIBLE);
                ChannelModel model = getAllStreamParameters(channelId);
                // The quality icon is only shown or hidden here for channels with getAudioOnPlayer
                // true; for other channels its visibility stays as the cast start left it.
                if (model != null && getAllStreamParameters(channelId).getAudioOnPlayer()) {
                    if (getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableSettings()) {
                        mStreamQualityIcon.setVisibility(View.VISIBLE);

                    } else {
                        mStreamQualityIcon.setVisibility(View.GONE);
                    }
                }
                showBufferring = true;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    showBufferring = true;
                }
                // Cleared so the following init call is not stopped by its guard.
                initCalled = false;
                if (getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getTokenAuthEnabled()) {
                    getLiveTvUrlUsingToken(context, playerView, channelId, false, false);
                } else {
                    // init plays getLivetvTokenUrl, so for channels without token auth the plain
                    // URL is copied into that field first.
                    getAllStreamParameters(channelId).setLivetvTokenUrl(getAllStreamParameters(channelId).getLivetvUrl());

                    init(context, playerView, channelId, false);
                }

                // Keeps a pause made before casting in place on the rebuilt local player.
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
     * Callbacks to the host app for play and pause, controller overlay visibility, stream URL,
     * orientation changes, ad start, end, skip, error and ad-playing state, and watch duration.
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

    /**
     * Switches this manager to another channel. When no local player exists and nothing is
     * casting, it restarts audio mode or rebuilds the WebView and returns. Otherwise it ends any
     * cast session, tears down the local player and starts the new channel through the token
     * request or init with ads allowed, or through a WebView when the channel asks for one.
     */
    public void startWithNewChannel(String channelId) {
        try {
            Log.d(TAG, "startWithNewChannel "+playerView);
            if (context != null && playerView != null) {
                this.channelId = channelId;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    showBufferring = true;
                }
                hideMidrollLoading();

                if (dynamicCastingTextView != null)
                    dynamicCastingTextView.setVisibility(View.GONE);
                if (dynamicTextView != null)
                    dynamicTextView.setVisibility(View.GONE);

                // No local player and no cast playback means the manager is in audio mode, WebView
                // mode or not set up yet.
                if (player == null && (castPlayer == null || !castPlayer.getPlayWhenReady())) {
                    if (audioPlayerManager != null) {
                        releaseInternally();
                        // The new audio manager gets false for its PIP argument and the last
                        // stream URL stored in audioPlayUrl.
                        audioPlayerManager = new AudioLivePlayerManager(this.context, this.playerView, channelId, false, audioPlayUrl);
                        return;
                    } else if (getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableWebView()) {
                        if (webView != null)
                            webView.destroy();
                        setupWebView(playerView, context);
                    }
                    return;
                }
                Log.d(TAG, "startWithNewChannel player != null");
                if (mCastContext != null) {
                    mCastContext.getSessionManager().endCurrentSession(true);
                }
                // Releases the old player so init, whose guard was cleared here, builds a fresh
                // one for the new channel.
                resetOnCasting();
                if (getAllStreamParameters(channelId) != null && !getAllStreamParameters(channelId).getEnableWebView()) {

                    if (getAllStreamParameters(channelId).getTokenAuthEnabled()) {
                        getLiveTvUrlUsingToken(this.context, this.playerView, channelId, true, false);

                    } else {
                        getAllStreamParameters(channelId).setLivetvTokenUrl((getAllStreamParameters(channelId)).getLivetvUrl());
                        init(this.context, this.playerView, channelId, true);
                    }
                } else {
                    releaseInternally();
                    if (getAllStreamParameters(channelId) == null)
                        return;
                    if (!getAllStreamParameters(channelId).getEnableWebView())
                        return;

                    if (webView != null)
                        webView.destroy();

                    setupWebView(playerView, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player without releasing it, clears initCalled so a later init can rebuild, stops
     * mid-roll polling and puts the message over the player.
     */
    public void showErrorAndReleaseInPIP(String errorMsg) {
        Log.d(TAG, "inside releaseInternally");
        initCalled = false;
        if (player != null) {
            player.stop();
            stopPolling();
        }
        showErrorInPip(context, playerView, errorMsg);
        stopPolling();
    }

    /**
     * Full teardown: marks the player released, abandons audio focus, may show the interstitial,
     * releases the player, IMA loader, media session, audio player and route callback, then drops
     * the context so later calls that test the context do nothing.
     */
    public void release() {
        Log.d(TAG, "inside release");
        try {
            if (context != null) {
                EvvolinConstants.isPlayerReleased = true;
                initCalled = false;
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(audioRequestFocus);
                }
                hideLoader();
                showBufferring = false;
                try {
                    // In WebView mode the interstitial loaded by setupWebView is shown on exit
                    // unless in PIP.
                    if (mInterstitialAd != null && getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableWebView() && !isInPIPMode) {
                        Log.d(TAG, "mInterstitialAd");
                        mInterstitialAd.show((Activity) context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                if (player != null) {
                    try {
                        // In player mode the interstitial needs a minimum watch time: a configured
                        // 30 seconds requires getPlayerPlayedDuration of at least 30 * 1000 =
                        // 30000 ms.
                        if (mInterstitialAd != null && !isInPIPMode && (getAllStreamParameters(channelId) != null && getPlayerPlayedDuration(player) >= getAllStreamParameters(channelId).getVideoplayDurationForInterstitalInSecs() * 1000)) {
                            Log.d(TAG, "inside release getTimePlayerPlayed" + getPlayerPlayedDuration(player));
                            mInterstitialAd.show((Activity) context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    if (adsLoader != null) {
                        adsLoader.release();
                    }
                    player.release();
                    player = null;
                    trackSelector = null;

                }
                stopPolling();

                if (mediaRouter != null)
                    mediaRouter.removeCallback(mediaRouterCallback);
                if (mediaSession != null)
                    mediaSession.release();

                if (audioPlayerManager != null) {

                    audioPlayerManager.releasePlayer();
                    audioPlayerManager = null;
                }

                if (adsLoader != null) {
                    adsLoader.setPlayer(null);
                    adsLoader.release();
                }

                if (context != null)
                    context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the context was already null, so the live watch timer stops on every
        // release call.
        if (handlerTotalLive != null)
            handlerTotalLive.removeCallbacksAndMessages(null);

    }

    public void releaseAudioPlayer() {
        if (audioPlayerManager != null) {
            audioPlayerManager.releasePlayer();
        }
    }

    /**
     * Clears the pause flags, prepares the player again, starts playback and asks for audio focus.
     * A mid-roll break that was running restarts polling after 100 ms; otherwise, outside a
     * pre-roll, playback jumps to the live edge.
     */
    public void resumePlayer() {
        try {
            playerIsPaused = false;
            disablePip = false;

            Log.e("isAudioPlayingManually", isAudioPlayingManually + "");
            if (player != null && context != null && playerView != null) {
                autoPlayOnInternetConnection();
                player.prepare();
                playerView.onResume();

                player.setPlayWhenReady(true);

                AudioFocusManagerForPip(context);

                if (midrollStarted && getAllStreamParameters(channelId) != null && !getAllStreamParameters(channelId).getDisableMidrollAdtags() && !pollingStarted) {
                    startPollingForMidroll(player, channelId, 100);

                } else if (!prerollStarted)
                    player.seekToDefaultPosition();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as resumePlayer, but the caller chooses whether playback starts at once.
     */
    public void resumePlayer(boolean playWhenReady) {
        try {
            playerIsPaused = false;
            disablePip = false;
            Log.e("isAudioPlayingManually", isAudioPlayingManually + "");
            if (player != null && context != null && playerView != null) {
                autoPlayOnInternetConnection();

                player.prepare();
                playerView.onResume();
                player.setPlayWhenReady(playWhenReady);

                AudioFocusManagerForPip(context);

                if (midrollStarted && getAllStreamParameters(channelId) != null && !getAllStreamParameters(channelId).getDisableMidrollAdtags() && !pollingStarted) {
                    startPollingForMidroll(player, channelId, 100);

                } else if (!prerollStarted)
                    player.seekToDefaultPosition();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * playerIsPaused is set even without a player so that players built later are paused too. With
     * a player and a view it pauses playback, stops the network monitor and mid-roll polling and,
     * outside PIP, gives up audio focus.
     */
    public void pausePlayer() {
        try {
            playerIsPaused = true;
            if (player != null && context != null) {
                if (playerView != null) {
                    playerView.onPause();
                    player.setPlayWhenReady(false);

                    EvvolinNetworkManager.from(context).stop();

                    stopPolling();
                    if (audioManager != null && !isInPIPMode) {
                        // The audio manager reference is dropped so AudioFocusManagerForPip
                        // fetches it again on the next resume.
                        audioManager.abandonAudioFocus(audioRequestFocus);
                        audioManager = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ad containers that fullscreen switching shows and hides; these setters do not
     * return anything despite their names.
     */
    public void getTopAdView(RelativeLayout adViewTop) {
        mAdViewTop = adViewTop;
    }

    public void getBottomAdView(RelativeLayout adViewBottom) {
        mAdViewBottom = adViewBottom;
    }

    public void getLandscapeAdView(RelativeLayout adViewLandscape) {
        mAdViewLandscape = adViewLandscape;
    }

    /**
     * Entering PIP hides the controller, drops the IMA loader, ends a running mid-roll break and
     * stops polling. Leaving PIP restarts mid-roll polling after 15 s when mid-rolls are enabled
     * and the user has not paused. The WebView is then sized to fill PIP, or to 86 or 32 percent
     * of the display height outside it.
     */
    public void isPlayerInPipMode(Boolean playerInPipMode) {
        try {
            isInPIPMode = playerInPipMode;

            if (context != null && playerView != null) {

                if (player != null) {
                    if (isInPIPMode && getAllStreamParameters(channelId) != null) {
                        if (isVideoPlaying)
                            playerView.setUseController(false);

                        hideMidrollLoading();
                        if (adsLoader != null) {
                            adsLoader.release();
                            adsLoader = null;
                        }

                        if (midrollStarted && !isLivePlaying) {
                            showMidrollLoadingMessage(playerView, context, getAllStreamParameters(channelId).getMidrollResumingMessage());
                            // Setting noOfAds to the maximum makes any later playNext in this
                            // break resume content rather than request another ad.
                            noOfAds = getAllStreamParameters(channelId).getMaxMidrollAds();

                            if (adsLoader != null) {
                                adsLoader.release();
                                adsLoader = null;
                            }
                            Log.d(TAG, "Resuming content");


                            // A VMAP break is ended by discarding it in the ads manager; a plain
                            // mid-roll break is ended by rebuilding the live item in
                            // resumeContent.
                            if (getAllStreamParameters(channelId).getIsVmap()) {
                                if (imaAdsManager != null)
                                    imaAdsManager.discardAdBreak();
                            } else
                                resumeContent(channelId);

                            midrollStarted = false;

                        }
                        stopPolling();

                    } else if (!isInPIPMode) {
                        if (getAllStreamParameters(channelId) != null && !getAllStreamParameters(channelId).getDisableMidrollAdtags() && !pollingStarted && !playerIsPaused) {
                            startPollingForMidroll(player, channelId, 15 * 1000);

                        }
                        if (isVideoPlaying)
                            playerView.setUseController(true);
                    }
                }

                if (audioPlayerManager != null && mExoCastIcon != null && !isVideoPlaying)
                    mExoCastIcon.setVisibility(View.GONE);
                if (isInPIPMode) {
                    if (webViewParams != null) {
                        webViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        webViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    }

                } else {
                    if (webViewParams != null) {
                        if (webViewInLandscape) {
                            webViewParams.height = (int) (getDeviceHeight((Activity) context) * 0.86);
                            hideSystemUI();
                        } else
                            webViewParams.height = (int) (getDeviceHeight((Activity) context) * 0.32);

                        webViewParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Creates a session id if needed and asks the analytics API for a request id
    public void callReqid(Context context) {
        analyticsManager = new AnalyticsManager();
        sessionPrefs = new SessionPrefs(context);

        if (EvvolinConstants.SESSION_ID == "") {
            String uuid = UUID.randomUUID().toString();
            EvvolinConstants.SESSION_ID = uuid;
            sessionPrefs.saveSessionData(uuid);
        }

        userPrefs = new UserPrefs(context);
        String user_id = userPrefs.prefs.getString("user_id", null);

        if (user_id == null) {
            RetrofitClient.getRetrofitInstance().create(ApiService.class)
                    .getRequestId(EvvolinConstants.SESSION_ID, "", EvvolinConstants.PLAYER_ID)
                    .enqueue(new RequestIdCallback(analyticsManager, context));

        } else {

            RetrofitClient.getRetrofitInstance().create(ApiService.class)
                    .getRequestId(EvvolinConstants.SESSION_ID, userPrefs.prefs.getString("user_id", null), EvvolinConstants.PLAYER_ID)
                    .enqueue(new RequestIdCallback(analyticsManager, context));
        }

    }

    /**
     * Returns false when disablePip is set, which the pre-roll content resume and a mid-roll ad
     * click do. Otherwise API 26 and up ask AppOpsManager for the picture-in-picture op, API 24
     * and 25 return true, lower levels and any exception return false.
     */
    public Boolean hasPIPModePermission(Context context, String packageName) {

        try {
            if (disablePip)
                return false;
            else {
                int SDK_INT = Build.VERSION.SDK_INT;
                if (SDK_INT >= Build.VERSION_CODES.N) {
                    AppOpsManager appOps = (AppOpsManager)
                            context.getSystemService(Context.APP_OPS_SERVICE);
                    assert appOps != null;
                    if (SDK_INT >= Build.VERSION_CODES.O) {
                        return appOps.checkOpNoThrow
                                (AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName) ==
                                AppOpsManager.MODE_ALLOWED;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves the played time into playerDuration and tells the OrientationListener through
     * onCastStop; nothing happens without a player.
     */
    public void getPlayerDuration() {
        try {
            if (player != null) {
                playerDuration = getPlayerPlayedDuration(player);
                if (getExoPlayerCallBack() != null)
                    getExoPlayerCallBack().onCastStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches of isFullscreen act the same: landscape opens fullscreen and sizes the WebView
     * to the full display height (case 2), portrait closes fullscreen and sizes it to 32 percent
     * (case 0).
     */
    public void isInLandscape(boolean isLandscape, boolean isFullscreen) {
        try {

            if (playerView != null && context != null) {


                if (isFullscreen) {
                    if (isLandscape) {
                        openFullscreenDialog(context, playerView.getOverlayFrameLayout());
                        setWViewHeight(2);
                    } else {
                        closeFullScreenMode(context, playerView, playerView.getOverlayFrameLayout());
                        setWViewHeight(0);

                    }
                } else {
                    if (isLandscape) {
                        openFullscreenDialog(context, playerView.getOverlayFrameLayout());
                        setWViewHeight(2);
                    } else {

                        closeFullScreenMode(context, playerView, playerView.getOverlayFrameLayout());
                        setWViewHeight(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the audio player, builds the media notification with false, then drops the
     * reference so isAudioCheck and release do not touch it again.
     */
    public void audioPlayerPause() {
        if (audioPlayerManager != null) {
            audioPlayerManager.releasePlayer();

            new MediaNotificationBuilder(audioPlayerManager.context, audioPlayerManager.notificationManager, audioPlayerManager.channelId, false);
            audioPlayerManager = null;
        }
    }

    /**
     * Returns to video only when audio mode was entered by playAudioFromVideo, which sets
     * isAudioPlayingManually.
     */
    public void isAudioCheck(Context context) {
        if (isAudioPlayingManually)
            playVideoFromAudio(context);

    }

    /**
     * Creates a new Handler on each call and posts a LiveWatchTimer one second later; release and
     * a mid-roll click remove callbacks from the handler stored here.
     */
    public void incrementTotalLiveWatchDuration(String chName) {
        Log.e("chName", chName + "");
        handlerTotalLive = new Handler();
        handlerTotalLive.postDelayed(new LiveWatchTimer(this, chName), 1000);
    }

    /**
     * Emptying the id makes the next callReqid generate and save a fresh session id.
     */
    public void clearSessionData() {
        EvvolinConstants.SESSION_ID = "";
    }

    /**
     * Function for playing live stream
     * @param playerView player reference
     * @param context activity object to access
     * @param channelId channelId
     */
    final void initPlayerManager(PlayerView playerView, Context context, String channelId) {
        // Entry point for player mode. It refreshes analytics and screen state, merges
        // livePlayerData into the channel config, parses the logo position, starts the update
        // service, rebuilds the cast player and route discovery, and then, once per guard reset,
        // loads the interstitial and starts the stream through the token request or init.
        Log.i("channelId",channelId);
        try {
            ChannelModel channelModel = getAllStreamParameters( channelId);
            // Missing config, context or view stops setup, hides the spinner and shows a toast
            // asking to check the channel id.
            if (channelModel == null || context == null || playerView == null) {
                hideLoader();
                Toast.makeText(context,"Channel issue -> Please check channelId",Toast.LENGTH_LONG).show();
                return;
            }
            playerStartTimeMs = System.currentTimeMillis();
            this.playerView.setControllerHideDuringAds(false);
            this.playerView.setControllerShowTimeoutMs(1000);
            this.playerView.setControllerHideOnTouch(true);

            isVideoPlaying = true;
            isInternetAvailable = true;
            EvvolinConstants.isPlayerReleased = false;
            playerDuration=0;
            // Reads the channel map directly; the channel was just confirmed present by the check
            // above.
            EvvolinConstants.firebaseEnable = EvvolinConstants.newChannelMap.get(channelId).getDisableFirebaseAnalytics();
            EvvolinConstants.playerErrorEnable = EvvolinConstants.newChannelMap.get(channelId).getDisableplayerErrorAnalytics();

            getScreenDimensions(context);
            // Player mode starts in portrait, so the stored orientation is reset to "P".
            getOrientaion(context, Configuration.ORIENTATION_PORTRAIT);

            EvvolinConstants.CONTENT_TITLE = "";
            EvvolinConstants.CONTENT_ID = "";
            EvvolinConstants.PLAYER_ID = channelId;

            logoOverlay = new ImageView(context);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            analyticsManager.firebaseAnalytics = mFirebaseAnalytics;

            logPrint();

            //Disable preroll - fallback
            if (getAllStreamParameters(channelId).getDisablePrerollAdtags()) {
                getAllStreamParameters(channelId).setPrerollAdtag("");
            }

            //Disable midroll - fallback
            Boolean isDisableAds = getAllStreamParameters(channelId).getDisableMidrollAdtags();
            if (isDisableAds) {
                getAllStreamParameters(channelId).setDisableMidrollAdtags(isDisableAds);
            }

            //Preroll - fallback
            Boolean isVmap = getAllStreamParameters(channelId).getIsVmap();
            if (isVmap) {
                getAllStreamParameters(channelId).setIsVmap(isVmap);
            }

            // Only the JSONObject constructor hands in livePlayerData; the other constructors give
            // their client URL, ad tags and ad switches under the same keys.
            if (livePlayerData == null) {
                // Android's JSONObject.put removes the key when the value is null, so a null
                // client pre-roll tag leaves no preroll_adtag entry and the config tag stays. An
                // empty clientUrl is stored but later ignored by init's non-empty check.
                livePlayerData = new JSONObject().put("livetv_url", clientUrl).put("preroll_adtag", clientPreRollAdd)
                        .put("disable_preroll_adtags", isDisablePreRollAds || isDisableAdsFromClient);
                if (clientMidRollAdd != null) livePlayerData.put("midroll_adtag", new JSONArray(clientMidRollAdd));
                if (isDisableMidRollAds || isDisableAdsFromClient) livePlayerData.put("disable_midroll_adtags", true);
            }
            // A client pre-roll tag replaces the config tag only when it is not empty.
            if (livePlayerData.has("preroll_adtag")) {
                clientPreRollAdd = livePlayerData.getString("preroll_adtag");
                if (clientPreRollAdd != null && !clientPreRollAdd.isEmpty()) {
                    getAllStreamParameters(channelId).setPrerollAdtag(clientPreRollAdd);

                }
            }
            // A true flag empties the pre-roll tag after the client tag may have been set above,
            // so the switch wins over both tags.
            if (livePlayerData.has("disable_preroll_adtags")) {
                isDisablePreRollAds = livePlayerData.getBoolean("disable_preroll_adtags");
                if (isDisablePreRollAds) {
                    getAllStreamParameters(channelId).setPrerollAdtag("");

                }
            }

            if (livePlayerData.has("is_vmap")) {
                isVmap = livePlayerData.getBoolean("is_vmap");
                getAllStreamParameters(channelId).setIsVmap(isVmap);

            }

            if (livePlayerData.has("vmap_adtag")) {
                String vmapAdTag = livePlayerData.getString("vmap_adtag");
                if (vmapAdTag != null && !vmapAdTag.isEmpty()) {
                    getAllStreamParameters(channelId).setVmapAdtag(vmapAdTag);

                }
            }

            //Midroll - fallback
            if (livePlayerData.has("midroll_adtag")) {
                //get midroll array from meta data
                String midrollArray = livePlayerData.getJSONArray("midroll_adtag").toString();
                // The JSON array is turned back into an ArrayList<String> through Gson and the
                // GsonTypeToken type, replacing the config's mid-roll tags.
                ArrayList<String> midrollList = new Gson().fromJson(midrollArray, new GsonTypeToken().getType());
                getAllStreamParameters(channelId).setMidrollAdtag(midrollList);
            }

            if (livePlayerData.has("disable_midroll_adtags")) {
                Boolean disableMidrollAdtags = livePlayerData.getBoolean("disable_midroll_adtags");
                getAllStreamParameters(channelId).setDisableMidrollAdtags(disableMidrollAdtags);
            }

            //Set logo bug
            if (getAllStreamParameters(channelId).getEnableLogoBugLive()) {
                enablelogobugLive = getAllStreamParameters( channelId).getEnableLogoBugLive();
            }
            if (!getAllStreamParameters( channelId).getLogoBugLive().isEmpty()) {
                logobugUrl = getAllStreamParameters( channelId).getLogoBugLive();
            }
            if (!getAllStreamParameters( channelId).getLogoPosition().isEmpty()) {
                String parsedData = getAllStreamParameters( channelId).getLogoPosition();
                if (!parsedData.isEmpty()) {
                    // Eight comma-separated fields are expected, e.g. "top,end,10,8,0,0,60,120"
                    // gives vertical top, horizontal end, margins 10, 8, 0, 0, height 60 and width
                    // 120. String.split drops trailing empty fields, so "top,end,,,,,," yields two
                    // parts and the logo fields keep their earlier values.
                    parts = parsedData.split(",");
                    if (parts.length == 8) {
                        x_cordinatePosition = parts[0];
                        y_cordinatePosition = parts[1];
                        margin_Left = parts[2];
                        margin_Top = parts[3];
                        margin_Right = parts[4];
                        margin_Bottom = parts[5];
                        logo_Height = parts[6];
                        logo_Width = parts[7];
                        if (!x_cordinatePosition.isEmpty()) {
                            if (x_cordinatePosition.equals("top")) {
                                x_cordinateTop = x_cordinatePosition;
                            }
                            if (x_cordinatePosition.equals("bottom")) {
                                x_cordinateBottom = x_cordinatePosition;
                            }
                        }
                        if (!y_cordinatePosition.isEmpty()) {
                            if (y_cordinatePosition.equals("start")) {
                                y_cordinateStart = y_cordinatePosition;
                            }
                            if (y_cordinatePosition.equals("end")) {
                                y_cordinateEnd = y_cordinatePosition;
                            }
                        }
                        // Empty fields in the middle become "0" so Integer.parseInt in
                        // updateplaybackLogo does not fail on them.
                        if (margin_Left.isEmpty()) {
                            margin_Left = "0";
                        }
                        if (margin_Top.isEmpty()) {
                            margin_Top = "0";
                        }
                        if (margin_Right.isEmpty()) {
                            margin_Right = "0";
                        }
                        if (margin_Bottom.isEmpty()) {
                            margin_Bottom = "0";
                        }
                        if (logo_Height.isEmpty()) {
                            logo_Height = "0";
                        }
                        if (logo_Width.isEmpty()) {
                            logo_Width = "0";
                        }
                    }

                }

            }
            if (livePlayerData.has("enable_logo_bug_live")) {
                boolean enablelogobug = livePlayerData.getBoolean("enable_logo_bug_live");
                if (enablelogobug) {
                    enablelogobugLive = true;
                }
            }
            if (livePlayerData.has("logo_bug_live")) {
                String logo = livePlayerData.getString("logo_bug_live");
                if (!logo.isEmpty()) {
                    logobugUrl = logo;
                }
            }
            if (livePlayerData.has("logo_position")) {
                String parsedData = livePlayerData.getString("logo_position");
                if (!parsedData.isEmpty()) {
                    // Clears the anchors taken from the config so the override position is not
                    // mixed with the earlier one.
                    x_cordinateTop = "";
                    x_cordinateBottom = "";
                    y_cordinateStart = "";
                    y_cordinateEnd = "";
                    parts = parsedData.split(",");
                    if (parts.length == 8) {
                        x_cordinatePosition = parts[0];
                        y_cordinatePosition = parts[1];
                        margin_Left = parts[2];
                        margin_Top = parts[3];
                        margin_Right = parts[4];
                        margin_Bottom = parts[5];
                        logo_Height = parts[6];
                        logo_Width = parts[7];
                        if (!x_cordinatePosition.isEmpty()) {
                            if (x_cordinatePosition.equals("top")) {
                                x_cordinateTop = x_cordinatePosition;
                            }
                            if (x_cordinatePosition.equals("bottom")) {
                                x_cordinateBottom = x_cordinatePosition;
                            }
                        }
                        if (!y_cordinatePosition.isEmpty()) {
                            if (y_cordinatePosition.equals("start")) {
                                y_cordinateStart = y_cordinatePosition;
                            }
                            if (y_cordinatePosition.equals("end")) {
                                y_cordinateEnd = y_cordinatePosition;
                            }
                        }
                        if (margin_Left.isEmpty()) {
                            margin_Left = "0";
                        }
                        if (margin_Top.isEmpty()) {
                            margin_Top = "0";
                        }
                        if (margin_Right.isEmpty()) {
                            margin_Right = "0";
                        }
                        if (margin_Bottom.isEmpty()) {
                            margin_Bottom = "0";
                        }
                        if (logo_Height.isEmpty()) {
                            logo_Height = "0";
                        }
                        if (logo_Width.isEmpty()) {
                            logo_Width = "0";
                        }
                    }
                }
            }
            try {
                // A failure to start the service is logged and setup continues.
                this.context.startService(new Intent(this.context, UpdateServices.class));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Any cast player left by the VOD manager or by an earlier setup here is released
            // before a new CastPlayer is bound to the shared CastContext.
            if (VODPlayerManager.vodCastPlayer != null) {
                VODPlayerManager.vodCastPlayer.release();
            }
            releaseCastingPlayer();
            AnalyticsManager.getInstance().init(context, channelId);
            mCastContext = CastContext.getSharedInstance(this.context);

            castPlayer = new CastPlayer(mCastContext);
            castPlayer.addListener(new EmptyCastPlayerListener());
            // Registers this class so a Cast session start or end reaches onCastSessionAvailable
            // and onCastSessionUnavailable.
            castPlayer.setSessionAvailabilityListener(this);

            /***Casting in player*/
            mediaRouter = MediaRouter.getInstance(this.context);
            mSelector =
                    new MediaRouteSelector.Builder()
                            .addControlCategory(
                                    MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                            .build();
            mediaItemConverter = new CastMediaItemConverter();
            Log.d(TAG, "isConfigReadingCompleted: " + EvvolinConstants.isConfigReadingCompleted);
            autoPlayOnInternetConnection();

            // CALLBACK_FLAG_REQUEST_DISCOVERY makes the router actively scan for remote playback
            // devices while the callback is registered.
            mediaRouter.addCallback(
                    mSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

            MobileAds.initialize(context);
            // Everything above runs on each call, but the stream setup below runs once until the
            // guard is cleared by audio switching, the retry tap or the reconnect callback.
            if (initPlayerManagerCalled) {
                Log.d(TAG + "PD", "returning from initPlayerManager since initPlayerManagerCalled is true");
                return;

            }
            if (EvvolinConstants.isConfigReadingCompleted)
            {
                // The guard is set before the stream starts. Slow networks then switch ads off,
                // and a data source factory is made with a user agent built from the package name,
                // which init and the media source factory use.
                initPlayerManagerCalled = true;
                // Ads Stopping with network changes
                stopAdsWhenSlowNetwork(channelId);
                // Create a data source factory.
                //Add livetv user agent.
                dataSourceFactory = new DefaultDataSourceFactory(context, com.google.android.exoplayer2.util.Util.getUserAgent(context, "Evvolin Library " + context.getPackageName()));

                // The interstitial is only loaded when the channel enables it and supplies a
                // non-empty AdMob unit id; PlayerInterstitialCallback receives the loaded ad.
                if (getAllStreamParameters( channelId) != null) {
                    if (getAllStreamParameters( channelId).getLivetvInterstitialBack()) {
                        if (getAllStreamParameters( channelId).getLivetvInterstitialIdAdmob() != null &&
                                !getAllStreamParameters( channelId).getLivetvInterstitialIdAdmob().isEmpty())
                        {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            InterstitialAd.load(context, getAllStreamParameters( channelId).getLivetvInterstitialIdAdmob(), adRequest, new PlayerInterstitialCallback(this));
                        }

                    }
                }
                // Token enabled or not.
                if (getAllStreamParameters( channelId) != null && getAllStreamParameters( channelId).getTokenAuthEnabled())
                {
                    // Token channels first fetch the stream URL; onLiveTvTokenResponse then calls
                    // init with ads allowed. Other channels copy the plain URL into the token URL
                    // and call init at once.
                    getLiveTvUrlUsingToken( context,  playerView,  channelId,true,false);
                }
                else
                {
                    getAllStreamParameters( channelId).setLivetvTokenUrl(getAllStreamParameters( channelId).getLivetvUrl());
                    init( context, playerView,  channelId,true);
                }


            } else {
                // With the config still unread, reading is started and setup waits for the next
                // call.
                ChannelConfigLoader.readConfig(context, channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Function for playing live stream if user have token api.
     * @param channelId channelId
     */
    private void getLiveTvUrlUsingToken(Context context, PlayerView view, String channelId, boolean isAdPlayable, boolean preRollAdd) {
        // Sends a GET to the channel's token API on a lazily created Volley queue. A response goes
        // to onLiveTvTokenResponse with the caller's flags; a failure shows "Error while loading
        // LiveTV" over the player.
        try {
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            if (getAllStreamParameters(channelId) != null) {
                StringRequest stringRequest = new StringRequest(
                        Request.Method.GET,
                        getAllStreamParameters(channelId).getTokenAuthApi(),
                        response -> onLiveTvTokenResponse(channelId, preRollAdd, context, view, isAdPlayable, response),
                        error -> {
                            showError(context, view, channelId, "Error while loading LiveTV");
                            Log.e(TAG, "Error while getting LiveTv url.");
                        });

                queue.add(stringRequest);
            }
        } catch (Exception e) {
            Log.d(TAG, "doHttpCallToPollingUrl: " + e);
        }
    }


    /**
     * Init
     *
     * @param playerView reference of the player
     */
    private void init(Context context, PlayerView playerView, String channelId, boolean isAdPlayable) {
        // Builds and starts the ExoPlayer for the current token URL. Audio focus is requested
        // before the initCalled guard, so repeated calls still ask for focus while only the first
        // builds a player.
        try {

            if (getAllStreamParameters(channelId) == null) {
                return;
            }
            this.channelId = channelId;
            AudioFocusManagerForPip(context);
            if (initCalled) {
                Log.d(TAG + "PD", "returning from initCalled since initCalled is " + initCalled);
                return;
            }
            playerDuration = 0;
            initCalled = true;
            isPlayedFirstTime = false;

            Log.d(TAG + "PD", "inside init");

            playerInView = true;

            if (EvvolinConstants.isConfigReadingCompleted) {
                // A fresh track selector with default parameters, so any earlier quality choice is
                // not carried over.
                builder = new DefaultTrackSelector.ParametersBuilder(context);
                trackSelectorParameters = builder.build();

                trackSelector = new DefaultTrackSelector(context);
                trackSelector.setParameters(trackSelectorParameters);


                // The provider lambda reads the adsLoader field when an ad tag is played, so it
                // picks up the loader that prerollAdsListener creates a few lines later.
                DefaultMediaSourceFactory mediaSourceFactory =
                        new DefaultMediaSourceFactory(dataSourceFactory)
                                .setAdsLoaderProvider(adTagUri -> adsLoader).setAdViewProvider(playerView);


                // The decoder preference comes from the host Activity's intent extra
                // "prefer_extension_decoders", defaulting to false.
                RenderersFactory renderersFactory =
                        Util.buildRenderersFactory(context, ((Activity) context).getIntent().getBooleanExtra("prefer_extension_decoders", false));

                //Player Builder With Media SourceFactory
                if (player != null) {
                    player.release();
                }
                player = new SimpleExoPlayer.Builder(context, renderersFactory)
                        .setMediaSourceFactory(mediaSourceFactory)
                        .setTrackSelector(trackSelector).build();
                playerView.setPlayer(player);
                EvvolinConstants.streamUrl = audioPlayUrl = getAllStreamParameters(channelId).getLivetvTokenUrl();
                // Load analytics are sent on the first build only; a retry from the error overlay
                // sets isRetry and skips them.
                if (!isRetry) {
                    AnalyticsManager.getInstance().trackEvent(channelId + " - LIVE", "playerLoad", "", 1);
                    AnalyticsManager.getInstance().sendEvent(channelId + " - LIVE", "playerLoad", "", 1);
                    if (loadTimePending) {
                        loadTimePending = false;
                        playerReadyTimeMs = System.currentTimeMillis();
                        long timeToLoadMs = playerReadyTimeMs - playerStartTimeMs;
                        //Track player load
                        AnalyticsManager.getInstance().trackEvent(channelId + " - LIVE", "playerLoadTime", "", timeToLoadMs);
                    }

                }

                if (!isRetry) {
                    // Creates the IMA loader with the pre-roll listeners; on a retry it is not
                    // rebuilt.
                    prerollAdsListener(player, context, channelId);
                }

                // Binds the loader to the new player; on the first build the loader created just
                // above is the one bound.
                adsLoader.setPlayer(player);

                //Media Item
                if (livePlayerData.has("livetv_url")) {
                    // A non-empty livetv_url from livePlayerData replaces the stream URL for this
                    // build, and the listener is told the final URL.
                    clientUrl = livePlayerData.getString("livetv_url");
                    if (clientUrl != null && !clientUrl.isEmpty()) {
                        getAllStreamParameters(channelId).setLivetvTokenUrl(clientUrl);
                    }
                }
                if (this.customPlayerLiveListener != null) {
                    this.customPlayerLiveListener.getLiveUrl(getAllStreamParameters(channelId).getLivetvTokenUrl());
                }

                Log.i("Url Live", getAllStreamParameters(channelId).getLivetvTokenUrl());
                Log.i("preRollAdd Live", getAllStreamParameters(channelId).getPrerollAdtag());
                Log.i("midRollAdd Live", String.valueOf(getAllStreamParameters(channelId).getMidrollAdtag()));




                // The check below parses as (channel present and pre-roll tag empty) or
                // fromAudioToVideo or not isAdPlayable or both disable flags. With a non-empty
                // tag, isAdPlayable true and no audio switch, the item carries the ad tag; any of
                // the other cases gives a plain item.
                ChannelModel channel = getAllStreamParameters(channelId);
                // play preroll if available and adds is disable false
                if (channel != null && getAllStreamParameters(channelId).getPrerollAdtag().isEmpty() || fromAudioToVideo || !isAdPlayable || (disableAds  && disablePreroll))
                {
                    // return mediaitems to normal play
                    mediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(getAllStreamParameters(channelId).getLivetvTokenUrl())).build();
                }
                else
                {
                    // The ad tag goes on the media item, so the media source factory plays it
                    // through adsLoader before the live content.
                    mediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(getAllStreamParameters(channelId).getLivetvTokenUrl()))
                            .setAdTagUri(Uri.parse(getAllStreamParameters(channelId).getPrerollAdtag())).build();
                }
                // Only the build right after a switch back from audio skips the preroll.
                fromAudioToVideo = false;

                // Both timestamps use elapsed realtime from the moment the media item is set.
                playerInitTime = SystemClock.elapsedRealtime();
                contentLoadStartTime = SystemClock.elapsedRealtime();
                player.setMediaItem(mediaItem);

                // prepare starts loading; whether playback begins depends on isAutoPlay below.
                player.prepare();

                // auto play enable
                // play live tv when prepared
                if (isAutoPlay)
                    player.setPlayWhenReady(true);
                else
                    player.setPlayWhenReady(false);

                //Player Listen
                player.addListener(new EmptyPlayerListener());

                // A pause requested before this build is applied to the new player at once.
                if (this.playerIsPaused) {
                    this.pausePlayer();
                }
                // The live-play event flag is reset so the player event listener can report live
                // play again for this build.
                isLivePlayEventPassed=false;
                isLivePlaying = true;

                // A new media session per build exposes the player to media buttons and the system
                // through MediaSessionConnector.
                mediaSession = new MediaSessionCompat(context, "com.evvolin.livemidroll");

                MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);

                mediaSessionConnector.setPlayer(player);
                mediaSession.setActive(true);

                // video streaming event listener for exoplayer
                handlePlayerEventListener(context, playerView, player, channelId);

                // Full Screen Button Event Listener
                Log.d(TAG, "playerView: " + this.playerView);
                // full screen button enable
                initFullScreenButton(context, playerView, playerView.getOverlayFrameLayout(), player);
                // create dialog and add playerView in dialog
                initFullScreenDialog(context);
                // PlayerStateUpdater first runs three seconds after init, with the handler passed
                // in for its own rescheduling.
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new PlayerStateUpdater(PlayerManager.this, context, mHandler), 3000);
                // Starts counting live watch time for the channel being built.
                incrementTotalLiveWatchDuration(this.channelId);
            } else {
                Log.d(TAG + "PD", "returning from init since player is not ready.");
            }

        } catch (Exception e) {
            Log.e(TAG, "exception from init with message: " + e.getMessage());
            setErrorCallBack(e);
            e.printStackTrace();
        }
    }

    /**
     * Registers onInternetConnectionChanged with the network manager for this context; the
     * constructors, resumePlayer and initPlayerManager call it, and pausePlayer stops the monitor.
     */
    private void autoPlayOnInternetConnection() {
        // Pauses or resumes playback when the connection state changes
        EvvolinNetworkManager.from(context)
                .monitor(this::onInternetConnectionChanged);
    }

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
     * Copies the track selector's current parameters into the cached field after the user changes
     * quality.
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
     * Looks up the custom controller's views inside the PlayerView, wires play, pause, live,
     * quality and fullscreen buttons, and hides the time bar, duration and position views. Any
     * lookup failure ends in setErrorCallBack.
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

            controlView.setBackgroundColor(Color.parseColor("#66000000"));
            this.playerView.setControllerHideDuringAds(false);
            this.playerView.setControllerShowTimeoutMs(3000);
            this.playerView.setControllerHideOnTouch(true);

            exoPlayCast = controlView.findViewById(R.id.play_cast);
            exoPlayCast.setVisibility(View.GONE);
            exoPauseCast = controlView.findViewById(R.id.pause_cast);
            exoPauseCast.setVisibility(View.GONE);

            // The play and pause buttons use listener classes that hold this manager and the
            // player given at this point.
            exoPlayPlayer.setOnClickListener(new PlayClickListener(this, player, context));
            exoPausePlayer.setOnClickListener(new PauseClickListener(this));
            // A shown controller calls showOverlay(true), and any other state calls
            // hideOverlay(false).
            this.playerView.setControllerVisibilityListener(visibility -> {
                if (visibility == View.VISIBLE) {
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

            // With casting disabled the icon is hidden and the field set to null, so later code
            // that tests mExoCastIcon skips it.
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
            // Tapping LIVE seeks to the live edge only when playback is more than 30 seconds
            // behind it, and then turns the label back to its live style.
            liveButton.setOnClickListener(view -> {
                if (player != null && !isPlayerLive(player)) {
                    player.seekToDefaultPosition();
                    liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle, 0, 0, 0);
                    liveButton.setTextColor(Color.parseColor("#FFFFFF"));
                }
            });
            duration.setVisibility(View.GONE);
            seekBar.setVisibility(View.INVISIBLE);
            position.setVisibility(View.GONE);

            // Enables the quality icon only once the track selector has a video track.
            updateButtonVisibility();

            mStreamQualityIcon.setOnClickListener(v -> {
                setVideoQualitySelector();
            });
            if (getAllStreamParameters(channelId) != null) {
                getAllStreamParameters(channelId).getAudioOnPlayer();
            }
            // The button toggles on mExoPlayerFullscreen; opening needs a player, closing does
            // not, and both refresh the stored screen size and orientation.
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
     * Compares whole seconds: duration 600000 ms and position 560000 ms give 600 - 560 = 40, which
     * is over 30, so not live. An unset duration is a large negative number, so the result is
     * true.
     */
    final boolean isPlayerLive(SimpleExoPlayer player) {
        long maxOffsetSeconds = (player.getDuration() / 1000);
        long currentOffsetSeconds = player.getCurrentPosition() / 1000;
        return maxOffsetSeconds - currentOffsetSeconds <= 30;
    }

    /**
     * Tears down any audio or cast playback, marks the next build as coming from audio so it skips
     * the pre-roll, clears the setup guard and runs initPlayerManager again, then removes the
     * audio overlays and shows the controller.
     */
    private void playVideoFromAudio(Context context) {
        Log.d(TAG, "inside playVideoFromAudio");
        resetOnCasting();
        fromAudioToVideo = true;
        mFullScreenIcon.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.VISIBLE);
        isVideoPlaying = true;
        initPlayerManagerCalled = false;
        isAudioPlayingManually = false;
        initPlayerManager(playerView, context, channelId);
        hideLoader();
        showBufferring = false;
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
        isPlayedFirstTime = false;
        if (mStreamQualityIcon != null && getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableSettings()) {
            mStreamQualityIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches from video to audio-only. The video player is stopped and every video-only control
     * is hidden before the AudioLivePlayerManager is created at the end.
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
        closeFullScreenMode(this.context, playerView, playerView.getOverlayFrameLayout());
        liveButton.setVisibility(View.GONE);

        if (mExoCastIcon != null) {
            mExoCastIcon.setVisibility(View.GONE);
        }
        if (mStreamQualityIcon != null) {
            mStreamQualityIcon.setVisibility(View.GONE);
        }
        resetOnCasting();
        isVideoPlaying = false;
        isAudioPlayingManually = true;
        // The audio player plays audioPlayUrl, the token URL saved by init, preFetchMidroll or
        // resumeContent.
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
     * Sets or clears the FLAG_FULLSCREEN bit on the Activity window without touching other flags.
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
     * Builds the IMA loader used for the pre-roll, with a 50-second preload timeout. Ad errors
     * resume live content through resumeAfterPreRollFail; ad events update prerollStarted, the
     * host listener, the loading spinner and analytics.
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
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    )
                    .setAdEventListener(
                            adEvent -> {
                                try {
                                    // Progress events are frequent, so they return before the
                                    // switch.
                                    if (adEvent.getType() == AdEvent.AdEventType.AD_PROGRESS) {
                                        return;
                                    }
                                    switch (adEvent.getType()) {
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
                                        // TAPPED has no break, so after its analytics event it
                                        // also runs the CLICKED branch and hides the spinner.
                                        case TAPPED:
                                            AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adClick", "", 1);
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
                                        // When the ad asks content to pause, the played duration
                                        // so far is stored in preRollDuration and the spinner is
                                        // shown.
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
                                                // Reset on ad start, so the duration stored at the
                                                // content-pause request does not stay in force.
                                                preRollDuration = 0;
                                                Log.d(TAG, "PREROLL ADSTARTED");
                                                AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adStart", "", 1);
                                                AnalyticsManager.getInstance().trackEvent(assetKey + " - LIVE", "adImpression", "", 1);
                                                AnalyticsManager.getInstance().sendEvent(assetKey + " - LIVE", "adImpression", "", 1);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        // The content plays on after the ad, and
                                        // picture-in-picture is switched off.
                                        case CONTENT_RESUME_REQUESTED:
                                            try {
                                                if (player != null) {
                                                    player.setPlayWhenReady(true);
                                                }
                                                // disablePip stays true until resumePlayer clears
                                                // it, so hasPIPModePermission refuses PIP in the
                                                // meantime.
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
     * Schedules one MidrollPollRunnable after the given delay on a new handler; in PIP or after
     * release it stops polling instead. Delays used are 100 ms when resuming a break and 15 s for
     * normal playback.
     */
    final void startPollingForMidroll(SimpleExoPlayer player, String assetKey, long delay) {
        try {
            if (isInPIPMode || context == null) {
                stopPolling();
                return;
            }
            Log.d(TAG, "Inside startPollingForMidroll");
            pollingStarted = true;
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            pollhandler = new Handler();
            pollhandler.postDelayed(new MidrollPollRunnable(this, player, assetKey), delay);
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }

    }


    /* Get Cue Out trigger position */

    final int getCueOutPos(HlsMediaPlaylist mediaPlaylist) {
        // Splits the playlist's tag list text on "#EXTINF" and returns the first chunk containing
        // CUE-OUT, or -1. For tags [#EXTM3U, #EXTINF:6, #EXT-X-CUE-OUT:30, #EXTINF:6] the chunks
        // are "[#EXTM3U, ", ":6, #EXT-X-CUE-OUT:30, " and ":6]", so the result is 1.
        String[] playListArray = mediaPlaylist.tags.toString().split("#EXTINF");
        int pos = -1;
        for (int i = 0; i < playListArray.length; i++) {
            if (playListArray[i].contains("CUE-OUT")) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /* Get Cue In trigger position */

    final int getCueInPos(HlsMediaPlaylist mediaPlaylist) {
        // Same scan as getCueOutPos but for CUE-IN; chunk 0 holds the tags before the first
        // segment, so a cue there returns 0.
        String[] playListArray = mediaPlaylist.tags.toString().split("#EXTINF");
        int pos = -1;
        for (int i = 0; i < playListArray.length; i++) {
            if (playListArray[i].contains("CUE-IN")) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Errors are forwarded as onSeekBackward on the OrientationListener when one is set; otherwise
     * only the stack trace is printed.
     */
    private void setErrorCallBack(Exception e) {
        if (getExoPlayerCallBack() != null) {
            getExoPlayerCallBack().onSeekBackward();
        } else {
            e.printStackTrace();
        }
    }


    /* Polling url and response */

    final void doHttpCallToPollingUrl(SimpleExoPlayer player, String streamId, RequestQueue requestQueue) {
        // The channel's getEnableMidrollVia string is matched with contains. "polling" sends a GET
        // to the polling URL and passes the body to processResponse; "scte35" only sets
        // isSCTEStared. A value containing both takes the polling branch.
        try {
            if (getAllStreamParameters(streamId).getEnableMidrollVia().contains("polling")) {
                isSCTEStared = false;
                final StringRequest pollingRequest = new StringRequest(Request.Method.GET,
                        getAllStreamParameters(streamId).getPollingUrl(),
                        response -> onPollingResponse(player, streamId, response),
                        error -> Log.e(TAG, "Error while reading Polling API url."));
                requestQueue.add(pollingRequest);
            } else if (getAllStreamParameters(streamId).getEnableMidrollVia().contains("scte35")) {
                isSCTEStared = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "doHttpCallToPollingUrl: " + e);
        }
    }


    /**
     * Starts a mid-roll break for "s=ad_s" with polling, "ad_scte" with scte35 or "ad_id3" with
     * id3, after trimming, when no break is running, isPause is false and not in PIP. "s=ad_e"
     * ends the break when isPause is false, whatever the mode.
     */
    final void processResponse(String message, SimpleExoPlayer player, String streamId) {

        /* Polling and SCTE35 tags response setup middle roll ads Trigger */

        Log.i("getEnableMidRollVia", getAllStreamParameters(streamId).getEnableMidrollVia() + "" + message.trim());
        // Each start branch resets midAdIndex and noOfAds, so a new break begins at the first tag
        // with zero ads played.
        if ((!midrollStarted && getAllStreamParameters(streamId).getEnableMidrollVia().contains("polling")
                && message.trim().equals("s=ad_s")) && (!isPause && (!isInPIPMode))) {
            Log.e(TAG, "Start midroll ads" + message);
            midrollStarted = true;
            isLivePlaying = false;
            midAdIndex = 0;
            noOfAds = 0;

            startMidroll(player, streamId);
        } else if ((!midrollStarted && getAllStreamParameters(streamId).getEnableMidrollVia().contains("scte35")
                && message.trim().equals("ad_scte")) && (!isPause && (!isInPIPMode))) {
            Log.e(TAG, "Start midroll ads" + message);
            midrollStarted = true;
            isSCTEShowing = true;
            isLivePlaying = false;
            midAdIndex = 0;
            noOfAds = 0;

            startMidroll(player, streamId);
        } else if ((!midrollStarted && getAllStreamParameters(streamId).getEnableMidrollVia().contains("id3")
                && message.trim().equals("ad_id3")) && (!isPause && (!isInPIPMode))) {
            Log.e(TAG, "Start midroll ads" + message);
            midrollStarted = true;
            isLivePlaying = false;
            midAdIndex = 0;
            noOfAds = 0;
            startMidroll(player, streamId);
        } else if ((message.trim().equals("s=ad_e")) && (!isPause)) {
            // Clearing midrollStarted first lets the next start message begin a new break even if
            // the resume below fails.
            midrollStarted = false;
            isSCTEShowing = false;
            // Teardown happens only while a break is active; an end message during live play only
            // clears the flags.
            if (!isLivePlaying) {
                player.pause();
                player.setPlayWhenReady(false);
                if (getAllStreamParameters(streamId) != null) {
                    showMidrollLoadingMessage(playerView, context, getAllStreamParameters(streamId).getMidrollResumingMessage());
                    noOfAds = getAllStreamParameters(streamId).getMaxMidrollAds();
                }

                /* IMA Ad Loader release */
                if (adsLoader != null) {
                    // Releasing and nulling the loader stops any ad still loading from reaching
                    // the player after content resumes.
                    adsLoader.release();
                    adsLoader = null;
                }
                Log.d(TAG, "Resuming content");
                hideMidrollLoading();
                isLivePlaying = true;
                player.play();
                player.setPlayWhenReady(true);


                // VMAP breaks are discarded in the ads manager; other breaks rebuild the live
                // media item in resumeContent.
                if (getAllStreamParameters(streamId) != null && getAllStreamParameters(streamId).getIsVmap()) {
                    if (imaAdsManager != null) {
                        imaAdsManager.discardAdBreak();
                    }
                    isLivePlayEventPassed = false;
                } else {
                    resumeContent(streamId);
                    isLivePlaying = true;
                }
            }
        }
    }


    /* Init Start midroll re-trigger Polling and SCTE35 based */

    private void startMidroll(SimpleExoPlayer player, String streamId) {
        // Pauses and stops the live stream first so the ad media item can replace it, shows the
        // configured loading message, then plays the first ad.
        try {
            playerView.onPause();
            player.pause();
            player.setPlayWhenReady(false);
            player.stop();
            if (getAllStreamParameters(streamId) != null) {
                showMidrollLoadingMessage(playerView, context, getAllStreamParameters(streamId).getMidrollLoadingMessage());
            }
            playMidroll(player, streamId);
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
    }


    /* Call IMA sdk for link IMA ad loader and pass sdk pack and play impression */

    private void playMidroll(SimpleExoPlayer player, String streamId) {

        Log.d(TAG, "inside playMidroll");
        try {
            // Must run first: it builds mediaItemMidRollAds and advances midAdIndex. By the next
            // check, midAdIndex already points at the following tag, so the one just requested is
            // the tag before it.
            preFetchMidroll(player, streamId);
            // With tags [A, B, C] and midAdIndex 0, preFetchMidroll requests A and moves the index
            // to 1; (1 + 3 - 1) % 3 = 0 points back at A. After a wrap, index 0 gives (0 + 2) % 3
            // = 2, the last tag. An empty tag skips the ad and resumes content.
            if (getAllStreamParameters(streamId) != null && ((!getAllStreamParameters(streamId).getIsVmap()))) {
                ArrayList<String> midrollTags = getAllStreamParameters(streamId).getMidrollAdtag();
                if (midrollTags.get((midAdIndex + midrollTags.size() - 1) % midrollTags.size()).isEmpty()) {
                    if (getAllStreamParameters(streamId) != null) {
                        showMidrollLoadingMessage(playerView, context, getAllStreamParameters(streamId).getMidrollResumingMessage());
                    }
                    resumeContent(streamId);
                    return;
                }
            }
            // Plays the ad item only if preFetchMidroll built one; otherwise the loading message
            // is removed.
            if (playerView != null && mediaItemMidRollAds != null && player != null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    showBufferring = true;
                }
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                playerView.setControllerHideDuringAds(false);
                playerView.setControllerShowTimeoutMs(2000);
                playerView.setControllerHideOnTouch(true);

                player.setMediaItem(mediaItemMidRollAds);
                player.prepare();
                player.setPlayWhenReady(true);
            } else {
                hideMidrollLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* IMA Sdk setup with Adloader and player view player */

    private void preFetchMidroll(SimpleExoPlayer player, String streamId) {
        // Picks the ad tag for the next mid-roll, replaces the IMA loader and builds
        // mediaItemMidRollAds. VMAP channels use the single VMAP tag and leave midAdIndex alone;
        // others take the tag at midAdIndex and advance it modulo the list size, so index 2 of
        // three tags goes back to 0.
        Log.d(TAG, "inside preFetchMidroll");
        try {
            if (context != null) {
                AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adRequest", "", 1);
                String adTagUrl = "";
                if (getAllStreamParameters(streamId) != null && ((getAllStreamParameters(streamId).getIsVmap()))) {
                    adTagUrl = getAllStreamParameters(streamId).getVmapAdtag();
                } else {
                    if (getAllStreamParameters(streamId) != null) {
                        adTagUrl = getAllStreamParameters(streamId).getMidrollAdtag().get(midAdIndex);
                        midAdIndex = ++midAdIndex % getAllStreamParameters(streamId).getMidrollAdtag().size();
                    }
                }
                // The previous loader is released before a new one is built so only one loader is
                // bound to the player.
                if (adsLoader != null) {
                    adsLoader.release();
                }
                adsLoader = new ImaAdsLoader.Builder(context)
                        .setAdErrorListener(adErrorEvent -> {
                            isMidRolAdClicked = false;
                            if (customPlayerLiveListener != null) {
                                customPlayerLiveListener.adError();
                            }
                            AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adError", "" + adErrorEvent.getError().getMessage(), 1);
                            AnalyticsManager.getInstance().sendEvent(streamId + " - LIVE", "adError", "" + adErrorEvent.getError().getMessage(), 1);
                            Log.d(TAG, "Midroll Ad Error Event: " + adErrorEvent.getError().getErrorCode());
                            // An ad error counts as one ad in playNext, so the break moves to the
                            // next tag or back to content.
                            playNext(player, streamId);
                        })
                        .setAdEventListener(adEvent -> {
                            if (!adEvent.getType().toString().contains("AD_PROGRESS")) {
                                Log.d(TAG, "Midroll AdEvent: " + adEvent.getType().toString());
                            }

                            switch (adEvent.getType()) {
                                // An IMA LOG event is treated as a failed ad: content is paused
                                // and the break moves on.
                                case LOG:
                                    stopPlayer(player);
                                    Log.d(TAG, "Midroll log error msg:" + adEvent.getAdData().toString());
                                    playNext(player, streamId);
                                    break;
                                case CONTENT_RESUME_REQUESTED:
                                    Log.d(TAG, "After midroll CONTENT_RESUME_REQUESTED");
                                    break;
                                case CONTENT_PAUSE_REQUESTED:
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        showBufferring = true;
                                    }
                                    break;
                                case STARTED:
                                    try {
                                        Log.d(TAG, "MIDROLL ADSTARTED");
                                        hideMidrollLoading();
                                        playerInView = true;
                                        showBufferring = false;
                                        hideLoader();

                                        if (getAllStreamParameters(streamId) != null && !getAllStreamParameters(streamId).getMidrollLoadingMessage().isEmpty()) {
                                            playerView.removeView(midrollLoadingTextView);
                                        }
                                        if (getExoPlayerCallBack() != null) {
                                            OrientationListener exoPlayerCallBack = getExoPlayerCallBack();
                                            adEvent.getAd();
                                            exoPlayerCallBack.getClass();
                                        }
                                        if (customPlayerLiveListener != null) {
                                            customPlayerLiveListener.isAdStart(true);
                                            customPlayerLiveListener.isAdPlayingCallback(true);
                                        }
                                        AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adStart", "", 1);
                                        AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adImpression", "", 1);
                                        AnalyticsManager.getInstance().sendEvent(streamId + " - LIVE", "adImpression", "", 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                // Moving on after ALL_ADS_COMPLETED, rather than after COMPLETED,
                                // lets IMA finish its own ad pod before the next tag is requested.
                                case ALL_ADS_COMPLETED:
                                    try {
                                        if (customPlayerLiveListener != null) {
                                            customPlayerLiveListener.isAdPlayingCallback(false);
                                        }
                                        playNext(player, streamId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case COMPLETED:
                                    try {
                                        // After a click the watch timer was stopped in the CLICKED
                                        // branch, so it is started again once the clicked ad
                                        // completes.
                                        if (isMidRolAdClicked) {
                                            isMidRolAdClicked = false;
                                            incrementTotalLiveWatchDuration(channelId);
                                        }
                                        // For plain mid-rolls the player is paused and the loading
                                        // message shown while the next ad is fetched; for VMAP
                                        // only the spinner is hidden.
                                        if (!getAllStreamParameters(streamId).getIsVmap()) {
                                            stopPlayer(player);
                                        }
                                        if (progressBar != null && getAllStreamParameters(streamId) != null && getAllStreamParameters(streamId).getIsVmap()) {
                                            hideLoader();
                                            showBufferring = false;
                                        }

                                        if (getAllStreamParameters(streamId) != null && !getAllStreamParameters(streamId).getIsVmap()) {
                                            showMidrollLoadingMessage(playerView, context, getAllStreamParameters(streamId).getMidrollLoadingMessage());
                                        }
                                        AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adComplete", "", 1);
                                        AnalyticsManager.getInstance().sendEvent(streamId + " - LIVE", "adComplete", "", 1);
                                        if (getExoPlayerCallBack() != null) {
                                            getExoPlayerCallBack().getClass();
                                        }
                                        if (customPlayerLiveListener != null) {
                                            customPlayerLiveListener.isAdEnd(false);
                                            customPlayerLiveListener.isAdPlayingCallback(false);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case CLICKED:
                                    try {
                                        isMidRolAdClicked = true;
                                        // Stops the live watch timer while the ad's click-through
                                        // is open, pauses playback and blocks PIP until
                                        // resumePlayer.
                                        handlerTotalLive.removeCallbacksAndMessages(null);
                                        Log.d(TAG, "CLICKED");
                                        AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adClick", "", 1);
                                        if (player != null) {
                                            player.setPlayWhenReady(false);
                                        }
                                        disablePip = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case SKIPPED:
                                    try {
                                        // Skipping is handled like completion for the player:
                                        // plain mid-rolls pause, VMAP leaves the player running.
                                        if (!getAllStreamParameters(streamId).getIsVmap()) {
                                            stopPlayer(player);
                                        }
                                        if (getExoPlayerCallBack() != null) {
                                            getExoPlayerCallBack().getClass();
                                        }
                                        if (customPlayerLiveListener != null) {
                                            customPlayerLiveListener.isAdSkip(false);
                                            customPlayerLiveListener.isAdPlayingCallback(false);
                                        }
                                        AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adSkip", "", 1);
                                        AnalyticsManager.getInstance().sendEvent(streamId + " - LIVE", "adSkip", "", 1);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case PAUSED:
                                    AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adPaused", "", 1);
                                    AnalyticsManager.getInstance().sendEvent(streamId + " - LIVE", "adPaused", "", 1);
                                    break;
                                case RESUMED:
                                    AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adResumed", "", 1);
                                    AnalyticsManager.getInstance().sendEvent(streamId + " - LIVE", "adResumed", "", 1);
                                    break;
                                case AD_BUFFERING:
                                    AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adBuffer", "", 1);
                                    break;
                                case THIRD_QUARTILE:
                                    AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "thirdQuartile", "", 1);
                                    break;
                                case MIDPOINT:
                                    AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "midpoint", "", 1);
                                    break;
                                case FIRST_QUARTILE:
                                    AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "firstQuartile", "", 1);
                                    break;
                            }
                        }).build();
                adsLoader.setPlayer(player);
                playerView.setPlayer(player);
                // The stream URL is saved for audio mode, then the ad item pairs the live token
                // URL as content with the chosen ad tag, so IMA plays the ad before the content
                // continues.
                audioPlayUrl=getAllStreamParameters(streamId).getLivetvTokenUrl();

                // Create the MediaItem to play, specifying the content URI and the ad tag.
                mediaItemMidRollAds = new MediaItem.Builder().setUri(getAllStreamParameters(streamId).getLivetvTokenUrl())
                        .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUrl)).build()).build();

            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }


    /* After an ad ends or fails, play the next midroll ad or resume content */

    private void playNext(SimpleExoPlayer player, String streamId) {
        // noOfAds is incremented before the comparison: with a maximum of 3, the counts after ads
        // are 1 and 2 (another ad each time) and then 3 (resume). A maximum of 0 or 1 resumes
        // after the first ad. VMAP breaks discard the break and resume at once.
        try {
            noOfAds++;
            if (getAllStreamParameters(streamId) != null && !getAllStreamParameters(streamId).getIsVmap()) {
                if (noOfAds < getAllStreamParameters(streamId).getMaxMidrollAds()) {
                    playMidroll(player, streamId);
                    return;
                } else {
                    showMidrollLoadingMessage(playerView, context, getAllStreamParameters(streamId).getMidrollResumingMessage());
                    if (adsLoader != null) {
                        adsLoader.release();
                        adsLoader = null;
                    }
                }
            } else {
                if (adsLoader != null) {
                    adsLoader.release();
                    adsLoader = null;
                }
                if (imaAdsManager != null) {
                    imaAdsManager.discardAdBreak();
                }
                hideMidrollLoading();
                if (player != null) {
                    isLivePlayEventPassed = false;
                }
            }
            resumeContent(streamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the view and the given player without stopping or releasing it, so the next media
     * item can be set on it.
     */
    private void stopPlayer(ExoPlayer player) {
        if (playerView != null) {
            playerView.onPause();
        }
        if (player != null) {
            player.pause();
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Pauses the static PlayerManager.player rather than the argument.
     */
    private void pauseSharedPlayer(ExoPlayer player) {
        if (playerView != null) {
            playerView.onPause();
        }
        if (PlayerManager.player != null) {
            PlayerManager.player.pause();
            PlayerManager.player.setPlayWhenReady(false);
        }
    }


    /* Channel parameters for the given stream */

    final ChannelModel getAllStreamParameters(String streamId) {
        // Returns the channel's config from the shared map, or null when the channel is absent or
        // the lookup throws.
        ChannelModel channelModel = null;
        try {
            channelModel = EvvolinConstants.newChannelMap.get(streamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelModel;
    }

    /* Disable ads on slow networks */

    private void stopAdsWhenSlowNetwork(String streamId) {
        // The network type from ChannelConfigLoader is compared without case: "2G" turns off the
        // pre-roll flag and mid-rolls, "3G" turns off mid-rolls only, any other value leaves ads
        // as configured. A null type throws and is logged.
        try {
            String networkType = ChannelConfigLoader.networkType;
            Log.d(TAG, "networkType: " + networkType);
            if (getAllStreamParameters(streamId) != null) {
                if (networkType.equalsIgnoreCase("2G")) {
                    disablePreroll = true;
                    getAllStreamParameters(streamId).setDisableMidrollAdtags(true);
                } else if (networkType.equalsIgnoreCase("3G")) {
                    getAllStreamParameters(streamId).setDisableMidrollAdtags(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ExoPlayer Listener */
    @SuppressLint("InlinedApi")
    private void handlePlayerEventListener(Context contex, PlayerView playerView, SimpleExoPlayer player, String streamId) {
        // Adds the event listener to the player passed in; init builds a new player before calling
        // this, so the listener belongs to that player.
        Log.d(TAG, "inside handlePlayerEventListener");
        player.addListener(new PlayerManagerEventListener(this, streamId, player, playerView, contex));
    }


    /* Update playback logo from json */

    final void updateplaybackLogo() {
        // Draws the logo only when it is enabled, has a URL and the position has eight parts.
        // During an ad it is hidden; otherwise Glide loads the image, width and height come from
        // the parsed strings, the four anchor pairs pick a gravity (top with end gives END | TOP),
        // and the margins are applied before adding it to the player view.
        try{
            if (enablelogobugLive && (!logobugUrl.isEmpty()) && parts.length == 8) {
                if (player.isPlayingAd()) {
                    logoOverlay.setVisibility(View.GONE);
                } else {
                    logoOverlay.setVisibility(View.VISIBLE);
                    Glide.with(context).load(logobugUrl).into(logoOverlay);  // Call Glide libraries
                    logoOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Integer.parseInt(logo_Width), Integer.parseInt(logo_Height));  // logo width and height
                    if (x_cordinateTop.equals("top") && y_cordinateStart.equals("start")) {
                        layoutParams.gravity = Gravity.START | Gravity.TOP;
                    }
                    if (x_cordinateTop.equals("top") && y_cordinateEnd.equals("end")) {
                        layoutParams.gravity = Gravity.END | Gravity.TOP;
                    }
                    if (x_cordinateBottom.equals("bottom") && y_cordinateStart.equals("start")) {
                        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                    }
                    if (x_cordinateBottom.equals("bottom") && y_cordinateEnd.equals("end")) {
                        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                    }
                    layoutParams.setMargins(Integer.parseInt(margin_Left),
                            Integer.parseInt(margin_Top),
                            Integer.parseInt(margin_Right),
                            Integer.parseInt(margin_Bottom));
                    logoOverlay.setLayoutParams(layoutParams);
                    playerView.addView(logoOverlay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the player to the live stream after an ad break or retry. If the player was released
     * it is rebuilt with a fresh track selector and the existing or new data source factory. The
     * live item carries no ad tag, the controller is shown, playback starts and a pause made
     * earlier is applied again. With the player marked released only the loading message is
     * removed.
     */
    final void resumeContent(String channelId) {
        Log.i(TAG, "inside resumeContent");
        try {
            if (getAllStreamParameters(channelId) != null) {

                if (context != null) {
                    if (EvvolinConstants.isPlayerReleased) {
                        hideMidrollLoading();
                        return;
                    }
                    prerollStarted = false;
                    if (player == null) {

                        resetTrackSelector();
                        resetDataSourceFactory();
                        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory).setAdsLoaderProvider(configuration -> adsLoader).setAdViewProvider(playerView);
                        //Release the exoplayer instance and create new instance
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        player = new SimpleExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
                        playerView.setPlayer(player);
                    }
                    Log.d(TAG, "inside resumeContent");
                    // Keeps audioPlayUrl in step with the URL now playing so audio mode uses the
                    // same stream.
                    audioPlayUrl = getAllStreamParameters(channelId).getLivetvTokenUrl();
                    MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(getAllStreamParameters(channelId).getLivetvTokenUrl())).build();
                    try {
                        player.setMediaItem(mediaItem);
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        playerView.setPlayer(player);

                        playerView.setControllerAutoShow(true);
                        playerView.setControllerHideDuringAds(false);
                        playerView.setControllerHideOnTouch(true);
                        // Resetting playerDuration here starts the duration count again for the
                        // resumed live stream.
                        playerDuration = 0;

                        playerView.setUseController(true);
                        playerView.showController();
                        player.setPlayWhenReady(true);
                        isLivePlaying = true;
                        isLivePlayEventPassed = false;
                        hideLoader();
                        showBufferring = false;
                        if (playerIsPaused) {
                            pausePlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            hideMidrollLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the pre-roll fails or after a token refresh for a retry. Like resumeContent it
     * rebuilds the player if needed and plays the plain live item, and it also starts mid-roll
     * polling after 15 s when mid-rolls are enabled, no poll is scheduled and the user has not
     * paused.
     */
    final void resumeAfterPreRollFail(Context context, String channelId) {
        Log.d(TAG, "inside resumeAfterPreRollFail");
        try {
            if (progressBar != null) {
                Log.d(TAG, "inside resumeAfterPreRollFail progressBar");
                progressBar.setVisibility(View.VISIBLE);
                showBufferring = true;
            }
            if (getAllStreamParameters(channelId) != null) {

                if (context != null) {
                    if (EvvolinConstants.isPlayerReleased) {
                        hideMidrollLoading();
                        return;
                    }

                    prerollStarted = false;
                    if (player == null) {
                        resetTrackSelector();
                        resetDataSourceFactory();
                        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory).setAdsLoaderProvider(configuration -> adsLoader).setAdViewProvider(playerView);

                        if (player != null) {
                            player.release();
                        }
                        player = new SimpleExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
                        resetDataSourceFactory();
                        playerView.setPlayer(player);
                    }

                    audioPlayUrl = getAllStreamParameters(channelId).getLivetvTokenUrl();
                    MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(getAllStreamParameters(channelId).getLivetvTokenUrl())).build();
                    try {
                        player.setMediaItem(mediaItem);
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        player.setPlayWhenReady(true);
                        playerDuration = 0;

                        if (!getAllStreamParameters(channelId).getDisableMidrollAdtags()) {
                            if (!pollingStarted && !playerIsPaused) {
                                startPollingForMidroll(player, channelId, 15000);
                            }
                        }

                        isLivePlaying = true;
                        isLivePlayEventPassed = false;
                        if (playerIsPaused) {
                            pausePlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

            }
            hideMidrollLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method to reset dataSourceFactory with instance
     */
    private void resetDataSourceFactory() {
        // Creates the data source factory only when none exists, so the one built in
        // initPlayerManager is reused.
        try {
            if (context != null) {
                if (dataSourceFactory == null) {
                    dataSourceFactory = new DefaultDataSourceFactory(context, com.google.android.exoplayer2.util.Util.getUserAgent(context, "Evvolin Library " + context.getPackageName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method to reset TrackSelector with instance
     */
    private void resetTrackSelector() {
        // Replaces the track selector with default parameters; any quality the user chose is
        // dropped.
        try {
            if (context != null) {
                builder = new DefaultTrackSelector.ParametersBuilder(context);
                trackSelectorParameters = builder.build();

                trackSelector = new DefaultTrackSelector(context);
                trackSelector.setParameters(trackSelectorParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to reset player with its instance
     */
    private void resetOnCasting() {
        // Stops and releases the player, media session, audio player and IMA loader and clears
        // initCalled, so the next init builds from scratch. It is used before casting, channel
        // switches and audio or video switches.
        try {
            playerInView = false;
            initCalled = false;
            stopPolling();
            Log.d(TAG, "inside reset");
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            if (mediaSession != null) {
                mediaSession.release();
            }
            hideMidrollLoading();
            if (midrollStarted) {
                if (adsLoader != null) {
                    adsLoader.release();
                    midrollStarted = false;
                }
            }
            if (audioPlayerManager != null) {
                audioPlayerManager.releasePlayer();
                audioPlayerManager = null;
            }
            if (adsLoader != null) {
                adsLoader.setPlayer(null);
                adsLoader.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to reset ExoPlayer while releasing
     */
    private void releaseInternally() {
        // Same teardown as resetOnCasting but releases the player without stopping it first; used
        // on network loss, retries and channel switches.
        try {
            Log.d(TAG, "inside releaseInternally");
            stopPolling();
            playerInView = false;
            initCalled = false;
            if (player != null) {
                player.release();
                player = null;
            }
            if (mediaSession != null) {
                mediaSession.release();
            }
            if (audioPlayerManager != null) {
                audioPlayerManager.releasePlayer();
                audioPlayerManager = null;
            }
            hideMidrollLoading();
            if (midrollStarted) {
                if (adsLoader != null) {
                    adsLoader.release();
                    midrollStarted = false;
                }
            }
            if (adsLoader != null) {
                adsLoader.setPlayer(null);
                adsLoader.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the route callback, releases the cast player and ends the current session, then
     * nulls both fields so initPlayerManager creates them again.
     */
    private void releaseCastingPlayer() {
        try {
            if (castPlayer != null) {
                if (mediaRouter != null) {
                    mediaRouter.removeCallback(mediaRouterCallback);
                }
                castPlayer.release();
                if (mCastContext != null) {
                    mCastContext.getSessionManager().endCurrentSession(true);
                }
                castPlayer = null;
                mCastContext = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to release midroll polling mechanism
     */
    final void stopPolling() {
        // Cancels every pending message on the poll handler; it does nothing when polling was not
        // started.
        try {
            Log.d(TAG, "inside stopPolling");
            if (pollingStarted && pollhandler != null) {
                pollhandler.removeCallbacksAndMessages(null);
                pollingStarted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an error message over the player view
     */
    private void showErrorInPip(Context context, PlayerView playerView, String errorMessage) {
        // Adds a new full-size black text view with the message each time it is called and stops
        // mid-roll polling.
        Log.d(TAG, "inside showErrorInPip");
        hideLoader();
        showBufferring = false;

        TextView dynamicTextViewInner = new TextView(context);
        dynamicTextViewInner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dynamicTextViewInner.setPadding(4, 4, 4, 4);
        dynamicTextViewInner.setBackgroundColor(Color.BLACK);
        dynamicTextViewInner.setTextColor(Color.WHITE);
        dynamicTextViewInner.setGravity(Gravity.CENTER);
        dynamicTextViewInner.setText(errorMessage);
        stopPolling();
        playerView.addView(dynamicTextViewInner);

    }

    /**
     * private helper functions
     */
    private void showMidrollLoadingMessage(PlayerView playerView, Context context, String message) {
        // Reuses one text view. A view still attached elsewhere is detached before being added
        // again, because addView rejects a view that already has a parent. A null or empty message
        // shows nothing.
        try {
            Log.d(TAG, "inside showMidrollLoading.");
            if ((message != null) && !message.isEmpty()) {
                if (midrollLoadingTextView == null) {
                    midrollLoadingTextView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    midrollLoadingTextView.setLayoutParams(layoutParams);
                    midrollLoadingTextView.setTextColor(Color.WHITE);
                    midrollLoadingTextView.setBackgroundColor(Color.BLACK);
                    midrollLoadingTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    midrollLoadingTextView.setPadding(4, 4, 16, 4);
                    midrollLoadingTextView.setGravity(Gravity.CENTER);
                    midrollLoadingTextView.setText(message);
                    playerView.addView(midrollLoadingTextView);
                    midrollLoadingTextView.setTextSize(16);
                    midrollLoadingTextView.setVisibility(View.VISIBLE);
                } else {
                    if (midrollLoadingTextView.getParent() != null) {
                        ((ViewGroup) midrollLoadingTextView.getParent()).removeView(midrollLoadingTextView);
                    }
                    midrollLoadingTextView.setText(message);
                    playerView.addView(midrollLoadingTextView);
                    midrollLoadingTextView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the view after removal makes the next showMidrollLoadingMessage build a new one.
     */
    final void hideMidrollLoading() {
        try {
            Log.d(TAG, "inside hideMidrollLoading");
            if (midrollLoadingTextView != null) {
                playerView.removeView(midrollLoadingTextView);
                midrollLoadingTextView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * private helper functions
     */
    private void showLoading(PlayerView playerView, Context context) {
        // The spinner is built once, centred at 144 by 144 pixels in a RelativeLayout added to the
        // player view; later calls only make it visible.
        Log.d(TAG, "inside showLoading");
        try {
            if (progressBar == null) {
                RelativeLayout rl = new RelativeLayout(context);
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.setElevation(32f);
                }
                progressBar.getIndeterminateDrawable().setColorFilter(0xff808080, android.graphics.PorterDuff.Mode.MULTIPLY);

                progressBar.setPadding(4, 4, 4, 4);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(144, 144);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                rl.addView(progressBar, params);
                playerView.addView(rl);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            showBufferring = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void hideLoader() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the spinner and shows one reusable error text view. An empty message picks the
     * config's network or player error text from isInternetAvailable, or fixed fallback texts when
     * the channel is missing. Mid-roll polling stops in every case.
     */
    final void showError(Context context, PlayerView playerView, String channelId, String errorMessage) {
        Log.d(TAG, "inside showError");
        try {
            hideLoader();
            showBufferring = false;

        if (context != null) {
            try {
                if (dynamicTextView == null) {
                    dynamicTextView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    dynamicTextView.setLayoutParams(layoutParams);
                    dynamicTextView.setPadding(4, 4, 4, 4);
                    dynamicTextView.setBackgroundColor(Color.BLACK);
                    dynamicTextView.setTextColor(Color.WHITE);
                    dynamicTextView.setGravity(Gravity.CENTER);
                         dynamicTextView.setVisibility(View.VISIBLE);
                    playerView.addView(dynamicTextView);

                } else {
                    dynamicTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

            if (dynamicTextView != null) {
                if (errorMessage.isEmpty()) {
                    if (getAllStreamParameters(channelId) != null) {
                        if (!isInternetAvailable) {
                            dynamicTextView.setText(getAllStreamParameters(channelId).getNetworkErrorMessage());
                        } else {
                            dynamicTextView.setText(getAllStreamParameters(channelId).getPlayerErrorMessage());
                        }

                    } else {
                        if (!isInternetAvailable) {
                            dynamicTextView.setText("Check Internet Connection!!");
                        } else {
                            dynamicTextView.setText("Some issue occurs!!");
                        }
                    }
                } else {
                    dynamicTextView.setText(errorMessage);
                }
                // Tapping the error retries when online: it hides the message, shows the spinner,
                // marks the build as a retry, tears down and reruns initPlayerManager, then
                // refreshes the token or resumes content for player channels. Offline taps only
                // show a toast.
                dynamicTextView.setOnClickListener(v -> {
                    try {
                        if (isInternetAvailable) {
                            if (getAllStreamParameters(channelId) != null) {
                                if (context != null) {
                                    dynamicTextView.setVisibility(View.GONE);
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        showBufferring = true;
                                    }
                                    hideMidrollLoading();
                                    isRetry = true;
                                    // After a timeout the retry first shows the player error with
                                    // a "(TYPE_SOURCE)" suffix.
                                    if (isPlayerTimeOut) {
                                        showError(context, playerView, channelId, getAllStreamParameters(channelId).getPlayerErrorMessage() + "\n(TYPE_SOURCE)");
                                    }
                                    releaseInternally();
                                    initPlayerManagerCalled = false;
                                    // initPlayerManagerCalled was cleared just above, so this call
                                    // runs the full stream setup again.
                                    initPlayerManager(playerView, context, channelId);
                                    if (!getAllStreamParameters(channelId).getEnableWebView()) {
                                        if (getAllStreamParameters(channelId).getTokenAuthEnabled()) {
                                            getLiveTvUrlUsingToken(context, playerView, channelId, false, true);
                                        } else {
                                            resumeContent(channelId);
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(context, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            stopPolling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to load GIF
     */
    final void showGif(Context context, boolean status) {
        // Builds the audio-only image once, sized to leave room for the controller, and loads the
        // drawable through Glide; later calls reuse it. status true shows it and false hides it.
        try {
            if (gifImageView == null) {
                gifImageView = new ImageView(context);
                getDeviceHeight((Activity) context);
                playerView.getHeight();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                gifImageView.setLayoutParams(layoutParams);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    gifImageView.setElevation(48f);
                }


                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                int topMargin = 72;
                // Top margin of 72 pixels and a bottom margin of the controller height minus 16
                // keep the image between the banner area and the controls.
                layoutParams.setMargins(0, topMargin, 0, controlView.getHeight() - 16);
                gifImageView.setPadding(0, 0, 0, 16);
                gifImageView.setBackgroundColor(Color.BLACK);

                gifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                gifImageView.setBackgroundColor(Color.BLACK);
                playerView.addView(gifImageView);
                int id = context.getResources().getIdentifier("ic_evvolin_audio_only", "drawable", context.getPackageName());
                Glide.with(context).load(id).into(gifImageView);
            } else {
                gifImageView.setVisibility(View.VISIBLE);
            }
            if (!status) {
                gifImageView.setVisibility(View.GONE);
            } else {
                gifImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "Live Audio" label once, then only shows it again. A controller timeout of 0
     * keeps the controls on screen while audio plays.
     */
    private void setDynamicAudioTextView(Context context) {
        try {
            if (dynamicAudioTextView == null) {
                dynamicAudioTextView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                dynamicAudioTextView.setLayoutParams(params);
                // Dynamically set the layout_margin between the player control and text view
                params.setMargins(0, 0, 0, controlView.getHeight() - 16);
                dynamicAudioTextView.setPadding(4, 4, 4, 4);
                dynamicAudioTextView.setBackgroundColor(Color.BLACK);
                dynamicAudioTextView.setTextColor(Color.WHITE);
                dynamicAudioTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                dynamicAudioTextView.setText("Live Audio");
                playerView.addView(dynamicAudioTextView);
            } else {
                dynamicAudioTextView.setVisibility(View.VISIBLE);
            }
            playerView.setControllerShowTimeoutMs(0);
            playerView.showController();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gets mobile device height
     */
    final int getDeviceHeight(Activity activity){
        // The activity argument is not read; the height comes from the system display metrics.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns how long the live stream has been played, leaving out the pre-roll duration.
     * @return finalPlayDuration
     */
    private long getPlayerPlayedDuration(SimpleExoPlayer player)
    {
        // Position minus the period's offset in the window, plus beforeMidRollDuration, minus the
        // first reading, minus preRollDuration. With offset 0, a first reading of 10000 and
        // position 70000, the result is 60000. Negative results fall back to dropping the
        // baseline, then to the bare position clamped at 0. Exceptions return 0.
        try {
            Timeline.Period timelinePeriod = new Timeline.Period();
            long tempCurPlayerPosition = player.getCurrentPosition();
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                tempCurPlayerPosition -= timeline.getPeriod(player.getCurrentPeriodIndex(), timelinePeriod).getPositionInWindowMs();
            }
            // The baseline is the raw position, taken once and kept while it is non-zero.
            if (playerPositionFirstTime == 0)
                playerPositionFirstTime = player.getCurrentPosition();
            long finalPlayDuration = tempCurPlayerPosition + beforeMidRollDuration - playerPositionFirstTime;
            finalPlayDuration = finalPlayDuration - preRollDuration;
            if (finalPlayDuration >= 0)
                return finalPlayDuration;
            else {
                finalPlayDuration = tempCurPlayerPosition + beforeMidRollDuration - preRollDuration;
                Log.d(TAG, "finalPlayDuration " + finalPlayDuration);
                if (finalPlayDuration >= 0)
                    return finalPlayDuration;
                else {
                    Log.d(TAG, "finalPlayDuration " + tempCurPlayerPosition + beforeMidRollDuration);
                    if (tempCurPlayerPosition < 0)
                        tempCurPlayerPosition = 0;
                    finalPlayDuration = tempCurPlayerPosition + beforeMidRollDuration;
                    return finalPlayDuration;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sets the Selected Quality Icon with eanbled/disabled state
     */
    final void updateButtonVisibility() {
        // The quality icon is enabled only when a player exists and the track selector reports a
        // video track.
        try {
            if (mStreamQualityIcon != null) {
                mStreamQualityIcon.setEnabled(player != null && LegacyTrackSelectionDialog.hasVideoTrack(trackSelector));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the track selection dialog for choosing the video quality
     */
    private void setVideoQualitySelector() {
        // The flag blocks a second dialog until the first one is dismissed; the context must be a
        // FragmentActivity to show it.
        Log.d(TAG,"inside setVideoQualitySelector");
        try{
            qualityLevelClic = true;
            if (!isShowingTrackSelectionDialog && LegacyTrackSelectionDialog.hasVideoTrack(trackSelector)){
                isShowingTrackSelectionDialog = true;
                TrackSelectionDialog trackSelectionDialog =
                        TrackSelectionDialog.newInstance(player, /* onDismissListener= */ dismissedDialog -> isShowingTrackSelectionDialog = false);
                trackSelectionDialog.show(((FragmentActivity) context).getSupportFragmentManager(), /* tag= */ null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * setup WebView
     * @param context the context the WebView is created with
     */

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(PlayerView playerView, Context context) {
        // For WebView channels: starts analytics and ads, loads the interstitial when configured,
        // adds a WebView over the player, loads the channel's page with the spinner shown and
        // JavaScript and file access enabled, and marks WebView mode so closeFullScreenMode does
        // nothing.
        try {
            if (getAllStreamParameters(channelId) != null) {
                AnalyticsManager.getInstance().init(context, channelId);
                MobileAds.initialize(context);
                if (getAllStreamParameters(channelId).getLivetvInterstitialBack() && (getAllStreamParameters(channelId).getLivetvInterstitialIdAdmob() != null &&
                        !getAllStreamParameters(channelId).getLivetvInterstitialIdAdmob().isEmpty())) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(context, getAllStreamParameters(channelId).getLivetvInterstitialIdAdmob(), adRequest, new WebViewInterstitialCallback(this));
                }

                Log.d(TAG,"inside setupWebView "+channelId);
                webView = showWebView(playerView, context);
                webView.loadUrl(getAllStreamParameters(channelId).getWebViewUrl());
                showLoading(playerView, context);
                webView.setWebViewClient(new PlayerManagerWebViewClient(PlayerManager.this));
                webView.setWebChromeClient(new PlayerManagerChromeClient(PlayerManager.this));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                isInWebView = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the WebView height for the given orientation case
     */
    private void setWViewHeight(int orientationCase) {
        // Case 0 gives 32 percent of the display height, case 1 gives 86 percent, any other value
        // the full height; a 2000-pixel display gives 640, 1720 or 2000.
        try {

            if (webViewParams != null) {
                if (orientationCase == 0)
                    webViewParams.height = (int) (getDeviceHeight((Activity)context) * 0.32);
                else if (orientationCase == 1)
                    webViewParams.height = (int) (getDeviceHeight((Activity)context) * 0.86);
                else
                    webViewParams.height = getDeviceHeight((Activity)context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** Shows WebView */
    private WebView showWebView(PlayerView playerView, Context context) {
        // Each call adds a new RelativeLayout holding a WebView centred in the player view, 32
        // percent of the display height high; the height is taken through this.context rather than
        // the argument.
        Log.d(TAG,"inside showWebView");
        RelativeLayout frameLayout = new RelativeLayout(context);
        final WebView wView = new WebView(context);
        wView.setVisibility(View.VISIBLE);
        webViewInLandscape=false;
        webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (getDeviceHeight((Activity)this.context)*0.32));
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.addView(wView,webViewParams);
        playerView.addView(frameLayout);
        return wView;
    }

    /**
     * sets full screen window flags for full screen webView
     */
    private void hideSystemUI() {
        // Set the sticky IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
    }

    /** Pauses the player while a call or ringtone is active and requests audio focus. */
    final void AudioFocusManagerForPip(Context context) {

        // With no context, or no audio service, nothing is paused and no focus is requested.
        if (context == null) {
            return;
        }
        try {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            int mode = audioManager.getMode();
            // Being in a call, a communication session or a ringing state pauses playback before
            // focus is requested.
            if ((AudioManager.MODE_IN_CALL == mode) || (AudioManager.MODE_IN_COMMUNICATION == mode) || (AudioManager.MODE_RINGTONE == mode)) {
                try {
                    pausePlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (audioRequestFocus == null) audioRequestFocus = new PlayerManagerFocusListener(this);
            // Transient exclusive focus on the music stream. The one listener is reused, so release
            // and pausePlayer abandon the focus requested here.
            audioManager.requestAudioFocus(audioRequestFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live Tv Polling Data
     */
    private void onPollingResponse(SimpleExoPlayer player, String streamId, String data) {
        // Passes the polling API body straight to processResponse with the player and channel of
        // the current poll.
        processResponse(data, player, streamId);
    }

    /**
     * Network manager calls back this function as and when there is a network change detected.
     */
    private void onInternetConnectionChanged(int connectivityType, boolean isConnected, boolean isFromStatusReceiver) {
        // Losing the connection marks the app offline, tears down the player and shows the network
        // error. Regaining it hides the error, and only when the app was offline rebuilds playback
        // for video channels that are not WebView and not released.
        try {
            if(context == null) {
                return;
            }
            if(playerView == null) {
                return;
            }
            if(!isConnected) {
                isInternetAvailable = false;
                releaseInternally();
                showError(context, playerView, channelId, "");
            }
            else {
                if(dynamicTextView != null)
                    dynamicTextView.setVisibility(View.GONE);
                if(!isInternetAvailable) {
                    isInternetAvailable = true;
                    // With the config still unread it is read again and playback is rebuilt in the
                    // config callback through initPlayerManager.
                    if(!EvvolinConstants.isConfigReadingCompleted) {
                        ChannelConfigLoader.readConfig(context, channelId);
                        ChannelConfigLoader.configCallback = () -> {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager -> EvvolinNetworkManager");
                            if(isVideoPlaying && !getAllStreamParameters(channelId).getEnableWebView()) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    showBufferring = true;
                                }
                                releaseInternally();
                                initPlayerManagerCalled = false;
                                if(!EvvolinConstants.isPlayerReleased)
                                    initPlayerManager(playerView, context, channelId);
                                hideMidrollLoading();
                            }
                            if(!isVideoPlaying && mExoCastIcon != null)
                                mExoCastIcon.setVisibility(View.GONE);
                        };
                    }
                    else {
                        // With the config ready the player is torn down and rebuilt directly,
                        // through the token request or init without ads, so no pre-roll plays on
                        // reconnect.
                        if(isVideoPlaying && (getAllStreamParameters(channelId) != null && !getAllStreamParameters(channelId).getEnableWebView())) {
                            Log.d(TAG + "PD", "call initPlayerManager from else.");
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                showBufferring = true;
                            }
                            releaseInternally();
                            initCalled = false;
                            if (getAllStreamParameters(channelId) != null && !EvvolinConstants.isPlayerReleased) {
                                if (getAllStreamParameters(channelId).getTokenAuthEnabled()) {
                                    getLiveTvUrlUsingToken(context, playerView, channelId, false, false);
                                } else {
                                    getAllStreamParameters(channelId).setLivetvTokenUrl(getAllStreamParameters(channelId).getLivetvUrl());
                                    init(context, playerView, channelId, false);
                                }
                            }
                            hideMidrollLoading();
                        }
                        if (!isVideoPlaying && mExoCastIcon != null)
                            mExoCastIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the stream URL from the token API reply according to the channel's token key, matched
     * without case. "hls" takes the URL field of the reply; "video_token" appends the token to the
     * live URL, so a live URL ending in "?t=" and token "xyz" gives one ending in "?t=xyz". Any
     * other key uses the live URL unchanged.
     */
    private void onLiveTvTokenResponse(String channelId, boolean ispreroll, Context context, PlayerView playerView, boolean isAdPlayable, String response) {
        try {
            if (getAllStreamParameters(channelId) != null) {
                if (getAllStreamParameters(channelId).getTokenKey().equalsIgnoreCase("hls")) {
                    getAllStreamParameters(channelId).setLivetvTokenUrl(new Gson().fromJson(response, TokenResponse.class).getUrl());
                }
                else if (getAllStreamParameters(channelId).getTokenKey().equalsIgnoreCase("video_token")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(getAllStreamParameters(channelId).getLivetvUrl());
                    builder.append(new Gson().fromJson(response, TokenResponse.class).getToken());
                    getAllStreamParameters(channelId).setLivetvTokenUrl(builder.toString());
                }
                else {
                    getAllStreamParameters(channelId).setLivetvTokenUrl(getAllStreamParameters(channelId).getLivetvUrl());
                }
                // A retry with ispreroll true goes to resumeAfterPreRollFail and plays without
                // ads; otherwise init runs with the caller's ad choice.
                if(ispreroll)
                    resumeAfterPreRollFail(context, channelId);
                else
                    init(context, playerView, channelId, isAdPlayable);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
