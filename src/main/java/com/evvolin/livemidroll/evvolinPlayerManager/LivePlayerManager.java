/*
 * Runs a live-stream player inside a host PlayerView. Once the channel config is read, it builds
 * an ExoPlayer with an IMA preroll and then polls an HTTP endpoint for midroll start and end
 * markers. It swaps ad-tagged and plain live items on that same player. Methods look the channel
 * up by name through getChannel on each use, and the ExoPlayer, CastPlayer, orientation listener
 * and several flags are static, so every instance of this class shares them. The guards
 * isInitPlayerCalled and isInitCalled block repeated setup and must be cleared before
 * initPlayerManager or initPlayer can run again. Network loss releases the player and shows a
 * tappable error overlay, a cast session replaces local playback with the CastPlayer, and
 * audio-only mode hands playback to AudioLivePlayerManager.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.RemotePlaybackClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.gson.Gson;
import com.evvolin.activity.LandScapeModeActivity;
import com.evvolin.activity.RecyclePlayerActivity;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.model.ChannelModel;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import com.evvolin.screen_handler.UpdateServices;

import analytics.AnalyticsManager;
import cast.CastMediaInfo;
import cast.CastMediaItemConverter;
import app.listeners.EventNameBuilder;
import app.screen.OrientationListener;
import token.TokenResponse;
import app.trackselection.LegacyTrackSelectionDialog;
import app.trackselection.TrackSelectionDialog;

/**
 * Both castPlayer and exoPlayer register this object as their Player.Listener, and castPlayer also
 * reports session availability to it through onCastSessionAvailable and onCastSessionUnavailable.
 * Ad events, token and polling responses, network changes and UI clicks all land in methods of
 * this one object, and they coordinate through its public fields.
 */
public final class LivePlayerManager implements Player.Listener, SessionAvailabilityListener {
    public MediaSessionCompat mediaSession;
    public DefaultDataSourceFactory dataSourceFactory;
    public MediaItem mediaItem;
    public static final String LOG_TAG = LivePlayerManager.class.getSimpleName() + "PD--";
    /**
     * Static flag that playVideoFromAudio sets to true. The next initPlayer reads it to build the
     * live item without the preroll ad tag and then resets it to false, so it affects exactly one
     * build.
     */
    public static boolean isAudioOnly=false;
    /**
     * Static so every instance shares one CastPlayer. initPlayerManager and initFromConfig call
     * releaseCast first, which releases the old one and nulls it before a new one is created.
     */
    public static CastPlayer castPlayer;
    /**
     * Static. It is false while AudioLivePlayerManager owns playback, which playAudioFromVideo
     * sets up. While it is false, config callbacks, reconnection and cast-session handling skip
     * rebuilding video and hide the cast button.
     */
    public static boolean isActive = true;

    public ImaAdsLoader adsLoader;
    /**
     * One static player for the whole class. initPlayer releases any previous instance before
     * building, and resetPlayer, releaseInternally and release null it. resumeContent and
     * resumeAfterPreRollFail rebuild it when they find it null.
     */
    public static SimpleExoPlayer exoPlayer =null;
    public PlayerView playerView;
    public Activity activity;
    /**
     * Holds the audio-only player created by playAudioFromVideo. Reset, internal release and full
     * release each release it and set it back to null.
     */
    public AudioLivePlayerManager audioOnlyPlayer=null;
    /**
     * True once startPollingForMidroll has scheduled a poll. stopPolling clears it only when
     * pollingHandler is non-null, and callers test it to avoid scheduling a second poll chain.
     */
    public boolean isPolling = false;
    public static OrientationListener listener;
    /**
     * False from the moment a midroll break starts until content is reloaded. The end-of-break
     * branch of handlePollingResponse and onPictureInPictureChanged use it to tell whether the
     * player is still on an ad item.
     */
    public boolean isContentPlaying=true;
    public boolean isCasting=false;
    public boolean isMidrollActive=false;
    public boolean isPrerollActive=false;
    /**
     * Counts midroll ads attempted in the current break. playNextMidroll compares it with the
     * channel's getMaxMidrollAds, and setting it to that maximum forces the next advance to resume
     * content.
     */
    public int adsPlayedCount = 0;
    /**
     * Next position in the channel's midroll ad-tag list. preFetchMidroll reads it and then
     * advances it modulo the list size, so tags are used round-robin across breaks.
     */
    public int midrollAdIndex = 0;
    public TextView midrollLoadingView=null;
    public TextView errorView =null;
    public TextView castDeviceView =null;
    /**
     * Set only when checkNetworkType sees a 2G connection. A 3G connection also disables midroll
     * tags but leaves this false.
     */
    public Boolean isSlowNetwork =false;
    public Boolean resumeFlag =false;
    public Boolean isWebViewReady =false;

    public WebView webView;
    /**
     * contentUrl is the URL the preroll build started with and is passed to the landscape
     * activity. streamUrl overrides the channel URL in every item built here when it is non-empty;
     * the constructor sets it to "". currentUrl is the last URL loaded into the player and is
     * handed to the audio-only player.
     */
    public String contentUrl="";
    public String streamUrl="";
    public String currentUrl="";
    public ImageView audioOnlyImage;
    public TextView audioOnlyLabel;
    /**
     * Guard for initPlayerManager and initFromConfig, set once config-driven setup starts. It is
     * cleared by playVideoFromAudio and by the reconnect config callback so that setup can run
     * again.
     */
    public boolean isInitPlayerCalled=false;
    /**
     * Guard for initPlayer. resetPlayer, releaseInternally, release, onNetworkChanged and
     * onCastSessionUnavailable clear it before the player is rebuilt.
     */
    public boolean isInitCalled=false;
    public boolean isNetworkConnected = true;
    /**
     * Set true by initPlayer and by a midroll STARTED event, and false by reset and internal
     * release. A midroll ALL_ADS_COMPLETED event advances to the next ad only while it is true.
     */
    public boolean isPlayerReady=false;
    public DefaultTrackSelector trackSelector;
    public DefaultTrackSelector.Parameters trackParameters;
    public boolean isQualityDialogShowing;
    /**
     * Play time attributed to the preroll. The preroll CONTENT_RESUME_REQUESTED handler sets it,
     * the preroll STARTED handler zeroes it, and getPlayedDuration subtracts it.
     */
    public long adPlayedDurationMs=0;
    public Boolean isFullscreen=false;
    public ImageView playCastIcon;
    public ImageView pauseCastIcon;
    /**
     * Player position captured on the first getPlayedDuration call that finds it zero. Later calls
     * measure elapsed content from it.
     */
    public long playStartOffset=0;
    /**
     * Records that the host asked for pause. Each rebuild path (initPlayer, resumeContent,
     * resumeAfterPreRollFail, onCastSessionUnavailable) calls pausePlayer again when it is set, so
     * a rebuilt player does not start audibly.
     */
    public boolean isPaused=false;
    public boolean isStarted=false;

    public   AudioManager audioManager;
    public  AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public static MediaRouter.RouteInfo routeInfo;
    /**
     * Updated by onPictureInPictureChanged. While it is true, polling is not started, midroll
     * markers are ignored, audio focus is kept on pause, and interstitials are not shown on
     * release.
     */
    public boolean isInPictureInPicture=false;
    /**
     * Bookkeeping flag for the spinner state. Several paths set it without changing the progress
     * bar's visibility, so it does not always match what is on screen.
     */
    public boolean isProgressShown=false;
    public ProgressBar progressBar;
    public RequestQueue requestQueue;
    public boolean isBuffering;
    public boolean isAdClicked;
    public RelativeLayout.LayoutParams webViewLayoutParams;
    /**
     * Chooses the web view's height when leaving picture-in-picture: 86% of the screen when true,
     * 32% when false. showWebView resets it to false.
     */
    public boolean isFullHeight;
    public TextView liveButton;
    public ImageView qualityIcon;
    public RelativeLayout customController;
    public FrameLayout fullscreenFrameLayout;
    public ImageView fullscreenIcon;
    public LinearLayout playPauseLayout;
    public ImageView audioPlayerIcon;
    public ImageView videoPlayerIcon;
    /**
     * Handler that holds the pending LiveMidrollPollRunnable. stopPolling clears every callback
     * and message queued on it.
     */
    public Handler pollingHandler;
    public String channelName;
    public CastContext castContext;
    public CastMediaItemConverter castHelper;
    public MediaRouteSelector routeSelector;
    public MediaRouter mediaRouter;
    /**
     * Final and created as the constructor's first statement, so it exists even when the
     * constructor returns early. That lets releaseCast and release pass it to removeCallback at
     * any point.
     */
    public final LivePlayerRouteCallback mediaRouterCallback;
    public MediaRouteButton castButton;
    /**
     * Built by preFetchMidroll as the live URL plus one ad tag. playMidroll loads it so that IMA
     * plays the ad before the live content.
     */
    public MediaItem midrollMediaItem;
    /**
     * Shown from release when set. For web-view channels it is shown unconditionally outside
     * picture-in-picture; for player channels it is shown only after enough content has played.
     */
    public InterstitialAd interstitialAd;
    public RemotePlaybackClient remotePlaybackClient;

