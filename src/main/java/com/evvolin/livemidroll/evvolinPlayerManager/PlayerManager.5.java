package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evvolin.constants.EvvolinConstants;
import java.util.ArrayList;
import app.screen.OrientationListener;

/**
 * Drives one live stream on the given PlayerView. Every constructor runs the same steps: store the
 * client overrides, reset the shared playback flags, show the loading view, then pick the WebView
 * or the native player once the channel config is available.
 */
public class PlayerManager implements SessionAvailabilityListener {

    static final String TAG;
    /**
     * Static, so it is shared by every instance. The deferred config callback reads it when it
     * fires, not when it was registered.
     */
    public static boolean isVideoPlaying;
    private static OrientationListener vidExoPlayerCallBack;
    PlayerView playerView;
    boolean isSCTEShowing = false;
    Boolean disableAds = false;
    Boolean disablePreroll = false;
    String channelId;
    Context context;
    Boolean isLivePlayEventPassed = false;
    private Boolean isInWebView = false;
    private String clientUrl = "";
    private String clientPreRollAdd = null;
    private ArrayList<String> clientMidRollAdd = null;
    private boolean initPlayerManagerCalled = false;
    private boolean isDisableAdsFromClient = false, isDisablePreRollAds = false, isDisableMidRollAds = false;
    private boolean initCalled = false;
    boolean isInternetAvailable = true;
    private boolean playerInView = false;
    private long preRollDuration = 0, beforeMidRollDuration = 0;
    private RelativeLayout mAdViewTop = null, mAdViewBottom = null, mAdViewLandscape = null;
    private Boolean mExoPlayerFullscreen = false;
    Boolean isPlayerError = false;
    int errorCount = 0;
    long playerPositionFirstTime = 0;
    boolean playerIsPaused = false, isPause = false, isPlayPassed = false;
    private boolean isPlayerTimeOut = false;

    boolean isContentPlay = false;
    /**
     * Starts true, so the source counts as failed until something clears it.
     */
    boolean isPlayerSourceError = true;
    private boolean isInPIPMode = false;
    boolean showBufferring = false;
    private boolean isAudioPlayingManually = false;

    boolean isRetry = false;

    /**
     * Synchronized on the class, so it shares one lock with any other static synchronized method
     * of this class.
     */
    static synchronized OrientationListener getExoPlayerCallBack() {
        return vidExoPlayerCallBack;
    }

    private long playerStartTimeMs = 0;
    private long playerReadyTimeMs = 0;
    boolean contentLoadTimeSec = true;

    private boolean playerLoadTimeSec = true;

    boolean qualityLevelClic = false;

    long playerInitTime = 0, contentStartTime = 0;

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
    /**
     * Built during field initialization, so it exists even when a constructor returns early on a
     * null argument.
     */
    private final MediaRouter.Callback mediaRouterCallback = new MediaRouteCallback(this);
    private boolean disablePip;
    private boolean isMidRolAdClicked = false;

    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientPreRollAdd, ArrayList<String> clientMidRollAdd) {
        // When either argument is null, nothing is stored and no player is started. The instance
        // keeps its field defaults.
        if (context == null || playerView == null) {
            return;
        }
        try {
            this.clientMidRollAdd = new ArrayList<>();
            this.channelId = channelId;
            this.context = context;
            this.playerView = playerView;
            this.clientPreRollAdd = clientPreRollAdd;
            // Replaces the list made just above, so a null argument leaves the field null.
            this.clientMidRollAdd = clientMidRollAdd;
            isVideoPlaying = true;
            isInPIPMode = false;
            playerIsPaused = false;
            disablePip = false;
            // Cleared before any playback setup so the new instance is not treated as released.
            EvvolinConstants.isPlayerReleased = false;

            autoPlayOnInternetConnection();

            callReqid(this.context);
            // Shown before the config read so the view is not blank while the channel config
            // loads.
            showLoading(this.playerView, this.context);
            // Once the shared flag is set, later instances skip the config read and go straight to
            // setup.
            if (!EvvolinConstants.isConfigReadingCompleted) {
                // The callback is a single static field, assigned after initialize is started. A
                // second instance created before the config arrives replaces the first instance's
                // callback.
                ChannelConfigLoader.initialize(this.context, this.channelId);
                // Runs once the channel config has been read
                ChannelConfigLoader.configCallback = () -> {
                    // Skips setup if playback was stopped while the config was loading.
                    if (isVideoPlaying) {
                        LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                        // Without stream parameters for the channel, the native player is used.
                        // The WebView path is taken only when the config enables it.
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
                // Same choice as in the callback, made at once because the config is already in
                // memory.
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
            // Any exception ends construction here. The manager is left partly set up and no
            // player is started.
            Log.e(TAG, "" + e);
        }
    }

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

            // Unboxing a null disableAdsFromClient throws here. The catch below turns that into a
            // logged error, and the loading view and player setup never run.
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
                // Same static-callback rule as in the first constructor: this assignment
                // overwrites any pending callback from another instance.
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

    public PlayerManager(Context context, PlayerView playerView, String channelId, String clientUrl, String clientPreRollAdd, ArrayList<String> clientMidRollAdd) {
        if (context == null || playerView == null) {
            return;
        }
        try {
            new ArrayList<>();
            this.channelId = channelId;
            this.clientUrl = clientUrl;
            this.context = context;
            this.playerView = playerView;
            this.clientPreRollAdd = clientPreRollAdd;
            // Stored as given, so a null list stays null.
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
     * With only a Boolean and a pre-roll tag, the mid-roll list stays null. A literal null as the
     * last argument matches this constructor and the next one equally, so it will not compile
     * without a cast.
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

            // Unboxing a null disableMidRollAds throws here. The catch below logs it and no player
            // is started.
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
     * The pre-roll tag stays null in this form. The flag only sets the pre-roll switch and leaves
     * the other ad switches false.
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
            // Unboxing a null disablePreRollAds throws here. The list above is already stored, but
            // construction stops before playback setup.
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

}
