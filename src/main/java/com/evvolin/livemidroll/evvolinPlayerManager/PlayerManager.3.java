package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evvolin.constants.EvvolinConstants;
import java.util.ArrayList;

import org.json.JSONObject;

public class PlayerManager implements SessionAvailabilityListener {

    /**
     * Used both alone and with a "PD" suffix, so filtering logs on the bare tag misses the
     * suffixed lines.
     */
    final static String TAG;
    private final MediaRouter.Callback mediaRouterCallback;

    public static boolean isVideoPlaying = false;

    Context context;
    PlayerView playerView;
    String channelId;

    /**
     * Stays empty unless a constructor taking clientUrl is used; the listener-based constructor
     * never sets it.
     */
    private String clientUrl = "";
    private String clientPreRollAdd = null;
    private ArrayList<String> clientMidRollAdd = null;

    private boolean initPlayerManagerCalled = false;
    private boolean isDisableAdsFromClient = false;
    private boolean isDisablePreRollAds = false;
    private boolean isDisableMidRollAds = false;
    private boolean isMidRolAdClicked;
    private boolean initCalled = false;
    boolean isInternetAvailable = true;
    private boolean playerInView = false;

    private long preRollDuration = 0;
    private long beforeMidRollDuration = 0;


    private RelativeLayout mAdViewTop = null;
    private RelativeLayout mAdViewBottom = null;
    private RelativeLayout mAdViewLandscape = null;
    private Boolean mExoPlayerFullscreen = false;

    Boolean isPlayerError = false;
    int errorCount = 0;
    long playerPositionFirstTime = 0;
    boolean playerIsPaused = false;
    private boolean disablePip;

    boolean isPause = false;

    Boolean isLivePlayEventPassed = false;
    boolean isPlayPassed = false;
    private boolean isPlayerTimeOut = false;
    /**
     * Kept by every constructor that has no isAutoPlay parameter.
     */
    private boolean isAutoPlay = true;
    boolean isContentPlay = false;


    boolean isPlayerSourceError = true;


    private boolean isInPIPMode = false;
    private Boolean isInWebView = false;

    boolean showBufferring = false;
    private boolean isAudioPlayingManually = false;
    boolean isRetry = false;
    private long playerStartTimeMs = 0;
    private long playerReadyTimeMs = 0;
    boolean contentLoadTimeSec = true;
    private boolean playerLoadTimeSec = true;
    boolean qualityLevelClic = false;
    long playerInitTime = 0;
    long contentStartTime = 0;

    private JSONObject livePlayerData;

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
    private String x_cordinatePosition = "";
    private String y_cordinatePosition = "";
    CustomPlayerLiveListener customPlayerLiveListener;
    Boolean disableAds = false;
    boolean isSCTEShowing = false;
    Boolean disablePreroll = false;

    /**
     * Host callbacks. Only the six-argument constructor stores one, so with every other
     * constructor customPlayerLiveListener stays null.
     */
    public interface CustomPlayerLiveListener {
        void notifyPlay();

        void notifyPause();

        void isAdPlayingCallback(Boolean isAdPlaying);

        void showOverlay(boolean showOverlay);

        void hideOverlay(boolean hideOverlay);

        void contentStart();

        void videoLiveWatchDuration(int totalLiveTime);

        void getLiveUrl(String liveUrl);

        void onLandScape();

        void onPortrait();

        void isAdStart(boolean isAdStart);

        void isAdEnd(boolean isAdEnd);

        void isAdSkip(boolean isAd);

        void adError();
    }

    /**
     * Only builds the route callback; context, view and channel stay null and no player is set up.
     */
    public PlayerManager() {
        this.mediaRouterCallback = new MediaRouteCallback(this);
    }

    public PlayerManager(Context context, PlayerView playerView, String channelId, boolean isAutoPlay, JSONObject livePlayerData, CustomPlayerLiveListener customPlayerLiveListener) {
        // The final route callback is assigned before the try in every constructor, so it exists
        // even when the arguments are null or setup throws.
        this.mediaRouterCallback = new MediaRouteCallback(this);
        try {
            // With a null context or view nothing else is assigned and no player is set up; the
            // constructor returns quietly instead of throwing.
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                this.livePlayerData = livePlayerData;
                this.isAutoPlay = isAutoPlay;
                this.customPlayerLiveListener = customPlayerLiveListener;
                // This flag is static and shared by every instance, so building any manager marks
                // playback as active for all of them and for the pending load listener.
                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                // The release flag is global rather than per instance, so each new manager clears
                // it.
                EvvolinConstants.isPlayerReleased = false;

                autoPlayOnInternetConnection();
                showLoading(this.playerView, this.context);
                callReqid(this.context);
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    ChannelConfigLoader.initialize(this.context, this.channelId);
                    // set up the player once the config has been read
                    ChannelConfigLoader.configCallback = () -> {
                        // isVideoPlaying is read when the listener fires, not when it is created,
                        // so a change made anywhere in between decides whether setup runs at all.
                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                            // A channel with no stream parameters returns null and falls back to
                            // the native player; only an explicit web view flag selects
                            // setupWebView.
                            if (getAllStreamParameters(this.channelId) != null && getAllStreamParameters(this.channelId).getEnableWebView()) {
                                setupWebView(this.playerView, this.context);
                            } else {
                                initPlayerManager(this.playerView, this.context, this.channelId);
                            }
                        }
                    };
                } else {
                    // The config is already read, so setup runs synchronously inside the
                    // constructor, before the caller receives the object.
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
            // Any exception during setup is only logged, so construction never fails and the
            // caller may hold a manager that never started a player.
            Log.e(TAG, "" + e);
        }
    }

    /**
     * isAutoPlay keeps its default of true in this form.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, Boolean disablePreRollAds, Boolean disableMidRollAds) {
        this.mediaRouterCallback = new MediaRouteCallback(this);
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.clientUrl = clientUrl;
                this.context = context;
                this.playerView = playerView;
                // Unboxing a null Boolean here throws NullPointerException; the catch below logs
                // it and the rest of the setup, including player init, is skipped.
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

    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, boolean isAutoPlay) {
        this.mediaRouterCallback = new MediaRouteCallback(this);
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

    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, boolean isAutoPlay, Boolean disablePreRollAds, Boolean disableMidRollAds) {
        this.mediaRouterCallback = new MediaRouteCallback(this);
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.clientUrl = clientUrl;
                this.context = context;
                this.playerView = playerView;
                this.isAutoPlay = isAutoPlay;
                // Unboxing a null Boolean here throws NullPointerException, which skips the
                // remaining setup and is only logged.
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
     * Minimal form: clientUrl stays empty, isAutoPlay stays true and both ad-disable flags stay
     * false.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId) {
        this.mediaRouterCallback = new MediaRouteCallback(this);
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

}