    /**
     * Sets up state and picks one of three start paths. If RecyclePlayerActivity has started, it
     * calls initFromConfig. If the config is not read yet, it asks ChannelConfigLoader to read it
     * and registers a callback to continue later. Otherwise it continues at once. In the last two
     * cases a channel with getEnableWebView goes to setupWebView and any other channel goes to
     * initPlayerManager.
     */
    public LivePlayerManager(Activity activity, PlayerView playerView,String channelName){
        this.mediaRouterCallback = new LivePlayerRouteCallback(this);
        try {
            // Returns before any field is assigned, so activity and playerView stay null. Most
            // later methods then return early or fail inside their own try blocks.
            if(activity==null || playerView==null){
                return;
            }
            this.channelName = channelName;
            this.streamUrl="";
            this.activity = activity;
            this.playerView = playerView;
            isActive=true;
            isInPictureInPicture=false;
            isPaused=false;
            isAdClicked=false;
            EvvolinConstants.isPlayerReleased=false;
            monitorNetwork();
            showProgressBar(this.playerView,this.activity);
            // monitorNetwork and the progress spinner are set up before this branch, so a network
            // change while the config is still loading already reaches onNetworkChanged.
            if(RecyclePlayerActivity.isStarted){
                initFromConfig();
            }
            else if(!EvvolinConstants.isConfigReadingCompleted){
                ChannelConfigLoader.initialize(this.activity,this.channelName);
                // configCallback is stored in a static slot on ChannelConfigLoader. It runs later,
                // and only if this manager is still active at that time.
                ChannelConfigLoader.configCallback = () -> {
                    if(isActive){
                        LogHelper.logTagged(new StringBuilder(), LOG_TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
                        if(getChannel(this.channelName)!=null && getChannel(this.channelName).getEnableWebView()){
                            setupWebView(this.playerView,this.activity);
                        }
                        else{
                            initPlayerManager(this.playerView,this.activity, this.channelName);
                        }
                    }
                };
            }
            else{
                if(isActive){
                    Log.d(LOG_TAG+"PD", "call initPlayerManager from else.");
                    if(getChannel(this.channelName)!=null && getChannel(this.channelName).getEnableWebView()){
                        setupWebView(this.playerView,this.activity);
                    }
                    else{
                        initPlayerManager(this.playerView,this.activity,this.channelName);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
        }
    }

    /**
     * Main entry for player channels. It checks its inputs, starts UpdateServices, drops any VOD
     * or earlier cast player, starts analytics, builds a fresh CastPlayer and media-route
     * discovery, and only then checks isInitPlayerCalled, so the cast setup repeats on every call.
     * Once the config is read it loads an optional interstitial and reaches initPlayer either
     * directly or through the token request. Before the config is read it only triggers
     * readConfig.
     */
    public final void initPlayerManager(PlayerView playerView,Context context,String channelName){
        LogHelper.logTagged(new StringBuilder(), LOG_TAG, "PD", "inside initPlayerManager");
        Log.e("channelName",channelName);
        try {
            if(getChannel(channelName)==null || context==null || playerView==null){
                if(progressBar!=null){
                    hideProgressBar();
                }
                Toast.makeText(context,"Channel issue -> Please check channelName",Toast.LENGTH_LONG).show();
                return;
            }
            isActive=true;
            isNetworkConnected=true;
            EvvolinConstants.isPlayerReleased=false;
            // A failure to start the service is caught here so that it cannot stop the player
            // setup that follows.
            try {
                activity.startService(new Intent(activity,UpdateServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (VODPlayerManager.vodCastPlayer != null) {
                VODPlayerManager.vodCastPlayer.release();
            }
            releaseCast();

            AnalyticsManager.getInstance().init(context,channelName);
            AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "contentStart", "", 1);
            // Copies the channel's Firebase and player-error analytics flags into
            // EvvolinConstants, where other code reads them.
            EvvolinConstants.firebaseEnable =EvvolinConstants.newChannelMap.get(channelName).getDisableFirebaseAnalytics();
            EvvolinConstants.playerErrorEnable =EvvolinConstants.newChannelMap.get(channelName).getDisableplayerErrorAnalytics();
            castContext = CastContext.getSharedInstance(activity);
            castPlayer = new CastPlayer(castContext);
            castPlayer.addListener(this);
            castPlayer.setSessionAvailabilityListener(this);

            mediaRouter = MediaRouter.getInstance(activity);
            routeSelector = new MediaRouteSelector.Builder().addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();
            castHelper = new CastMediaItemConverter();

            Log.d(LOG_TAG,"isConfigReadingCompleted: "+ EvvolinConstants.isConfigReadingCompleted);
            monitorNetwork();
            // Discovery looks only for routes that support remote playback, which matches the
            // selector that initFullScreenButton gives to the cast button.
            mediaRouter.addCallback(routeSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            MobileAds.initialize(context);
            // Checked after the cast objects are rebuilt, so a second call still replaces
            // castPlayer but does not build a second ExoPlayer.
            if(isInitPlayerCalled){
                Log.d(LOG_TAG+"PD", "returning from initPlayerManager since initPlayerManagerCalled is true");
                return;
            }
            if(EvvolinConstants.isConfigReadingCompleted){
                isInitPlayerCalled=true;
                checkNetworkType(channelName);
                dataSourceFactory=new DefaultDataSourceFactory(context, Util.getUserAgent(context,"Evvolin Library "+context.getPackageName()));

                // Loads an AdMob interstitial only when the channel enables it and supplies a
                // non-empty ad unit ID. PlayerAdLoadCallback receives the result.
                if(getChannel(channelName)!=null && getChannel(channelName).getLivetvInterstitialBack() && getChannel(channelName).getLivetvInterstitialIdAdmob()!=null && !getChannel(channelName).getLivetvInterstitialIdAdmob().isEmpty()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(context,getChannel(channelName).getLivetvInterstitialIdAdmob(), adRequest, new PlayerAdLoadCallback(this));
                }
                // With token auth enabled, initPlayer runs only after the token request succeeds.
                // Otherwise the plain live URL is copied into the token URL slot, so every later
                // reader of getLivetvTokenUrl gets a valid address either way.
                if(getChannel(channelName)!=null && getChannel(channelName).getTokenAuthEnabled()){
                    fetchTokenAuthUrl(context,playerView,channelName,true,false);
                }
                else {
                    getChannel(channelName).setLivetvTokenUrl(getChannel(channelName).getLivetvUrl());
                    initPlayer(playerView,channelName,true);
                }
            }
            else {
                ChannelConfigLoader.readConfig(context,channelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a Volley GET to the channel's token API. On success it stores a playable URL in the
     * channel's token URL slot. isPlayerRetyFlag chooses the next step: the retry path from the
     * error overlay goes to resumeAfterPreRollFail, and other paths go to initPlayer with
     * enableMidrolls. A failed request shows the error overlay with a fixed message instead.
     */
    public final void fetchTokenAuthUrl(Context context, PlayerView playerView, String channelName, boolean enableMidrolls,boolean isPlayerRetyFlag) {
        try {
            // Created lazily and kept in a field, so token requests and midroll polling share one
            // request queue.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            if(getChannel(channelName)!=null) {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, getChannel(channelName).getTokenAuthApi(),
                (response -> {
                    try {
                        if(getChannel(channelName)!=null){
                            if (getChannel(channelName).getTokenKey().equalsIgnoreCase("hls")) {
                                // hls plays the URL the token answer carries.
                                getChannel(channelName).setLivetvTokenUrl(new Gson().fromJson(response, TokenResponse.class).getUrl());
                            } else if (getChannel(channelName).getTokenKey().equalsIgnoreCase("video_token")) {
                                // video_token appends the token to the channel's live URL.
                                getChannel(channelName).setLivetvTokenUrl(getChannel(channelName).getLivetvUrl() + new Gson().fromJson(response, TokenResponse.class).getToken());
                            }
                            else {
                                // Any other token key falls back to the channel's untokenised live
                                // URL.
                                getChannel(channelName).setLivetvTokenUrl(getChannel(channelName).getLivetvUrl());
                            }
                            // resumeAfterPreRollFail reuses the current player and loads a plain
                            // live item. initPlayer would return at once if isInitCalled were
                            // still set.
                            if(isPlayerRetyFlag){
                                resumeAfterPreRollFail(context, channelName);
                            }
                            else{
                                initPlayer(playerView,channelName,enableMidrolls);
                            }
                        }

                    }
                    catch (Exception exception){
                        exception.printStackTrace();
                    }
                }),
                        error -> {
                            // An HTTP failure only shows the error overlay. The player is not
                            // built, and tapping the overlay starts the retry.
                            showError(context,playerView,channelName,"Error while loading LiveTV");
                            Log.e(LOG_TAG,"Error while getting LiveTv url.");
                        });

                // Add the request to the RequestQueue.
                requestQueue.add(stringRequest);
            }

        } catch (Exception e) {
            Log.d(LOG_TAG, "doHttpCallToPollingUrl: " + e);
        }
    }

    /**
     * Builds the ExoPlayer for a channel and starts playback, with a preroll when the channel and
     * flags allow it. It creates the track selector and the media source factory, releases any
     * earlier static player, builds the IMA loader, chooses the media item, prepares and plays it,
     * and then wires up the media session, event listener and custom controls.
     */
    public final void initPlayer(PlayerView playerView, String channelName,boolean enableMidrollAds) {
        try {
            if(getChannel(channelName)==null) return;
            this.channelName=channelName;
            // Runs before the isInitCalled check, so each call requests audio focus again even
            // when it returns early.
            requestAudioFocus(activity);
            // Returns on a repeat call until a reset, internal release or network rebuild clears
            // isInitCalled.
            if(isInitCalled){
                Log.d(LOG_TAG+"PD", "returning from initCalled since initCalled is "+ isInitCalled);
                return;
            }
            isInitCalled=true;
            isBuffering=false;
            Log.d(LOG_TAG+"PD", "inside init");
            isPlayerReady = true;
            if(EvvolinConstants.isConfigReadingCompleted){
                trackParameters = new DefaultTrackSelector.ParametersBuilder(activity).build();
                trackSelector = new DefaultTrackSelector(activity);
                trackSelector.setParameters(trackParameters);
                // The provider lambda reads the adsLoader field when an ad item is loaded, not
                // when the factory is built. That is why the loader created later by
                // initPrerollAds, or replaced by preFetchMidroll, is the one that gets used.
                DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                        .setAdsLoaderProvider(unusedAdTagUri -> adsLoader)
                        .setAdViewProvider(playerView);
                // Reads an optional Intent extra from the host activity; when it is absent the
                // default is false.
                boolean preferExtensionDecoders = activity.getIntent().getBooleanExtra("prefer_extension_decoders", false);
                RenderersFactory renderersFactory = com.evvolin.livemidroll.Util.buildRenderersFactory(activity, preferExtensionDecoders);
                // The player is static and may belong to an earlier setup, so it is released here
                // before the reference is overwritten.
                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                exoPlayer = new SimpleExoPlayer.Builder(activity, renderersFactory)
                        .setMediaSourceFactory(defaultMediaSourceFactory)
                        .setTrackSelector(trackSelector)
                        .build();
                playerView.setPlayer(exoPlayer);

                // The IMA loader must exist before setPlayer is called and before the media item
                // is prepared, so this call comes directly after the player is built.
                initPrerollAds(exoPlayer, activity, channelName);
                adsLoader.setPlayer(exoPlayer);
                // A non-empty streamUrl always gets the preroll ad tag. None of the conditions
                // checked in the other branch apply to it.
                if(!streamUrl.isEmpty()){
                    mediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(streamUrl))
                            .setAdTagUri(Uri.parse(getChannel(channelName).getPrerollAdtag()))
                            .build();
                    contentUrl=streamUrl;
                    currentUrl=streamUrl;
                }
                else{
                    // The live item has no ad tag when the channel's preroll tag is empty, when
                    // isAudioOnly is set, or when enableMidrollAds is false. For example,
                    // initFromConfig and the reconnect path pass false, so they start live content
                    // with no preroll.
                    if(getChannel(channelName)!=null && getChannel(channelName).getPrerollAdtag().isEmpty() || isAudioOnly || !enableMidrollAds){
                        mediaItem = new MediaItem.Builder()
                                .setUri(Uri.parse(getChannel(channelName).getLivetvTokenUrl()))
                                .build();
                    }
                    else{
                        mediaItem = new MediaItem.Builder()
                                .setUri(Uri.parse(getChannel(channelName).getLivetvTokenUrl()))
                                .setAdTagUri(Uri.parse(getChannel(channelName).getPrerollAdtag()))
                                .build();
                    }
                    contentUrl=getChannel(channelName).getLivetvTokenUrl();
                    currentUrl=getChannel(channelName).getLivetvTokenUrl();
                }
                // Only the build right after a switch back from audio skips the preroll.
                isAudioOnly=false;

                // The player is told to play when ready before the listener and media session are
                // attached. Early state changes therefore reach only listeners added earlier, such
                // as the one from initPrerollAds.
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.addListener(this);
                // Keeps a paused host paused. Without this, the player would start playing as soon
                // as it is prepared.
                if(isPaused){
                    pausePlayer();
                }
                resumeFlag =false;
                isContentPlaying=true;

                // MediaSessionConnector exposes exoPlayer through this media session, so external
                // media controls act on the same player.
                mediaSession = new MediaSessionCompat(activity, "com.evvolin.livemidroll");
                MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
                mediaSessionConnector.setPlayer(exoPlayer);
                mediaSession.setActive(true);
                addPlayerEventListener(activity,playerView,exoPlayer,channelName);
                Log.d(LOG_TAG,"playerView: "+this.playerView);
                initFullScreenButton(playerView,playerView.getOverlayFrameLayout(),exoPlayer);
                Log.d(LOG_TAG, "inside initFullScreenDialog");
                new FrameLayout(activity).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));
                final Handler handler = new Handler();
                // Schedules a PlaybackStatusRunnable on a new main-thread Handler, to run three
                // seconds after the player starts.
                handler.postDelayed(new PlaybackStatusRunnable(this, handler), 3000);
            }
            else{
                Log.d(LOG_TAG+"PD", "returning from init since player is not ready.");
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "exception from init with message: " + e.getMessage());
            handleError(e);
            e.printStackTrace();
        }
    }

    /**
     * Registers onNetworkChanged with the network monitor. pausePlayer stops the monitor, and
     * resumePlayer registers it again.
     */
    public final void monitorNetwork(){
        EvvolinNetworkManager networkManager = EvvolinNetworkManager.from(activity);
        networkManager.monitor(this::onNetworkChanged);
    }
    /**
     * Finds the custom controller's views inside playerView and configures them for live playback.
     * The seek bar and time labels are hidden, the live button is shown, and the cast, quality and
     * audio buttons appear according to channel flags. Click handlers for live seek, quality,
     * audio/video switching and fullscreen are attached here. Any missing view throws, which is
     * caught and passed to handleError.
     */
    public final void initFullScreenButton(PlayerView playerView, FrameLayout frameLayout, SimpleExoPlayer player) {
        try {
            Log.d(LOG_TAG,"inside initFullScreenButton: "+this.playerView);
            this.playerView=playerView;
            customController = (RelativeLayout) playerView.findViewById(R.id.custom_controller);
            Log.d(LOG_TAG,"inside initFullScreenButton - 1 controlView: "+customController);
            fullscreenIcon = (ImageView) customController.findViewById(R.id.exo_fullscreen_icon);
            playPauseLayout = (LinearLayout) customController.findViewById(R.id.playPause);
            liveButton = (TextView) customController.findViewById(R.id.live_button);
            liveButton.setVisibility(View.VISIBLE);
            customController.setBackgroundColor(Color.parseColor("#66000000"));
            // Controls hide three seconds after they appear, and a touch does not hide them.
            this.playerView.setControllerShowTimeoutMs(3000);
            this.playerView.setControllerHideOnTouch(false);

            playCastIcon = (ImageView) customController.findViewById(R.id.play_cast);
            playCastIcon.setVisibility(View.GONE);

            pauseCastIcon = (ImageView) customController.findViewById(R.id.pause_cast);
            pauseCastIcon.setVisibility(View.GONE);

            customController.setElevation(48);

            // When casting is disabled, the button is hidden and the field is set to null. Code
            // elsewhere checks castButton for null before using it.
            if(getChannel(channelName)!=null && getChannel(channelName).getEnableCastPlayer()){
                castButton = (MediaRouteButton)customController.findViewById(R.id.exo_cast_icon);
                castButton.setVisibility(View.VISIBLE);
                castButton.setRouteSelector(routeSelector);
            }
            else{
                castButton = (MediaRouteButton)customController.findViewById(R.id.exo_cast_icon);
                castButton.setVisibility(View.GONE);
                castButton = null;
            }
            qualityIcon = (ImageView) customController.findViewById(R.id.stream_quality_icon);
            if(getChannel(channelName)!=null && getChannel(channelName).getEnableSettings()){
                qualityIcon.setVisibility(View.VISIBLE);
            }
            else{
                qualityIcon.setVisibility(View.GONE);
            }
            audioPlayerIcon = (ImageView) customController.findViewById(R.id.audio_player_icon);
            videoPlayerIcon = (ImageView) customController.findViewById(R.id.video_player_icon);
            TextView exoDuration = customController.findViewById(R.id.exo_duration);
            DefaultTimeBar timeBar=customController.findViewById(R.id.exo_progress);
            TextView positionView=customController.findViewById(R.id.exo_position);
            fullscreenFrameLayout = (FrameLayout) customController.findViewById(R.id.exo_fullscreen_frameLayout);

            // Both handlers capture the player passed in here, not the static field. After a
            // rebuild, they act on the new player only if this method has run again.
            liveButton.setOnClickListener(v -> {
                seekToLive(player,v);
            });

            // A live stream has no useful duration or position, so these views are removed and the
            // time bar is made invisible.
            exoDuration.setVisibility(View.GONE);
            timeBar.setVisibility(View.INVISIBLE);
            positionView.setVisibility(View.GONE);
            updateQualityButton();
            qualityIcon.setOnClickListener(v -> {
                showQualitySelector();
            });

            if(getChannel(channelName)!=null && getChannel(channelName).getAudioOnPlayer()){
                audioPlayerIcon.setVisibility(View.VISIBLE);
            }
            else{
                audioPlayerIcon.setVisibility(View.GONE);
            }

            audioPlayerIcon.setOnClickListener(this::playAudioFromVideo);
            videoPlayerIcon.setOnClickListener(v -> {
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), "audioToVideoPlay", "", 1);
                playVideoFromAudio(activity);
            });

            // Entering fullscreen pauses the local player and hands the current contentUrl and
            // channel to LandScapeModeActivity. Clearing RecyclePlayerActivity.isStarted makes the
            // next constructor take the config-loading path instead of initFromConfig.
            fullscreenFrameLayout.setOnClickListener(v -> {
                if (!isFullscreen) {
                    if (player != null) {
                        if(exoPlayer!=null) exoPlayer.pause();
                        // Only the isFullscreen branch closes the dialog here. This method itself
                        // never sets isFullscreen to true.
                        RecyclePlayerActivity.isStarted=false;
                        Intent intent = new Intent(activity, LandScapeModeActivity.class);
                        intent.putExtra("URL", contentUrl);
                        intent.putExtra("channelName",channelName);
                        activity.startActivity(intent);
                    }
                } else {
                    closeFullscreenDialog(activity,this.playerView,frameLayout);
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in initFullScreenButton with message: " + e.getMessage());
            handleError(e);
            e.printStackTrace();
        }
    }

    /**
     * Leaves audio-only mode and rebuilds the video player. It resets the player, marks the next
     * build as preroll-free, restores the video controls, clears the setup guard, reruns
     * initPlayerManager, and then removes the audio-only overlays.
     */
    public final void playVideoFromAudio(Context context) {
        Log.d(LOG_TAG, "inside playVideoFromAudio");
        resetPlayer();
        // Read by the initPlayer run that follows, so the rebuilt live item carries no preroll ad
        // tag.
        isAudioOnly=true;
        audioPlayerIcon.setVisibility(View.VISIBLE);
        fullscreenIcon.setVisibility(View.VISIBLE);
        videoPlayerIcon.setVisibility(View.GONE);
        liveButton.setVisibility(View.VISIBLE);
        isActive=true;
        // Without clearing this, initPlayerManager would return right after the cast setup and
        // would never rebuild the player.
        isInitPlayerCalled=false;
        initPlayerManager(playerView, context,channelName);
        if(progressBar!=null){
            hideProgressBar();
            isProgressShown=false;
        }
        try {
            // Each overlay is removed in its own try, so a failure on the image still lets the
            // label be removed.
            playerView.removeView(audioOnlyImage);
            audioOnlyImage=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            playerView.removeView(audioOnlyLabel);
            audioOnlyLabel=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerView.setControllerShowTimeoutMs(3000);
        playerView.showController();
        isBuffering = false;
        if (qualityIcon != null) {
            if(getChannel(channelName)!=null && getChannel(channelName).getEnableSettings()){
                qualityIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the preroll IMA loader with a 50000 ms preload timeout. Ad events go to
     * onPrerollAdEvent. An ad error counts an analytics event, hides the spinner and calls
     * resumeAfterPreRollFail, which loads the plain live item and starts midroll polling.
     */
    public final void initPrerollAds(SimpleExoPlayer player, Context context, String channelName) {
        try {
            isPrerollActive=false;
            Log.d(LOG_TAG, "inside prerollAdsListener");
            // initPlayer attaches this loader to the player, and the media source factory's
            // provider lambda reads it from this field.
            adsLoader = new ImaAdsLoader.Builder(context).setAdPreloadTimeoutMs(50000)
                    .setAdErrorListener(adErrorEvent -> {
                        AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adError", "", 1);
                        try {
                            hideProgressBar();
                            Log.d(LOG_TAG, "Preroll Ad Error Event: " + adErrorEvent.getError().getErrorCode());
                            // A preroll error leads to content plus midroll polling, not to the
                            // error overlay.
                            resumeAfterPreRollFail(context, channelName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .setAdEventListener(adEvent -> {
                        onPrerollAdEvent(channelName, player, adEvent);
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Schedules one LiveMidrollPollRunnable after interval milliseconds on a newly created Handler
     * stored in pollingHandler. In picture-in-picture, or with no activity, it stops polling
     * instead. Intervals used here are 15000 ms after start or leaving picture-in-picture, and 100
     * ms when resuming during a midroll.
     */
    public final void startPollingForMidroll(SimpleExoPlayer player, String channelName,long interval) {
        try {
            // Polling is suspended in picture-in-picture, where onPictureInPictureChanged also
            // abandons any midroll break.
            if(!isInPictureInPicture && activity!=null){
                Log.d(LOG_TAG, "Inside startPollingForMidroll");
                isPolling = true;
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(activity);
                }
                // Each call replaces pollingHandler, so stopPolling can cancel only the runnable
                // posted on the newest handler.
                pollingHandler  = new Handler();
                pollingHandler.postDelayed(new LiveMidrollPollRunnable(this, player, channelName), interval);
            }
            else {
                stopPolling();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, " " +e.getMessage());
        }
    }

    /**
     * Sends one GET to the channel's polling URL on the given queue and passes the response body
     * to handlePollingResponse. A failed request is only logged.
     */
    public final void doHttpCallToPollingUrl(SimpleExoPlayer player, String channelName, RequestQueue requestQueue) {
        try {
            if(getChannel(channelName)!=null) {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, getChannel(channelName).getPollingUrl(),
                                response -> handlePollingResponse(response, player, channelName),
                                error -> Log.e(LOG_TAG, "Error while reading Polling API url."));

                // Add the request to the RequestQueue.
                requestQueue.add(stringRequest);
            }

        } catch (Exception e) {
            Log.d(LOG_TAG, "doHttpCallToPollingUrl: " + e);
        }
    }
    /**
     * Acts on the poll body after trimming it. A start marker begins a break only when no midroll
     * is active, the player is not in picture-in-picture, and the channel's getEnableMidrollVia
     * contains the matching source. For example, with sources "polling,id3", both "s=ad_s" and
     * "ad_id3" start a break but "ad_scte" does not. The end marker "s=ad_e" is checked regardless
     * of those sources.
     */
    public final void handlePollingResponse(String response, SimpleExoPlayer player,String channelName) {
        // Starting resets the ad index and count, so each break begins at the first tag in the
        // list and gets a full quota of ads.
        if(!isMidrollActive && getChannel(channelName).getEnableMidrollVia().contains("polling") && response.trim().equals("s=ad_s") && !isInPictureInPicture ||
                !isMidrollActive && getChannel(channelName).getEnableMidrollVia().contains("scte35") && response.trim().equals("ad_scte") && !isInPictureInPicture ||
                !isMidrollActive && getChannel(channelName).getEnableMidrollVia().contains("id3") && response.trim().equals("ad_id3") && !isInPictureInPicture) {
            Log.e(LOG_TAG, "Start midroll ads"+response);
            isMidrollActive = true;
            isContentPlaying = false;
            midrollAdIndex =0;
            adsPlayedCount=0;
            startMidroll(player,channelName);
        } else if (response.trim().equals("s=ad_e")) {
            isMidrollActive = false;
            if (!isContentPlaying) {
                if(getChannel(channelName)!=null) {
                    showMidrollLoading(playerView, activity,getChannel(channelName).getMidrollResumingMessage());
                    // Setting the count to the maximum makes any late ad callback that reaches
                    // playNextMidroll resume content instead of starting another ad.
                    adsPlayedCount = getChannel(channelName).getMaxMidrollAds();
                }

                // The loader is released and set to null, so the live item that resumeContent
                // loads has no ad loader behind it.
                if (adsLoader != null) {
                    adsLoader.release();
                    adsLoader = null;
                }
                Log.d(LOG_TAG, "Resuming content");
                hideMidrollLoading();
                // For VMAP channels, the VMAP schedule on the current item drives ads, so content
                // is not reloaded and a fresh event listener is attached instead.
                if(getChannel(channelName)!=null && getChannel(channelName).getIsVmap()){
                    if (player != null) {
                        resumeFlag=false;
                        addPlayerEventListener(activity,playerView,player,channelName);
                    }
                }
                else {
                    resumeContent(channelName);
                }
                isContentPlaying = true;
            }
        }
    }

    /**
     * Starts a midroll break. It shows the channel's loading message, attaches another
     * LivePlayerEventListener, and loads the first ad through playMidroll. Each call adds a
     * further listener to the player.
     */
    public final void startMidroll(SimpleExoPlayer player, String channelName) {
        try {
            Log.d(LOG_TAG,"inside startMidroll");
            if(getChannel(channelName)!=null) {
                showMidrollLoading(playerView, activity, getChannel(channelName).getMidrollLoadingMessage());
            }
            if (player != null) {
                addPlayerEventListener(activity,playerView,player,channelName);
                playMidroll(player,channelName);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, " " +e.getMessage());
        }
    }

    /**
     * Loads the next midroll into the player. preFetchMidroll builds a new loader and the
     * ad-tagged live item, and then that item replaces the current one. A non-VMAP tag that is
     * empty ends the break by going straight to resumeContent. When any needed object is missing,
     * only the loading overlay is removed.
     */
    public final void playMidroll(SimpleExoPlayer player, String channelName) {
        Log.d(LOG_TAG,"inside playMidroll");
        try {
            preFetchMidroll(player,channelName);
            // preFetchMidroll has already advanced midrollAdIndex, so the tag just loaded is the
            // one before it. An empty tag there skips straight to resuming content.
            if(getChannel(channelName)!=null && (!getChannel(channelName).getIsVmap() && getChannel(channelName).getMidrollAdtag().get((midrollAdIndex + getChannel(channelName).getMidrollAdtag().size() - 1) % getChannel(channelName).getMidrollAdtag().size()).isEmpty())){
                if(getChannel(channelName)!=null) {
                    showMidrollLoading(playerView, activity, getChannel(channelName).getMidrollResumingMessage());
                }
                resumeContent(channelName);
            }
            else {
                // Marks the spinner as shown without making it visible; IMA's
                // CONTENT_PAUSE_REQUESTED event makes it visible later.
                if(playerView!=null && midrollMediaItem!=null && player!=null) {
                    if(progressBar!=null){
                        isProgressShown=true;
                    }
                    // A transparent shutter keeps the midroll loading overlay visible while the
                    // new item prepares.
                    playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                    player.setMediaItem(midrollMediaItem);
                    player.prepare();
                    player.setPlayWhenReady(true);
                    if(getChannel(channelName)!=null && !getChannel(channelName).getIsVmap()) {
                        playerView.hideController();
                    }

                }
                else {
                    hideMidrollLoading();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the ad tag for the next midroll and builds a new IMA loader and ad-tagged live item,
     * without playing it. VMAP channels always use their single VMAP tag and leave the index
     * unchanged. Other channels take the tag at midrollAdIndex and advance the index. Ad errors
     * move on through playNextMidroll, and ad events go to onMidrollAdEvent.
     */
    public final void preFetchMidroll(SimpleExoPlayer player,String channelName) {
        Log.d(LOG_TAG,"inside preFetchMidroll");
        try {
            String url="";
            if(activity!=null) {
                if(getChannel(channelName)!=null && getChannel(channelName).getIsVmap()) {
                    url = getChannel(channelName).getVmapAdtag();
                }
                else if(getChannel(channelName)!=null) {

                    // An empty tag list makes get throw. The catch below logs it, and
                    // midrollMediaItem keeps its previous value.
                    url = getChannel(channelName).getMidrollAdtag().get(midrollAdIndex);
                    midrollAdIndex = (midrollAdIndex + 1) % getChannel(channelName).getMidrollAdtag().size();
                }

                // The old loader is released before it is replaced, because the media source
                // factory's provider returns whatever the field holds when the item loads.
                if(adsLoader!=null){
                    adsLoader.release();
                }
                adsLoader = new ImaAdsLoader.Builder(activity)
                        .setAdErrorListener(adErrorEvent -> {
                            AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adError", "", 1);
                            Log.d(LOG_TAG,"Midroll Ad Error Event: " + adErrorEvent.getError().getErrorCode());
                            playNextMidroll(player,channelName);
                        })
                        .setAdEventListener(adEvent -> {
                            onMidrollAdEvent(channelName, player, adEvent);
                        })
                        .build();
                adsLoader.setPlayer(player);
                playerView.setPlayer(player);
                // The ad tag is attached to the live URL, so after IMA plays the ad the same item
                // continues with live content.
                if(!this.streamUrl.isEmpty()){
                    currentUrl=streamUrl;
                    midrollMediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(streamUrl))
                            .setAdTagUri(Uri.parse(url))
                            .build();
                }
                else {
                    currentUrl=getChannel(channelName).getLivetvTokenUrl();
                    midrollMediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(getChannel(channelName).getLivetvTokenUrl()))
                            .setAdTagUri(Uri.parse(url))
                            .build();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e.getMessage());
        }
    }
    /**
     * Called after a midroll ends, fails or logs an error. It counts the attempt and then either
     * plays another ad or ends the break. For example, with a maximum of 2, the first call makes
     * the count 1 and plays again, and the second makes it 2 and resumes content. For VMAP
     * channels it always ends the break without reloading the item.
     */
    public final void playNextMidroll(SimpleExoPlayer player, String channelName) {
        try {
            Log.d(LOG_TAG, "inside PlayNext");
            // Failures count toward the maximum as well, so a run of broken tags cannot keep the
            // break going forever.
            adsPlayedCount++;
            if (getChannel(channelName) != null && !getChannel(channelName).getIsVmap()) {
                if (adsPlayedCount < getChannel(channelName).getMaxMidrollAds()) {
                    playMidroll(player, channelName);
                } else {
                    if (adsLoader != null) {
                        adsLoader.release();
                        adsLoader = null;
                    }
                    showMidrollLoading(playerView, activity, getChannel(channelName).getMidrollResumingMessage());
                    resumeContent(channelName);
                }
            }
            else {

                // For VMAP, the loader is dropped and only a new event listener is added. The
                // current item keeps playing.
                if (adsLoader != null) {
                    adsLoader.release();
                    adsLoader = null;
                }
                hideMidrollLoading();
                if (player != null) {
                    resumeFlag=false;
                    addPlayerEventListener(activity,playerView,player,channelName);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the connection type that ChannelConfigLoader recorded. 2G and 3G both turn off the
     * channel's midroll ad tags, which stops polling from starting; only 2G also sets
     * isSlowNetwork. Other types leave the channel's flag unchanged. A null type throws, and the
     * exception is caught.
     */
    public final void checkNetworkType(String channelName){
        try {
            String networkType = ChannelConfigLoader.networkType;
            Log.d(LOG_TAG,"networkType: "+networkType);
            if(getChannel(channelName)!=null){
                if(networkType.equalsIgnoreCase("2G")){
                    isSlowNetwork=true;
                    getChannel(channelName).setDisableMidrollAdtags(isSlowNetwork);
                }
                else if(networkType.equalsIgnoreCase("3G")){
                    getChannel(channelName).setDisableMidrollAdtags(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a new LivePlayerEventListener bound to this manager and channel. Listeners are added
     * and never removed here, so repeated calls stack them.
     */
    public final void addPlayerEventListener(Context context, PlayerView playerView, SimpleExoPlayer player, String channelName) {
        Log.d(LOG_TAG, "inside handlePlayerEventListener");
        player.addListener(new LivePlayerEventListener(this, channelName, player, playerView, context));
    }

    /**
     * Returns the player to plain live content after a midroll. It rebuilds the static player if
     * it is null, loads an item without an ad tag from streamUrl or the channel's token URL,
     * re-enables and shows the controller, plays, and re-applies a host pause. It returns early
     * when the channel, activity or player has been released.
     */
    public final void resumeContent(String channelName) {
        try {
            // After release, EvvolinConstants.isPlayerReleased is set, so a late midroll callback
            // cannot rebuild a player.
            if(getChannel(channelName)==null || activity==null || EvvolinConstants.isPlayerReleased){
                hideMidrollLoading();
                return;
            }
            isPrerollActive=false;
            // The player is null after resetPlayer or releaseInternally, for example while
            // casting. In that case a new one is built with default renderers and a fresh default
            // track selector.
            if(exoPlayer==null){
                initTrackSelector();
                initDataSourceFactory();
                DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                        .setAdsLoaderProvider(unusedAdTagUri -> adsLoader)
                        .setAdViewProvider(playerView);
                if (exoPlayer != null) {
                    exoPlayer.release();
                    exoPlayer = null;
                }
                exoPlayer = new SimpleExoPlayer.Builder(activity)
                        .setMediaSourceFactory(defaultMediaSourceFactory)
                        .setTrackSelector(trackSelector)
                        .build();
                playerView.setPlayer(exoPlayer);
            }

            Log.d(LOG_TAG, "inside resumeContent");
            MediaItem mediaItem;
            if(!streamUrl.isEmpty()){
                currentUrl=streamUrl;
                mediaItem = new MediaItem.Builder()
                        .setUri(Uri.parse(streamUrl))
                        .build();
            }
            else {
                currentUrl=getChannel(channelName).getLivetvTokenUrl();
                mediaItem = new MediaItem.Builder()
                        .setUri(Uri.parse(getChannel(channelName).getLivetvTokenUrl()))
                        .build();
            }

            // Preparing sits in its own try, so a failure here still lets the view and controls be
            // restored below.
            try {
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the view setup fails, the method returns before hideMidrollLoading, so the
            // overlay stays on screen.
            try {

                playerView.setPlayer(exoPlayer);
                playerView.setControllerAutoShow(true);
                playerView.setUseController(true);
                playerView.showController();
                exoPlayer.setPlayWhenReady(true);
                isContentPlaying = true;
                resumeFlag=false;
                addPlayerEventListener(activity,playerView,exoPlayer,channelName);
                if(progressBar!=null){
                    hideProgressBar();
                    isProgressShown=false;
                }
                if(isPaused){
                    pausePlayer();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            hideMidrollLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the plain live item without an ad tag after a preroll error, after a token refresh for
     * a retry, or after a tap on the error overlay. It builds the player if it is null and starts
     * midroll polling after 15000 ms when midroll tags are enabled, polling is idle and the host
     * has not paused. Unlike resumeContent, it leaves the controller settings alone.
     */
    public final void resumeAfterPreRollFail(Context context,String channelName) {
        Log.d(LOG_TAG, "inside resumeAfterPreRollFail");
        try {
            if(progressBar!=null){
                Log.d(LOG_TAG, "inside resumeAfterPreRollFail progressBar");
                // Only the flag is set; the spinner's visibility is not changed.
                isProgressShown=true;
            }
            // Checked before any player is built, so a call that arrives after release does
            // nothing but hide the loading overlay.
            if(getChannel(channelName)==null || context==null || EvvolinConstants.isPlayerReleased){
                hideMidrollLoading();
                return;
            }
            isPrerollActive=false;
            MediaItem mediaItem;
            if (exoPlayer == null) {
                initTrackSelector();
                initDataSourceFactory();
                DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                        .setAdsLoaderProvider(unusedAdTagUri -> adsLoader)
                        .setAdViewProvider(playerView);

                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                exoPlayer = new SimpleExoPlayer.Builder(context)
                            .setMediaSourceFactory(defaultMediaSourceFactory)
                            .setTrackSelector(trackSelector)
                            .build();
                // initDataSourceFactory keeps an existing factory, so this second call leaves
                // dataSourceFactory as it is.
                initDataSourceFactory();
                playerView.setPlayer(exoPlayer);
            }
            if(!streamUrl.isEmpty()){
                currentUrl=streamUrl;
                mediaItem = new MediaItem.Builder()
                        .setUri(Uri.parse(streamUrl))
                        .build();
            }
            else {
                currentUrl=getChannel(channelName).getLivetvTokenUrl();
                mediaItem = new MediaItem.Builder()
                        .setUri(Uri.parse(getChannel(channelName).getLivetvTokenUrl()))
                        .build();
            }

            try {
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                exoPlayer.setPlayWhenReady(true);
                // The pause check keeps a paused host from starting polls that would later load
                // midroll items.
                if(!getChannel(channelName).getDisableMidrollAdtags() && !isPolling && !isPaused){
                    startPollingForMidroll(exoPlayer, channelName,15000);
                }
                isContentPlaying = true;
                resumeFlag=false;
                addPlayerEventListener(context,playerView,exoPlayer,channelName);
                if(isPaused){
                    pausePlayer();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            hideMidrollLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the data source factory only when none exists, with a user agent built from the
     * package name, and reuses it afterwards.
     */
    public final void initDataSourceFactory() {
        try {
            if(activity==null) return;
            if(dataSourceFactory==null){
                dataSourceFactory=new DefaultDataSourceFactory(activity, Util.getUserAgent(activity,"Evvolin Library "+activity.getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a new track selector with default parameters every time it is called, so any quality
     * choice made through the old selector is not carried over.
     */
    public final void initTrackSelector() {
        try {
            if(activity==null) return;
            trackParameters = new DefaultTrackSelector.ParametersBuilder(activity).build();
            trackSelector = new DefaultTrackSelector(activity);
            trackSelector.setParameters(trackParameters);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * Tears down local playback but keeps the manager usable. It clears the ready and init guards,
     * stops polling, stops and releases the static player and media session, releases the
     * audio-only player and the IMA loader, and removes the midroll overlay. isInitPlayerCalled is
     * left set.
     */
    public final void resetPlayer(){
        try {
            isPlayerReady=false;
            isInitCalled=false;
            stopPolling();
            Log.d(LOG_TAG, "inside reset");
            if(exoPlayer!=null){
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer=null;
            }
            if(mediaSession!=null){
                mediaSession.release();
            }
            hideMidrollLoading();
            // During a midroll, the loader is released here and isMidrollActive cleared. The
            // general release below then runs on the same loader.
            if(isMidrollActive){
                if(adsLoader!=null){
                    adsLoader.release();
                    isMidrollActive=false;
                }
            }
            if(audioOnlyPlayer != null){
                audioOnlyPlayer.releasePlayer();
                audioOnlyPlayer = null;
            }
            // Detaching the player before release keeps the loader from acting on a player that no
            // longer exists. The field still refers to the released loader until initPrerollAds or
            // preFetchMidroll replaces it.
            if(adsLoader!=null){
                adsLoader.setPlayer(null);
                adsLoader.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same teardown as resetPlayer, except that the player is released without stop() first. It is
     * used before rebuilding after a network change or a tap on the error overlay.
     */
    public final void releaseInternally() {
        try {
            Log.d(LOG_TAG,"inside releaseInternally");
            stopPolling();
            isPlayerReady = false;
            isInitCalled = false;
            if(exoPlayer !=null){
                exoPlayer.release();
                exoPlayer =null;
            }
            if(mediaSession !=null){
                mediaSession.release();
            }

            if(audioOnlyPlayer != null){
                audioOnlyPlayer.releasePlayer();
                audioOnlyPlayer = null;
            }
            hideMidrollLoading();
            if(isMidrollActive){
                if(adsLoader!=null){
                    adsLoader.release();
                    isMidrollActive=false;
                }

            }
            if(adsLoader!=null){
                adsLoader.setPlayer(null);
                adsLoader.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a CastPlayer exists. It removes the media-route callback, releases the
     * CastPlayer, ends the current cast session, and nulls both cast references so that the next
     * setup builds fresh ones.
     */
    public final void releaseCast() {
        try {
            if (castPlayer != null) {
                if(mediaRouter!=null){
                    mediaRouter.removeCallback(mediaRouterCallback);
                }
                castPlayer.release();
                if(castContext!=null){
                    // Passing true also stops playback on the receiver, not just the local
                    // session.
                    castContext.getSessionManager().endCurrentSession(true);
                }
                castPlayer = null;
                castContext=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending poll and clears isPolling. The flag stays true if pollingHandler is
     * null, which blocks new polling until it is cleared.
     */
    public final void stopPolling() {
        try {
            Log.d(LOG_TAG,"inside stopPolling");
            if (isPolling) {
                if(pollingHandler!=null){
                    // A null token removes every pending callback and message on this handler,
                    // including the scheduled LiveMidrollPollRunnable.
                    pollingHandler.removeCallbacksAndMessages(null);
                    isPolling = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-size black overlay with a centered message over the player. A null or empty
     * message shows nothing, so channels without configured messages get no overlay. The view is
     * created once and reused with new text until hideMidrollLoading removes it.
     */
    public final void showMidrollLoading(PlayerView playerView, Context context, String loadingMessage) {
        try {
            Log.d(LOG_TAG, "inside showMidrollLoading.");
            if(loadingMessage!=null && !loadingMessage.isEmpty()) {
                if (midrollLoadingView == null) {
                    midrollLoadingView = new TextView(context);
                    LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    midrollLoadingView.setLayoutParams(videoLayoutParams);
                    midrollLoadingView.setTextColor(Color.WHITE);
                    midrollLoadingView.setBackgroundColor(Color.BLACK);
                    midrollLoadingView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    midrollLoadingView.setPadding(4, 4, 16, 4);
                    midrollLoadingView.setGravity(Gravity.CENTER);
                    midrollLoadingView.setText(loadingMessage);
                    midrollLoadingView.setTextSize(16);
                    playerView.addView(midrollLoadingView);
                    midrollLoadingView.setVisibility(View.VISIBLE);
                } else {
                    midrollLoadingView.setVisibility(View.VISIBLE);
                    midrollLoadingView.setText(loadingMessage);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the overlay and nulls the field, so the next showMidrollLoading creates a new view.
     */
    public final void hideMidrollLoading() {
        try {
            Log.d(LOG_TAG, "inside hideMidrollLoading");
            if (midrollLoadingView != null) {
                playerView.removeView(midrollLoadingView);
                midrollLoadingView=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the indeterminate spinner. On first use it builds the spinner in a full-size
     * RelativeLayout added to the player view; later calls only make the existing spinner visible
     * again.
     */
    public final void showProgressBar(PlayerView playerView, Context context) {
        try {
            if (progressBar == null) {
                RelativeLayout relativeLayout = new RelativeLayout(context);
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.setElevation(32);
                }
                progressBar.getIndeterminateDrawable().setColorFilter(0xFF808080, PorterDuff.Mode.MULTIPLY);
                progressBar.setPadding(4, 4, 4, 4);
                // A fixed 144 by 144 pixel spinner, centered in its parent.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(144, 144);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.addView(progressBar, layoutParams);
                playerView.addView(relativeLayout);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            isProgressShown=true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only changes visibility. Callers reset isProgressShown themselves where they need to.
     */
    public final void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Shows a full-size error overlay over the player and stops polling. An empty message is
     * replaced by the channel's network or player error text, chosen by isNetworkConnected, or by
     * fixed fallbacks when the channel is unknown. A tap while connected releases the player and
     * retries, through a token refresh when token auth is on or through resumeAfterPreRollFail
     * otherwise. A tap while offline only shows a toast.
     */
    public final void showError(Context context, PlayerView playerView, String localChannelName, String message) {
        Log.d(LOG_TAG,"inside showError");
        try {
            if(progressBar!=null){
                hideProgressBar();
                isProgressShown=false;
            }
            if(context!=null) {
                try {
                    if (errorView == null) {
                        errorView = new TextView(context);
                        LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        errorView.setLayoutParams(videoLayoutParams);
                        errorView.setPadding(4, 4, 4, 4);
                        errorView.setBackgroundColor(Color.BLACK);
                        errorView.setTextColor(Color.WHITE);
                        errorView.setGravity(Gravity.CENTER);
                        errorView.setVisibility(View.VISIBLE);
                        playerView.addView(errorView);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(errorView!=null) {
                // Fallback text chosen by connectivity: network loss, for example, shows
                // getNetworkErrorMessage and not getPlayerErrorMessage.
                if (message.isEmpty()) {
                    if(getChannel(localChannelName)!=null) {
                        if (!isNetworkConnected) {
                            errorView.setText(getChannel(localChannelName).getNetworkErrorMessage());
                        } else {
                            errorView.setText(getChannel(localChannelName).getPlayerErrorMessage());
                        }
                    }
                    else {
                        if (!isNetworkConnected) {
                            errorView.setText("Check Internet Connection!!");
                        } else {
                            errorView.setText("Some issue occurs!!");
                        }
                    }
                } else {
                    errorView.setText(message);
                }
                // Each call replaces the overlay's click handler, so the handler in effect uses
                // the channel from the latest call.
                errorView.setOnClickListener(v -> {
                    try {
                        if (isNetworkConnected) {
                            if (getChannel(localChannelName) != null && context != null) {
                                errorView.setVisibility(View.GONE);
                                if(progressBar!=null){
                                    progressBar.setVisibility(View.VISIBLE);
                                    isProgressShown=true;
                                }
                                hideMidrollLoading();
                                releaseInternally();
                                // For web-view channels, a tap only hides the overlay and releases
                                // the player. No playback is restarted.
                                if(!getChannel(localChannelName).getEnableWebView()){
                                    if(getChannel(localChannelName).getTokenAuthEnabled()){
                                        fetchTokenAuthUrl(context,playerView,localChannelName,false,true);
                                    }
                                    else{
                                        resumeAfterPreRollFail(context,localChannelName);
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
            // Polling stops so that midroll markers are not acted on while the error is showing.
            stopPolling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides a full-size image that marks audio-only mode. It is built once and then
     * toggled by the visible argument. The context must be an Activity, because it is cast to one
     * for display metrics; other contexts throw and the exception is caught.
     */
    public final void showAudioOnlyImage(Context context, boolean visible) {
        try {
            if (audioOnlyImage == null) {
                audioOnlyImage = new ImageView(context);
                DisplayMetrics metrics = com.evvolin.livemidroll.Util.getDisplayMetrics((Activity) context);
                int height=metrics.heightPixels;
                int parentHeight =playerView.getHeight();
                LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                audioOnlyImage.setLayoutParams(videoLayoutParams);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioOnlyImage.setElevation(48);
                }
                videoLayoutParams.gravity=Gravity.CENTER;
                // The top margin clears the audio label and the bottom margin sits just above the
                // custom controller, using the controller's height at the time of this call.
                videoLayoutParams.setMargins(0,72,0,customController.getHeight()-16);
                audioOnlyImage.setPadding(0,0,0,16);
                audioOnlyImage.setBackgroundColor(Color.BLACK);
                audioOnlyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                audioOnlyImage.setBackgroundColor(Color.BLACK);
                playerView.addView(audioOnlyImage);
                // The drawable is found by resource name in the host package. If no drawable has
                // that name, the lookup returns 0.
                Glide.with(context)
                        .load(context.getResources().getIdentifier("ic_evvolin_audio_only", "drawable", context.getPackageName()))
                        .into(audioOnlyImage);
            } else {
                audioOnlyImage.setVisibility(View.VISIBLE);
            }
            // Both branches run on every call, so an existing image can be hidden without being
            // rebuilt.
            if(!visible){
                audioOnlyImage.setVisibility(View.GONE);
            }
            else{
                audioOnlyImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the content time played in milliseconds, excluding preroll time. The position is
     * first made relative to the current period's place in the window. With a position of 90000, a
     * stored offset of 10000 and 20000 of ad time, the result is 60000. When the result would be
     * negative, it falls back to position minus ad time, then to the raw position, and finally to
     * 0. Any exception also returns 0.
     */
    public final long getPlayedDuration(SimpleExoPlayer player) {
        try {
            long finalPlayDuration = 0;
            Timeline.Period period = new Timeline.Period();
            long position = player.getCurrentPosition();

            // An empty timeline skips the period adjustment, so the raw player position is used.
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                position -= timeline.getPeriod(player.getCurrentPeriodIndex(), period).getPositionInWindowMs();
            }
            // The first call stores the player's unadjusted position, so the first measurement
            // counts from roughly that point.
            if(playStartOffset==0){
                playStartOffset=player.getCurrentPosition();
            }
            // Worked example: an offset of 95000 against a position of 90000 gives a negative
            // value, so the code drops to 90000 − 20000 = 70000.
            finalPlayDuration = (position - playStartOffset) - adPlayedDurationMs;
            if (finalPlayDuration < 0) {
                finalPlayDuration = position - adPlayedDurationMs;
                Log.d(LOG_TAG,"finalPlayDuration "+finalPlayDuration);
                if (finalPlayDuration < 0) {
                    finalPlayDuration = position;
                    Log.d(LOG_TAG,"finalPlayDuration "+position+0L);
                    if (finalPlayDuration < 0) {
                        finalPlayDuration = 0;
                    }
                }
            }
            return finalPlayDuration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Enables the quality button only when a player exists and the track selector reports a video
     * track.
     */
    public final void updateQualityButton() {
        try {
            if (qualityIcon != null) {
                boolean enableButton = exoPlayer != null && LegacyTrackSelectionDialog.hasVideoTrack(trackSelector);
                qualityIcon.setEnabled(enableButton);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the track selection dialog for the static player. The host activity must be a
     * FragmentActivity; otherwise the cast throws, is caught, and isQualityDialogShowing stays
     * true.
     */
    public final void showQualitySelector() {
        Log.d(LOG_TAG, "inside setVideoQualitySelector");
        try {
            // The flag is set before the dialog is shown and cleared in its dismiss callback, so a
            // second tap cannot open another dialog.
            if (isQualityDialogShowing || !LegacyTrackSelectionDialog.hasVideoTrack(trackSelector)) {
                return;
            }
            isQualityDialogShowing = true;
            TrackSelectionDialog trackSelectionDialog =
                    TrackSelectionDialog.newInstance(
                            exoPlayer,
                            dismissedDialog -> {
                                isQualityDialogShowing = false;
                            });
            trackSelectionDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), /* tag= */ null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Web View*/


    public final void setupWebView(PlayerView playerView, Context context) {
        // Web-view mode. For a known channel it starts analytics and Mobile Ads, loads an optional
        // interstitial through WebViewAdLoadCallback, places a web view over the player, loads the
        // channel's web view URL and shows the spinner. Setting isWebViewReady makes
        // closeFullscreenDialog return at once from then on.
        try
        {
            if(getChannel(channelName)!=null){
                AnalyticsManager.getInstance().init(context,channelName);
                MobileAds.initialize(context);
                if(getChannel(channelName).getLivetvInterstitialBack() && getChannel(channelName).getLivetvInterstitialIdAdmob()!=null && !getChannel(channelName).getLivetvInterstitialIdAdmob().isEmpty()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(context,getChannel(channelName).getLivetvInterstitialIdAdmob(), adRequest, new WebViewAdLoadCallback(this));
                }

            Log.d(LOG_TAG,"inside setupWebView "+channelName);
            // showWebView keeps the web view's layout params in a field, so picture-in-picture
            // changes can resize it later.
            webView = showWebView(playerView,context);
            webView.loadUrl(getChannel(channelName).getWebViewUrl());
            showProgressBar(playerView,context);
            webView.setWebViewClient(new LivePlayerWebViewClient(this));
            webView.setWebChromeClient(new LivePlayerChromeClient(this));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            isWebViewReady=true;
            }
        }
        catch (Exception e)
            {
            e.printStackTrace();
            }
    }
    /**
     * Adds a new web view, centered in a full-size RelativeLayout, to the player view and returns
     * it. The layout params are stored in webViewLayoutParams and isFullHeight is reset.
     */
    public final WebView showWebView(PlayerView playerView, Context context) {
            Log.d(LOG_TAG,"inside showWebView");
            WebView webView;
            RelativeLayout relativeLayout = new RelativeLayout(context);
            webView=new WebView(context);
            webView.setVisibility(View.VISIBLE);
            isFullHeight=false;
            DisplayMetrics metrics = com.evvolin.livemidroll.Util.getDisplayMetrics(activity);
            // The height is 32% of the display height: for example, 2000 pixels gives 640. The
            // width wraps the content.
            int height=(int)(metrics.heightPixels*0.32);
            webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
            webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(webView, webViewLayoutParams);
            playerView.addView(relativeLayout);
        return webView;
    }

    /**
     * Asks the system for audio focus for music playback. Before that, it pauses the player when
     * the phone is in a call, in a communication session or ringing.
     */
    public final void requestAudioFocus(Context mContext) {
        if (null == mContext) return;
        try {
            audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (null == audioManager) return;
            int mode = audioManager.getMode();
            // pausePlayer sets isPaused, so the rebuild paths keep the player paused afterwards.
            if (AudioManager.MODE_IN_CALL == mode || AudioManager.MODE_IN_COMMUNICATION == mode || AudioManager.MODE_RINGTONE == mode) {
                try {
                    pausePlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Transient-exclusive focus asks other apps to stay silent, not just duck, while this
            // player holds focus. The one listener is reused, so release and pausePlayer abandon the
            // focus requested here.
            if (audioFocusListener == null) audioFocusListener = new LivePlayerFocusListener(this);
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup used when RecyclePlayerActivity has started. It matches initPlayerManager's cast and
     * router setup, but it starts no service, loads no interstitial and makes no token request.
     * Once the config is read, it always plays the raw live URL with enableMidrollAds false, which
     * means no preroll.
     */
    public final void initFromConfig(){
        try {
            if(getChannel(channelName)==null) return;
            if(activity == null)return;
            if(playerView == null)return;
            isActive=true;
            isNetworkConnected=true;
            EvvolinConstants.isPlayerReleased=false;
            if (VODPlayerManager.vodCastPlayer != null) {
                VODPlayerManager.vodCastPlayer.release();
            }
            releaseCast();
            AnalyticsManager.getInstance().init(activity,channelName);

            castContext = CastContext.getSharedInstance(activity);
            castPlayer = new CastPlayer(castContext);
            castPlayer.addListener(this);
            castPlayer.setSessionAvailabilityListener(this);

            mediaRouter = MediaRouter.getInstance(activity);
            routeSelector = new MediaRouteSelector.Builder().addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();
            castHelper = new CastMediaItemConverter();

            Log.d(LOG_TAG,"isConfigReadingCompleted: "+ EvvolinConstants.isConfigReadingCompleted);
            monitorNetwork();
            mediaRouter.addCallback(routeSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            MobileAds.initialize(activity);
            // The guard comes after the cast setup, so a repeated call still rebuilds the cast
            // objects.
            if(isInitPlayerCalled){
                Log.d(LOG_TAG+"PD", "returning from initPlayerManager since initPlayerManagerCalled is true");
                return;
            }
            if(EvvolinConstants.isConfigReadingCompleted){
                isInitPlayerCalled=true;
                checkNetworkType(channelName);
                dataSourceFactory=new DefaultDataSourceFactory(activity, Util.getUserAgent(activity,"Evvolin Library "+activity.getPackageName()));
                getChannel(channelName).setLivetvTokenUrl(getChannel(channelName).getLivetvUrl());
                // Passing false means the live item is built without an ad tag.
                initPlayer(playerView,channelName,false);
            }
            else {
                ChannelConfigLoader.readConfig(activity,channelName);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles IMA events for a midroll ad. A start hides the overlays and counts an impression.
     * Each completed ad on a non-VMAP channel shows the loading message again until the next ad.
     * An all-ads-completed event or a log event moves on through playNextMidroll. Clicks pause the
     * player and block picture-in-picture, and taps resume it.
     */
    public final void onMidrollAdEvent(String channelName, SimpleExoPlayer player, AdEvent adEvent) {
        // Progress events arrive repeatedly during an ad, so they are left out of the log.
        if(!adEvent.getType().toString().contains("AD_PROGRESS")){
            Log.d(LOG_TAG,"Midroll AdEvent: " + adEvent.getType().toString());
        }

        switch (adEvent.getType()) {

            case SKIPPED:
                try {
                    Log.d(LOG_TAG, "MIDROLL SKIPPED");
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adSkip", "", 1);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // isPlayerReady is set here so that the ALL_ADS_COMPLETED that follows will advance
            // the break.
            case STARTED: {
                try {
                    Log.d(LOG_TAG, "MIDROLL ADSTARTED");
                    hideMidrollLoading();
                    isPlayerReady = true;
                    isProgressShown=false;
                    if (progressBar != null) {
                        hideProgressBar();
                    }
                    if(getChannel(channelName)!=null){
                         if(!getChannel(channelName).getMidrollLoadingMessage().isEmpty()){
                            playerView.removeView(midrollLoadingView);
                        }
                    }

                    if(getListener()!=null){
                        adEvent.getAd();
                    }
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adImpression", "", 1);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
                break;
            // Non-VMAP breaks show the loading message between single-ad items. VMAP breaks hide
            // the spinner instead.
            case COMPLETED: {
                try {
                    if(progressBar!=null && getChannel(channelName)!=null && getChannel(channelName).getIsVmap()){
                        hideProgressBar();
                        isProgressShown=false;
                    }
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adComplete", "", 1);
                    if(getChannel(channelName)!=null && !getChannel(channelName).getIsVmap()) {
                        showMidrollLoading(playerView, activity, getChannel(channelName).getMidrollLoadingMessage());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
                break;
            // This event normally advances the break. Together with ad errors and log events it
            // drives playNextMidroll.
            case ALL_ADS_COMPLETED:
                try {
                Log.d(LOG_TAG, "Midroll All ads completed");
                    if(isPlayerReady){
                        playNextMidroll(player, channelName);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            case CONTENT_PAUSE_REQUESTED:
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                Log.d(LOG_TAG, "After midroll CONTENT_RESUME_REQUESTED");

                break;
            // isAdClicked makes isPipSupported return false, and resumePlayer clears it.
            case CLICKED:
                try {
                    Log.d(LOG_TAG, "CLICKED");
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adClick", "", 1);
                    if(player!=null){
                        player.setPlayWhenReady(false);
                    }
                    isAdClicked=true;
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // A tap resumes the player only when it is not already set to play, which undoes the
            // pause from a click.
            case TAPPED:
                    if(player!=null){
                        try {
                            if(!player.getPlayWhenReady()){
                                player.setPlayWhenReady(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                break;
            case RESUMED:
                AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adResumed", "", 1);
                break;
            case PAUSED:
                AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adPaused", "", 1);
                break;
            // An IMA log event is treated like a failure: it counts analytics and moves on to the
            // next ad or back to content.
            case LOG:
                AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adLog", "", 1);
                Log.d(LOG_TAG, "Midroll log error msg:" + adEvent.getAdData().toString());
                playNextMidroll(player, channelName);
                break;
            default:
                break;
        }
    }

    /**
     * Handles IMA events for the preroll. A start marks the preroll active and zeroes the recorded
     * ad time, while skip, complete and resume events clear the flag. CONTENT_RESUME_REQUESTED
     * records the time spent in the ad so that getPlayedDuration can exclude it. Clicks pause and
     * block picture-in-picture; taps resume.
     */
    public final void onPrerollAdEvent(String channelName, SimpleExoPlayer player, AdEvent adEvent) {
        try {
            if(adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS){
                Log.d(LOG_TAG,"Preroll AdEvent: " + adEvent.getType().toString());
            }
            switch (adEvent.getType()) {
                case SKIPPED:
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adSkip", "", 1);
                    isPrerollActive=false;
                    break;
                // Zeroed at the start so the CONTENT_RESUME_REQUESTED handler can store a fresh
                // value.
                case STARTED:
                    hideProgressBar();
                    isPrerollActive=true;
                    if(getListener()!=null) {
                        adEvent.getAd();
                        getListener().onAdStart();
                    }
                    adPlayedDurationMs=0;
                    Log.d(LOG_TAG, "PREROLL ADSTARTED");
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adImpression", "", 1);
                    break;
                // When no orientation listener is registered, the method returns after the
                // analytics call.
                case COMPLETED:
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adComplete", "", 1);
                    isPrerollActive=false;
                    if(getListenerSynchronized()==null){
                        return;
                    }
                    getListener().onFullscreenExit();
                    break;
                case ALL_ADS_COMPLETED:
                    isPrerollActive=false;
                    isProgressShown=false;
                    break;
                // getPlayedDuration runs while playStartOffset may still be zero, so this first
                // call also fixes the offset.
                case CONTENT_RESUME_REQUESTED:
                    resumeFlag=false;
                    isPrerollActive=false;
                    if (player != null) {
                        adPlayedDurationMs=getPlayedDuration(player);
                    }
                    if (progressBar != null) {
                        isProgressShown=true;
                    }
                    break;
                case CLICKED:
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adClick", "", 1);
                    if(player!=null){
                        player.setPlayWhenReady(false);
                    }
                    isAdClicked=true;
                    break;
                case TAPPED:
                    if(player!=null){
                        if (!player.getPlayWhenReady()) {
                            player.setPlayWhenReady(true);
                        }
                    }
                    break;
                case RESUMED:
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adResumed", "", 1);
                    break;
                case PAUSED:
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adPaused", "", 1);
                    break;
                case LOADED:
                    hideProgressBar();
                    isProgressShown=false;
                    break;
                // Unlike a midroll log event, this only releases the loader; playback does not
                // move on to content from here.
                case LOG:
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adLog", "", 1);
                    Log.d(LOG_TAG, "Preroll log error msg:" + adEvent.getAdData().toString());
                    if (adsLoader != null) {
                        adsLoader.release();
                    }
                    break;
                case AD_BUFFERING:
                    AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "adBuffering", "", 1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Click handler for the audio button. It counts the switch in analytics and then runs the
     * audio-only switch below.
     */
    public final void playAudioFromVideo(View view) {
        AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), "videoToAudioPlay", "", 1);
        playAudioFromVideo(activity);
    }

    /**
     * Switches from video to audio-only playback. It stops the player, clears the overlays, shows
     * the audio label with the controller kept up, leaves fullscreen, swaps the icons, resets the
     * video player, marks this manager inactive, and starts AudioLivePlayerManager on the last
     * loaded URL.
     */
    private void playAudioFromVideo(Context context) {
        Log.d(LOG_TAG, "inside playAudioFromVideo");
        if(progressBar!=null){
            hideProgressBar();
            isProgressShown=false;
        }
        hideMidrollLoading();
        if(errorView!=null){
            errorView.setVisibility(View.GONE);
        }
        // stop() comes before resetPlayer, so video playback halts before the overlays and
        // controls change.
        if(exoPlayer!=null){
            exoPlayer.stop();
        }
        showAudioOnlyImage(context,false);
        try {
            if (audioOnlyLabel == null) {
                audioOnlyLabel = new TextView(context);
                LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                audioOnlyLabel.setLayoutParams(videoLayoutParams);
                videoLayoutParams.setMargins(0,0,0,customController.getHeight()-16);
                audioOnlyLabel.setPadding(4, 4, 4, 4);
                audioOnlyLabel.setBackgroundColor(Color.BLACK);
                audioOnlyLabel.setTextColor(Color.WHITE);
                audioOnlyLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                audioOnlyLabel.setText("Live Audio");
                playerView.addView(audioOnlyLabel);
            } else {
                audioOnlyLabel.setVisibility(View.VISIBLE);
            }
            // A zero timeout keeps the controls on screen, so the switch-back button stays
            // reachable.
            playerView.setControllerShowTimeoutMs(0);
            playerView.showController();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the overlay frame layout as the frame to resize back to its normal size.
        closeFullscreenDialog(activity,playerView,playerView.getOverlayFrameLayout());
        liveButton.setVisibility(View.GONE);
        videoPlayerIcon.setVisibility(View.VISIBLE);
        audioPlayerIcon.setVisibility(View.GONE);
        if (castButton != null) {
            castButton.setVisibility(View.GONE);
        }
        if(qualityIcon!=null){
            qualityIcon.setVisibility(View.GONE);
        }
        // Reset comes before isActive is cleared and before the audio player is created, so the
        // video player is released before audio starts.
        resetPlayer();
        isActive=false;
        // currentUrl still holds the last URL loaded into the video player, so audio continues on
        // the same stream.
        audioOnlyPlayer = new AudioLivePlayerManager(activity,playerView,channelName,false,currentUrl);
    }

    /**
     * Jumps to the live edge when the player is more than 30 seconds behind, and restyles the live
     * button. Seconds are found by integer division: a duration of 3600000 ms and a position of
     * 3560000 ms differ by 40, which triggers the seek, while a gap of 30 or less does nothing.
     */
    public final void seekToLive(SimpleExoPlayer player, View v) {
        if(player!=null){
            if((player.getDuration() / 1000) - (player.getCurrentPosition() / 1000) > 30){
                player.seekToDefaultPosition();
                liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle,0,0,0);
                liveButton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * Reacts to connectivity changes. Losing the connection releases the player and shows the
     * error overlay with the channel's network message. Regaining it does anything only after an
     * earlier loss: it hides the error and either reads the config with a callback that reruns
     * initPlayerManager, or, when the config is already read, rebuilds the player directly with
     * enableMidrollAds false.
     */
    public final void onNetworkChanged(int networkType, boolean isConnected, boolean stateChanged) {
        try {
        if(activity==null) return;
        if(playerView==null)return;
        // The empty message makes showError pick its text from isNetworkConnected, which was just
        // set to false.
        if (!isConnected) {
            isNetworkConnected=false;
            releaseInternally();
            showError(activity,playerView,channelName,"");
        } else if (isConnected) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                // A "connected" report without an earlier disconnect only hides the error view.
                if (!isNetworkConnected) {
                    isNetworkConnected=true;
                    // With the config still unread, setup is deferred to the loader's callback and
                    // the method returns here.
                    if (!EvvolinConstants.isConfigReadingCompleted) {
                        ChannelConfigLoader.readConfig(activity,channelName);
                        // configCallback is a single static slot, so this replaces any listener set
                        // earlier, such as the one from the constructor.
                        ChannelConfigLoader.configCallback = () -> {
                            LogHelper.logTagged(new StringBuilder(), LOG_TAG, "PD", "call initPlayerManager -> EvvolinNetworkManager");
                            if(isActive && !getChannel(channelName).getEnableWebView()){
                                if(progressBar!=null){
                                    progressBar.setVisibility(View.VISIBLE);
                                    isProgressShown=true;
                                }
                                releaseInternally();
                                isInitPlayerCalled=false;
                                if(!EvvolinConstants.isPlayerReleased){
                                    initPlayerManager(playerView, activity,channelName);
                                }
                                hideMidrollLoading();
                            }
                            if(!isActive){
                                if(castButton!=null){
                                    castButton.setVisibility(View.GONE);
                                }
                            }
                        };
                        return;
                    }
                    // Web-view channels and inactive managers, such as those in audio-only mode,
                    // are not rebuilt here.
                    if (isActive && getChannel(channelName) != null && !getChannel(channelName).getEnableWebView()) {
                        Log.d(LOG_TAG + "PD", "call initPlayerManager from else.");
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            isProgressShown=true;
                        }
                        // Clearing isInitCalled lets initPlayer, or the token request that leads
                        // to it, build a new player.
                        releaseInternally();
                        isInitCalled = false;
                        if (getChannel(channelName) != null && !EvvolinConstants.isPlayerReleased) {
                            if(getChannel(channelName).getTokenAuthEnabled()){
                                fetchTokenAuthUrl(activity,playerView,channelName,false,false);
                            }
                            else {
                                getChannel(channelName).setLivetvTokenUrl(getChannel(channelName).getLivetvUrl());
                                initPlayer(playerView,channelName,false);
                            }
                        }
                        hideMidrollLoading();
                    }
                    if(!isActive){
                        if(castButton!=null){
                            castButton.setVisibility(View.GONE);
                        }
                    }
                }

        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the player to portrait layout. If the screen is in landscape it asks for portrait
     * and tells the listener. It then resizes the player view and the given frame through Util,
     * restores stable system UI and the action bar, resets the fullscreen icon, and clears the
     * window's fullscreen flag.
     */
    public final void closeFullscreenDialog(Context context, PlayerView playerView, FrameLayout frameLayout){
        try {
            // Web-view mode and a controller that has not been set up both skip all resizing.
            if(isWebViewReady) return;
            if(fullscreenIcon==null) return;
            Log.d(LOG_TAG, "inside closeFullscreenDialog");
            // The landscape check reads the current configuration, so portrait is requested only
            // when it would change something.
            if(((Activity)context).getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if(getListenerSynchronized()!=null){
                    getListener().onPortrait();
                    if(this.playerView==null) this.playerView=playerView;
                }
            }
            if(this.playerView==null) this.playerView=playerView;
            com.evvolin.livemidroll.Util.setPlayerHeightWidth169RatioFullWidth(this.playerView);
            com.evvolin.livemidroll.Util.setPlayerHeightWidth169RatioFullWidth(frameLayout);
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (((Activity) context).getActionBar() != null) {
                ((Activity) context).getActionBar().show();
            }
            isFullscreen = false; // Full Screen is not on
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_evvolin_fullscreen));
            Log.d(LOG_TAG, "inside setFullscreen");
            WindowManager.LayoutParams attrs = ((Activity)context).getWindow().getAttributes();
            // And-not clears FLAG_FULLSCREEN and keeps every other window flag.
            attrs.flags &=~ WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity)context).getWindow().setAttributes(attrs);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in closeFullscreenDialog with message: " + e.getMessage());
            handleError(e);
            e.printStackTrace();
        }
    }
    /*
        Cast player section
     */
    @Override
    public final void onCastSessionAvailable() {
        // Moves playback to the cast device. In an inactive manager or for an unknown channel, it
        // only hides the cast button. Otherwise it shows the cast button when devices exist, loads
        // streamUrl or the channel's raw live URL into the CastPlayer as HLS, and swaps the
        // play/pause row for cast icons. It then labels the device, resets the local player, and
        // hides fullscreen, audio and quality controls. The one-element array lets the click
        // lambda write a flag that this method reads.
        final boolean[] clicked = {false};
        try {
            if(!isActive || getChannel(channelName)==null){
                if(castButton!=null){
                    castButton.setVisibility(View.GONE);
                }
                return;
            }
            playerView.setUseController(true);
            playerView.showController();
            if(castButton!=null) {
                // Records a cast-button click for analytics through the shared clicked flag.
                castButton.setOnClickListener(v -> {
                    AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelName, " - LIVE"), "castClicked", "", 1);
                    clicked[0] =true;
                });
                CastButtonFactory.setUpMediaRouteButton(activity, castButton);
                // Shows the button now if devices are visible, and the state listener below shows
                // it later when one appears.
                if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                    castButton.setVisibility(View.VISIBLE);
                }
                castContext.addCastStateListener(state -> {
                    if (state != CastState.NO_DEVICES_AVAILABLE) {
                        if(castButton!=null)
                            castButton.setVisibility(View.VISIBLE);
                    }
                });

            }

            Uri uri = Uri.parse(getChannel(channelName).getLivetvTokenUrl());
            Assertions.checkNotNull(uri);
            CastMediaInfo castMedia = new CastMediaInfo(uri, getChannel(channelName).getChromecastTitle(),"application/x-mpegURL");
            new MediaQueueItem.Builder(CastMediaItemConverter.getCastMediaItem(castMedia)).build();
            long playbackPosition;
            if (exoPlayer != null) {
                 playbackPosition = exoPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Cast loads the untokenised live URL, not the token URL that local playback uses.
            if(!streamUrl.isEmpty()){
                castPlayer.setMediaItem(new MediaItem.Builder()
                        .setUri(Uri.parse(streamUrl))
                        .setMimeType(MimeTypes.APPLICATION_M3U8)
                        .build(), C.TIME_UNSET);
            }
            else {
                castPlayer.setMediaItem(new MediaItem.Builder()
                        .setUri(Uri.parse(getChannel(channelName).getLivetvUrl()))
                        .setMimeType(MimeTypes.APPLICATION_M3U8)
                        .build(), C.TIME_UNSET);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            playPauseLayout.setVisibility(View.GONE);
            pauseCastIcon.setVisibility(View.VISIBLE);
            playCastIcon.setVisibility(View.GONE);
            playCastIcon.setOnClickListener(v -> {
                pauseCastIcon.setVisibility(View.VISIBLE);
                playCastIcon.setVisibility(View.GONE);
                castPlayer.setPlayWhenReady(true);
            });
            pauseCastIcon.setOnClickListener(v -> {
                pauseCastIcon.setVisibility(View.GONE);
                playCastIcon.setVisibility(View.VISIBLE);
                castPlayer.setPlayWhenReady(false);
            });
            if(progressBar!=null){
                hideProgressBar();
                isProgressShown=false;
            }
            castDeviceView = new TextView(activity);
            LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 72);
            castDeviceView.setLayoutParams(videoLayoutParams);
            castDeviceView.setPadding(4, 4, 4, 4);
            castDeviceView.setBackgroundColor(Color.BLACK);
            castDeviceView.setTextColor(Color.WHITE);
            castDeviceView.setGravity(Gravity.CENTER);
            CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
            castDeviceView.setText("Playing on " + castSession.getCastDevice().getFriendlyName());
            hideMidrollLoading();
            // resetPlayer releases the local ExoPlayer, so only the cast device plays.
            // onCastSessionUnavailable builds a new player later.
            resetPlayer();
            playerView.addView(castDeviceView);
            if(playerView.isControllerVisible()){
                playerView.showController();
            }
            castDeviceView.setOnClickListener(v -> {
                 playerView.showController();
            });

            fullscreenFrameLayout.setVisibility(View.GONE);
            audioPlayerIcon.setVisibility(View.GONE);
            qualityIcon.setVisibility(View.GONE);
            if(getListenerSynchronized()!=null){
                getListener().onLockToggled();
            }
            if(clicked[0]){
                AnalyticsManager.getInstance().trackEvent(channelName+ " - LIVE", "castPlay", "", 1);
                clicked[0]=false;
                isCasting=true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to local playback when the cast session ends. It records the end of a cast for
     * analytics, restores the controls according to channel flags, shows the spinner, clears
     * isInitCalled, and rebuilds the player without a preroll, through the token request when
     * token auth is on. It then re-applies a host pause and hides the device label. With no
     * activity it only releases the cast objects.
     */
    @Override
    public final void onCastSessionUnavailable() {
        try {
            if(activity==null) {
                releaseCast();
                return;
            }
            // isCasting is set only in onCastSessionAvailable, when clicked[0] is true.
            if(isCasting){
                AnalyticsManager.getInstance().trackEvent(channelName+" - LIVE", "castPlayEnd", "", 1);
                isCasting=false;
            }
            playPauseLayout.setVisibility(View.VISIBLE);
            fullscreenFrameLayout.setVisibility(View.VISIBLE);
            if(getChannel(channelName)!=null && getChannel(channelName).getAudioOnPlayer()) {
                audioPlayerIcon.setVisibility(View.VISIBLE);
            }
            if(getChannel(channelName)!=null && getChannel(channelName).getEnableSettings()) {
                qualityIcon.setVisibility(View.VISIBLE);
            }
            else{
                qualityIcon.setVisibility(View.GONE);
            }

            isProgressShown=true;
            if(progressBar!=null){
                progressBar.setVisibility(View.VISIBLE);
                isProgressShown=true;
            }
            // Must be cleared before initPlayer, because resetPlayer in onCastSessionAvailable
            // already cleared it but a later build may have set it again.
            isInitCalled=false;
            if(getChannel(channelName)!=null && getChannel(channelName).getTokenAuthEnabled()){
                fetchTokenAuthUrl(activity,playerView,channelName,false,false);
            }
            else {
                getChannel(channelName).setLivetvTokenUrl(getChannel(channelName).getLivetvUrl());
                initPlayer(playerView,channelName,false);
            }


            // When token auth is on, the player is built only after the token response arrives.
            // This pause runs before then and affects only a player that already exists.
            if(isPaused){
                pausePlayer();
            }

            if(getListenerSynchronized()!=null){
                getListener().onCastStart();
            }

            if(castDeviceView!=null){
                castDeviceView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        other functions
     */

    public final void release() {
        // Final teardown. It marks the player released globally, so delayed resume paths return
        // early, and abandons audio focus. It may show the interstitial. It then releases the
        // ExoPlayer, IMA loader, polling, media-route callback, media session and audio-only
        // player, and finally clears activity, which makes most later calls return at once.
        Log.d(LOG_TAG,"inside release");
        try {
            if(activity==null)return;
            // resumeContent and resumeAfterPreRollFail check this flag, so a midroll or retry
            // callback that arrives after release cannot rebuild playback.
            EvvolinConstants.isPlayerReleased=true;
            isInitCalled=false;
            if(audioManager!=null){
                audioManager.abandonAudioFocus(audioFocusListener);
            }
            if(progressBar!=null){
                hideProgressBar();
                isProgressShown=false;
            }
            try {
                // Web-view channels show the interstitial on release whenever one is loaded and
                // the player is not in picture-in-picture.
                if(interstitialAd!=null && getChannel(channelName)!=null && getChannel(channelName).getEnableWebView() && !isInPictureInPicture){
                    Log.d(LOG_TAG,"mInterstitialAd");
                    interstitialAd.show(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(exoPlayer!=null){
                try {
                    if(interstitialAd!=null) {
                        if(!isInPictureInPicture){
                            // Player channels need enough content time first. For example, a
                            // 30-second setting requires a played duration of at least 30000 ms,
                            // with preroll time excluded.
                            if(getChannel(channelName)!=null && getPlayedDuration(exoPlayer) >= (getChannel(channelName).getVideoplayDurationForInterstitalInSecs()*1000)){
                                Log.d(LOG_TAG, "inside release getTimePlayerPlayed" + getPlayedDuration(exoPlayer));
                                interstitialAd.show(activity);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(adsLoader!=null){
                    adsLoader.release();
                }
                exoPlayer.release();
                exoPlayer=null;
                trackSelector=null;
            }
            stopPolling();
            if(mediaRouter!=null){
                mediaRouter.removeCallback(mediaRouterCallback);
            }
            if(mediaSession!=null){
                mediaSession.release();
            }
            if(audioOnlyPlayer != null){
                audioOnlyPlayer.releasePlayer();
                audioOnlyPlayer=null;
            }
            if(adsLoader!=null){
                adsLoader.setPlayer(null);
                adsLoader.release();
            }
            // After this, any method that checks activity for null returns early, so this instance
            // cannot restart playback.
            if(activity!=null){
                activity=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resumes after a host pause. With a live player, it re-prepares, plays and re-requests audio
     * focus. During a midroll it restarts polling after 100 ms; otherwise, unless a preroll is
     * active, it jumps to the live edge. With no player, as after switching to audio-only or
     * casting, it calls playVideoFromAudio to rebuild video.
     */
    public final void resumePlayer(){
        try {
            isPaused=false;
            isAdClicked=false;
            if(exoPlayer!=null && activity!=null && playerView!=null){
                monitorNetwork();
                exoPlayer.prepare();
                playerView.onResume();
                exoPlayer.setPlayWhenReady(true);
                requestAudioFocus(activity);
                // Polling is restarted only when it is not already running, and only if midroll
                // tags are still enabled for the channel.
                if(isMidrollActive && getChannel(channelName)!=null && !getChannel(channelName).getDisableMidrollAdtags() && !isPolling){
                    startPollingForMidroll(exoPlayer,channelName,100);
                }
                else if(!isPrerollActive){
                    exoPlayer.seekToDefaultPosition();
                }
            }
            else {
                playVideoFromAudio(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the host pause and, when a player and view exist, pauses them, stops network
     * monitoring and polling, and abandons audio focus. isPaused is set first, so rebuild paths
     * keep the player paused even when nothing else was done here.
     */
    public final void pausePlayer() {
        try {
            isPaused=true;
            if(exoPlayer !=null && activity!=null){
                if(playerView!=null){
                    playerView.onPause();
                    exoPlayer.pause();
                    // Stopping the monitor keeps network changes from rebuilding the player while
                    // paused; resumePlayer registers it again.
                    EvvolinNetworkManager networkManager = EvvolinNetworkManager.from(activity);
                    networkManager.stop();
                    stopPolling();
                    // Audio focus is kept in picture-in-picture, and audioManager is nulled so
                    // that requestAudioFocus fetches it again.
                    if(audioManager !=null && !isInPictureInPicture){
                        audioManager.abandonAudioFocus(audioFocusListener);
                        audioManager =null;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies entry to or exit from picture-in-picture. Entering hides the controller, drops the
     * IMA loader, ends any midroll in progress by resuming content on non-VMAP channels, and stops
     * polling. Leaving restarts polling after 15000 ms and re-enables the controller. The web view
     * is resized to fill the window in picture-in-picture, and back to 86% or 32% of the screen
     * height afterwards.
     */
    public final void onPictureInPictureChanged(Boolean isInPictureInPicture) {
        try {
            this.isInPictureInPicture=isInPictureInPicture;
            if(activity==null || playerView==null) return;
            if(exoPlayer!=null){
                // The flag is stored before the activity and player checks, so it is recorded even
                // when nothing else can be done.
                if (isInPictureInPicture && getChannel(channelName)!=null) {
                    if(isActive){
                        playerView.setUseController(false);
                    }
                    hideMidrollLoading();
                    if (adsLoader != null) {
                        adsLoader.release();
                        adsLoader = null;
                    }
                    // An unfinished break is abandoned, because ads are not shown in
                    // picture-in-picture. Setting the count to the maximum means a late ad
                    // callback resumes content instead of starting another ad.
                    if(isMidrollActive && !isContentPlaying){
                        showMidrollLoading(playerView, activity, getChannel(channelName).getMidrollResumingMessage());
                        adsPlayedCount = getChannel(channelName).getMaxMidrollAds();

                        if (adsLoader != null) {
                            adsLoader.release();
                            adsLoader = null;
                        }
                        Log.d(LOG_TAG, "Resuming content");
                        if(getChannel(channelName)!=null && !getChannel(channelName).getIsVmap()) {
                            resumeContent(channelName);
                        }
                        isMidrollActive=false;

                    }
                    stopPolling();
                }
                else if (!this.isInPictureInPicture){
                    if( getChannel(channelName)!=null && !getChannel(channelName).getDisableMidrollAdtags() && !isPolling && !isPaused){
                        startPollingForMidroll(exoPlayer,channelName, 15000);
                    }
                    if(isActive){
                        playerView.setUseController(true);
                    }
                }
            }
            if(audioOnlyPlayer!=null){
                if(castButton!=null && !isActive){
                    castButton.setVisibility(View.GONE);
                }
            }

            // Only the stored params are changed; no layout request is made here.
            if(this.isInPictureInPicture){
                if(webViewLayoutParams!=null){
                    webViewLayoutParams.height=RelativeLayout.LayoutParams.MATCH_PARENT;
                    webViewLayoutParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;
                }
            }
            else {
                if(webViewLayoutParams!=null){
                    // For example, with a 2000-pixel display the height becomes 1720 pixels when
                    // isFullHeight is set and 640 otherwise.
                    if(isFullHeight){
                        DisplayMetrics metrics = com.evvolin.livemidroll.Util.getDisplayMetrics(activity);
                        webViewLayoutParams.height = (int) (metrics.heightPixels * 0.86);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                    else{
                        DisplayMetrics metrics = com.evvolin.livemidroll.Util.getDisplayMetrics(activity);
                        webViewLayoutParams.height =(int) (metrics.heightPixels * 0.32);
                    }
                    webViewLayoutParams.width= RelativeLayout.LayoutParams.WRAP_CONTENT;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports whether the host may enter picture-in-picture. It returns false after an ad click
     * and below Android N, true on N through N_MR1, and the result of the picture-in-picture
     * app-op check for this process on O and later. Any exception also returns false.
     */
    public final Boolean isPipSupported(Context context, String packageName) {
        try {
            // A clicked ad blocks picture-in-picture until resumePlayer clears isAdClicked.
            if(isAdClicked)return false;
            int currentApiVersion=VERSION.SDK_INT;
            // Android N added picture-in-picture, and the per-app permission this code checks
            // exists only from O onward.
            if (currentApiVersion >= VERSION_CODES.N) {
                AppOpsManager appOpsManager=(AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                assert appOpsManager != null;
                if (currentApiVersion >= VERSION_CODES.O) {
                    return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED;

                }
                else {
                    return true;

                }
            } else {
                return false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks the channel up in EvvolinConstants.newChannelMap on every call. It returns null for an
     * unknown name, and also when the lookup throws, for example while the map is still null.
     */
    public static ChannelModel getChannel(String channelName) {
        ChannelModel channel = null;
        try {
            channel = EvvolinConstants.newChannelMap.get(channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * With an orientation listener registered, errors are reported through its onSeekBackward;
     * otherwise the stack trace is printed.
     */
    public static void handleError(Exception e) {
        if (getListenerSynchronized() != null) {
            getListener().onSeekBackward();
        } else {
            e.printStackTrace();
        }
    }

    /**
     * A static synchronized method locks the class object, so this and getListenerSynchronized use
     * the same lock.
     */
    public static synchronized OrientationListener getListener() {
        return listener;
    }

    /**
     * Reads the listener under the class lock, the same lock getListener uses.
     */
    public static OrientationListener getListenerSynchronized() {
        synchronized (LivePlayerManager.class) {
            return listener;
        }
    }
}
