package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.cast.framework.CastContext;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.analytics.ApiService;
import com.evvolin.livemidroll.analytics.RetrofitClient;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import analytics.AnalyticsManager;
import analytics.RequestIdCallback;
import analytics.SessionPrefs;
import analytics.UserPrefs;
import app.notification.MediaNotificationBuilder;
import java.util.UUID;

/**
 * Drives live playback for one channel through a native player, an audio-only player, a web view
 * or a cast session. player and castPlayer are static, so every instance shares the same native
 * and cast player.
 */
public class PlayerManager implements SessionAvailabilityListener {
    static final String TAG;
    static SimpleExoPlayer player;
    public static boolean isVideoPlaying;
    private final MediaRouter.Callback mediaRouterCallback;
    public static CastPlayer castPlayer;
    AudioLivePlayerManager audioPlayerManager = null;
    boolean pollingStarted = false;
    boolean isLivePlaying = true;
    PlayerView playerView;
    Context context;
    String channelId;
    private AnalyticsManager featureModuleClass;
    private SessionPrefs sm;
    private UserPrefs spUserId;
    private boolean initCalled;
    boolean midrollStarted = false;
    boolean prerollStarted = false;
    private ImaAdsLoader adsLoader;
    private AdsManager imaAdsManager;
    private int noOfAds = 0;
    private TextView dynamicTextView = null;
    private TextView dynamicCastingTextView = null;
    AudioManager.OnAudioFocusChangeListener audioRequestFocus;
    AudioManager audioManager;
    private MediaSessionCompat mediaSession;
    String audioPlayUrl = "";
    boolean playerIsPaused, showBufferring;
    private WebView webView;
    private boolean disablePip;
    private long playerDuration;
    private boolean isInPIPMode;
    private boolean isAudioPlayingManually;

    private MediaRouter mediaRouter;
    private DefaultTrackSelector trackSelector;
    CastContext mCastContext;

    InterstitialAd mInterstitialAd;
    Handler handlerTotalLive;
    ProgressBar progressBar;
    boolean webViewInLandscape;
    RelativeLayout.LayoutParams webViewParams;
    MediaRouteButton mExoCastIcon;
    private RelativeLayout mAdViewTop;
    private RelativeLayout mAdViewBottom;
    private RelativeLayout mAdViewLandscape;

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

