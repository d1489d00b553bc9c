package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evvolin.constants.EvvolinConstants;
import java.util.ArrayList;

// Holds the playback state and the constructors that start the player or the web view
// once the channel configuration is ready.
public class PlayerManager implements SessionAvailabilityListener {

    static final String TAG;
    public static boolean isVideoPlaying;
    PlayerView playerView;
    Context context;
    private boolean isAutoPlay = true;
    Boolean disableAds = false;
    boolean isSCTEShowing = false;
    Boolean disablePreroll = false;
    Boolean isLivePlayEventPassed = false;
    private Boolean isInWebView = false;
    String channelId;
    private String clientUrl = "";
    private String clientPreRollAdd = null;
    private ArrayList<String> clientMidRollAdd = null;
    private boolean initPlayerManagerCalled = false;
    private boolean isDisableAdsFromClient = false;
    private boolean isDisablePreRollAds = false;
    private boolean isDisableMidRollAds = false;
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
    boolean isPause = false;
    boolean isPlayPassed = false;
    private boolean isPlayerTimeOut = false;
    boolean isContentPlay = false;
    boolean isPlayerSourceError = true;
    private boolean isInPIPMode = false;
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
    private boolean enablelogobugLive = false;

    private String logobugUrl = "";
    private String margin_Left = "", margin_Top = "", margin_Right = "", margin_Bottom = "", logo_Height = "", logo_Width = "";
    private String x_cordinateTop = "", x_cordinateBottom = "", y_cordinateStart = "", y_cordinateEnd = "";
    private String x_cordinatePosition = "", y_cordinatePosition = "";
    /**
     * Field initializers run before any constructor body, so this callback receives the instance
     * before channelId, context or playerView are assigned.
     */
    private final MediaRouter.Callback mediaRouterCallback = new MediaRouteCallback(this);

    private boolean disablePip;
    private boolean isMidRolAdClicked = false;

    /**
     * Every constructor follows the same steps: store the arguments, reset the playback flags,
     * show the loading view, then start either the player or the web view. The start happens right
     * away if the channel configuration has already been read. Otherwise it happens from the load
     * listener. If context or playerView is null, nothing is set and the instance keeps its field
     * defaults.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, boolean isAutoPlay) {
        try {


            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                this.isAutoPlay = isAutoPlay;

                // isVideoPlaying is static, so setting it here affects every PlayerManager. The
                // start steps below only run while it is true.
                isVideoPlaying = true;
                isInPIPMode = false;
                playerIsPaused = false;
                disablePip = false;
                // The released flag is shared global state. It is cleared before either start path
                // runs.
                EvvolinConstants.isPlayerReleased = false;


                autoPlayOnInternetConnection();
                callReqid(context);
                // The loading view is shown before the config check, so it is visible on both
                // paths, including while the listener is still pending.
                showLoading(playerView, context);

                // When the config has not been read yet, the start is postponed to the load
                // listener. Otherwise it runs synchronously in this constructor.
                if (!EvvolinConstants.isConfigReadingCompleted) {

                    ChannelConfigLoader.initialize(context, channelId);

                    // This assignment replaces any listener set by an earlier instance, so only
                    // the most recently built manager is started when loading finishes.
                    ChannelConfigLoader.configCallback = () -> {

                        // This is checked when the listener fires, not when the constructor runs.
                        // If isVideoPlaying was set to false in between, the start is skipped.
                        if (isVideoPlaying) {
                            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");

                            // The web view is used only when stream parameters exist and enable
                            // it. A null parameter set falls through to the native player.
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
            // Any exception during setup is only logged. The object is still returned, possibly
            // with only some fields assigned.
            Log.e(TAG, "" + e);
        }
    }

    /**
     * This is the same flow as the first constructor, plus separate pre-roll and mid-roll
     * switches.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, boolean isAutoPlay, Boolean disablePreRollAds, Boolean disableMidRollAds) {
        try {


            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                this.isAutoPlay = isAutoPlay;
                // A null Boolean argument throws here on unboxing. The catch below logs it, and
                // the loading and start steps are skipped.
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
     * Autoplay is not taken here, so isAutoPlay keeps its default of true.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, Boolean disableAdsFromClient) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                // Unboxing a null disableAdsFromClient throws. The exception is caught and setup
                // stops after playerView is assigned.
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
     * Pre-roll and mid-roll switches without an autoplay argument. isAutoPlay stays true.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, Boolean disablePreRollAds, Boolean disableMidRollAds) {
        try {
            if (context != null && playerView != null) {
                this.channelId = channelId;
                this.context = context;
                this.playerView = playerView;
                // If either argument is null, unboxing throws. Setup then stops with only
                // channelId, context and playerView assigned.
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
     * This is the client-supplied variant: stream URL, ad flag, autoplay, one pre-roll tag and a
     * list of mid-roll tags.
     */
    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, Boolean disableAdsFromClient, boolean isAutoPlay, String clientPreRollAdd, ArrayList<String> clientMidRollAdd) {
        try {
            if (context != null && playerView != null) {
                this.clientMidRollAdd = new ArrayList<>();
                this.channelId = channelId;
                this.clientUrl = clientUrl;
                this.context = context;
                this.playerView = playerView;
                // A null disableAdsFromClient throws on unboxing here, before isAutoPlay and the
                // ad tags are stored.
                this.isDisableAdsFromClient = disableAdsFromClient;
                this.isAutoPlay = isAutoPlay;
                this.clientPreRollAdd = clientPreRollAdd;

                // This field ends up holding the caller's list reference, which may be null.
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


}