                // With no native player and nothing playing on cast, a channel switch only
                // restarts the audio player or rebuilds the web view. It returns either way, so
                // the cast and stream setup below is never reached.
                if (player == null && (castPlayer == null || !castPlayer.getPlayWhenReady())) {
                    if (audioPlayerManager != null) {
                        releaseInternally();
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
                // Passing true ends the cast session on the receiver too, so the new channel
                // starts locally.
                if (mCastContext != null) {
                    mCastContext.getSessionManager().endCurrentSession(true);
                }
                resetOnCasting();
                if (getAllStreamParameters(channelId) != null && !getAllStreamParameters(channelId).getEnableWebView()) {

                    if (getAllStreamParameters(channelId).getTokenAuthEnabled()) {
                        getLiveTvUrlUsingToken(this.context, this.playerView, channelId, true, false);

                    } else {
                        // Channels without token auth copy the plain live URL into the token-URL
                        // field before init. Both paths then start from that field.
                        getAllStreamParameters(channelId).setLivetvTokenUrl((getAllStreamParameters(channelId)).getLivetvUrl());
                        init(this.context, this.playerView, channelId, true);
                    }
                } else {
                    // Web-view channels drop the native player before the web view is rebuilt.
                    // Missing parameters or a disabled web view leave nothing playing.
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
     * The player is stopped but not released. initCalled is cleared so a later init runs in full.
     * Polling is stopped whether or not a player exists.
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

    public void release() {
        String getTimePlayerPlayed = "inside release getTimePlayerPlayed";
        Log.d(TAG, "inside release");
        try {
            if (context != null) {
                // The flag is set first, before any step below can throw and skip it.
                EvvolinConstants.isPlayerReleased = true;
                initCalled = false;
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(audioRequestFocus);
                }
                hideLoader();
                showBufferring = false;
                try {
                    // Web-view channels show the interstitial on every release outside PIP. There
                    // is no play-time threshold for them.
                    if (mInterstitialAd != null && getAllStreamParameters(channelId) != null && getAllStreamParameters(channelId).getEnableWebView() && !isInPIPMode) {
                        Log.d(TAG, "mInterstitialAd");
                        mInterstitialAd.show((Activity) context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                if (player != null) {
                    try {
                        // The configured threshold is in seconds and played duration is in
                        // milliseconds. For example, 30 s needs at least 30000 ms of play before
                        // the interstitial shows.
                        if (mInterstitialAd != null && !isInPIPMode && (getAllStreamParameters(channelId) != null && getPlayerPlayedDuration(player) >= getAllStreamParameters(channelId).getVideoplayDurationForInterstitalInSecs() * 1000)) {
                            Log.d(TAG, getTimePlayerPlayed + getPlayerPlayedDuration(player));
                            mInterstitialAd.show((Activity) context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // The ads loader is released before the player it is attached to.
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

                // Clearing context makes most public methods here no-ops until a new context is
                // set, since they check context first.
                if (context != null)
                    context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try so the live-watch timer stops even if an earlier step throws
        // or context was already null.
        if (handlerTotalLive != null)
            handlerTotalLive.removeCallbacksAndMessages(null);

    }

    public void releaseAudioPlayer() {
        if (audioPlayerManager != null) {
            audioPlayerManager.releasePlayer();
        }
    }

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

                // A midroll that was under way restarts polling after 100 ms. Otherwise, unless a
                // preroll is running, playback jumps to the default position, which for a live
                // stream is the live edge.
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
     * Same as resumePlayer(), except the caller decides whether playback starts at once.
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

    public void pausePlayer() {
        try {
            playerIsPaused = true;
            if (player != null && context != null) {
                if (playerView != null) {
                    playerView.onPause();
                    player.setPlayWhenReady(false);

                    // Network monitoring stops while paused. It is started again through
                    // autoPlayOnInternetConnection() on resume.
                    EvvolinNetworkManager.from(context).stop();

                    stopPolling();
                    // Outside PIP, audio focus is abandoned and the manager is dropped. In PIP
                    // both are kept.
                    if (audioManager != null && !isInPIPMode) {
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
     * Stores the given layout; nothing is returned.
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
     * Entering PIP hides the controller, drops the ads loader and stops midroll polling. Leaving
     * PIP restarts polling and shows the controller again.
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

                        // An ad break that is playing (midroll started, not live) is cut short on
                        // entering PIP. The ad count is set to the configured maximum. VMAP
                        // streams discard the break through IMA; others resume content directly.
                        if (midrollStarted && !isLivePlaying) {
                            showMidrollLoadingMessage(playerView, context, getAllStreamParameters(channelId).getMidrollResumingMessage());
                            noOfAds = getAllStreamParameters(channelId).getMaxMidrollAds();

                            if (adsLoader != null) {
                                adsLoader.release();
                                adsLoader = null;
                            }
                            Log.d(TAG, "Resuming content");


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
                            // The first poll after leaving PIP waits 15 * 1000 = 15000 ms. It is
                            // skipped when midroll tags are disabled, polling is already running
                            // or the user paused.
                            startPollingForMidroll(player, channelId, 15 * 1000);

                        }
                        if (isVideoPlaying)
                            playerView.setUseController(true);
                    }
                }

                if (audioPlayerManager != null && mExoCastIcon != null && !isVideoPlaying)
                    mExoCastIcon.setVisibility(View.GONE);
                // The web view fills the window in PIP. Outside PIP it takes a share of device
                // height: on a 2000 px screen, 1720 px in landscape and 640 px in portrait.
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
        featureModuleClass = new AnalyticsManager();
        sm = new SessionPrefs(context);

        if (EvvolinConstants.SESSION_ID == "") {
            // A new random UUID becomes the session id both in memory and in the session prefs.
            String uuid = UUID.randomUUID().toString();
            EvvolinConstants.SESSION_ID = uuid;
            sm.saveSessionData(uuid);
        }

        spUserId = new UserPrefs(context);
        String user_id = spUserId.preferences.getString("user_id", null);

        // With no stored user id, the request id is asked for with an empty user id.
        if (user_id == null) {
            ((ApiService) RetrofitClient.getRetrofitInstance().create(ApiService.class))
                    .getRequestId(EvvolinConstants.SESSION_ID, "", EvvolinConstants.PLAYER_ID)
                    .enqueue(new RequestIdCallback(featureModuleClass, context));

        } else {

            ((ApiService) RetrofitClient.getRetrofitInstance().create(ApiService.class))
                    .getRequestId(EvvolinConstants.SESSION_ID, spUserId.preferences.getString("user_id", null), EvvolinConstants.PLAYER_ID)
                    .enqueue(new RequestIdCallback(featureModuleClass, context));
        }

    }

    /**
     * Returns false whenever PIP was disabled, below Android N, or if any check throws.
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
                    // API 24–25 have no PIP app op to query, so permission is assumed. From O on,
                    // the app op decides.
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

    public void getPlayerDuration() {
        try {
            if (player != null) {
                // The played duration is recorded before the cast-stop callback fires.
                playerDuration = getPlayerPlayedDuration(player);
                if (getExoPlayerCallBack() != null)
                    getExoPlayerCallBack().onCastStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isInLandscape(boolean isLandscape, boolean isFullscreen) {
        try {

            if (playerView != null && context != null) {


                // The result depends only on isLandscape. Landscape opens the fullscreen dialog
                // with height mode 2, and portrait closes it with mode 0, whatever isFullscreen
                // is.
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

    public void audioPlayerPause() {
        if (audioPlayerManager != null) {
            audioPlayerManager.releasePlayer();

            // The notification is rebuilt from the audio player's fields before the reference is
            // dropped. After that, later calls do nothing until a new audio player exists.
            new MediaNotificationBuilder(audioPlayerManager.context, audioPlayerManager.notificationManager, audioPlayerManager.channelId, false);
            audioPlayerManager = null;
        }
    }

    public void isAudioCheck(Context context) {
        // Video is restored only when audio was started manually.
        if (isAudioPlayingManually)
            playVideoFromAudio(context);

    }

    public void incrementTotalLiveWatchDuration(String chName) {
        Log.e("chName", chName + "");
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. Each call replaces the stored handler. The first tick comes after 1000 ms.
        handlerTotalLive = new Handler();
        handlerTotalLive.postDelayed(new LiveWatchTimer(this, chName), 1000);
    }

    public void clearSessionData() {
        // With the id emptied, the next callReqid creates and saves a fresh session id.
        EvvolinConstants.SESSION_ID = "";
    }
}
