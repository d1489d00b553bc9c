package com.evvolin.livemidroll.evvolinPlayerManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.cast.framework.CastContext;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.Util;
import com.evvolin.model.ChannelModel;
import com.evvolin.screen_handler.UpdateServices;
import analytics.AnalyticsManager;
import cast.CastMediaItemConverter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Drives live-stream playback for one channel: ExoPlayer with IMA preroll, cast handoff, media
 * session and logo overlay. Channel config is applied first and then overridden by livePlayerData.
 */
public class PlayerManager implements SessionAvailabilityListener {
    PlayerView playerView;

    static SimpleExoPlayer player;
    private static boolean fromAudioToVideo;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DataSource.Factory dataSourceFactory;
    private ImaAdsLoader adsLoader;
    MediaItem mediaItem;

    private DefaultTrackSelector.ParametersBuilder builder;
    Context context;

    static final String TAG;

    //Ad impl
    Boolean disableAds ;
    Boolean disablePreroll;
    Boolean isLivePlayEventPassed;

    //Set logo bug
    private String x_cordinatePosition;
    private String y_cordinatePosition;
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
    private ImageView logoOverlay;

    private boolean playerInView;

    private boolean enablelogobugLive;
    private String logobugUrl;
    private String[] parts;



    private CastMediaItemConverter mediaItemConverter;
    public static CastPlayer castPlayer;


    private MediaSessionCompat mediaSession;
    String audioPlayUrl = "";

    private String clientUrl;
    private String clientPreRollAdd;
    private boolean isDisablePreRollAds;
    boolean isInternetAvailable;
    public static boolean isVideoPlaying;
    boolean isLivePlaying = true;
    long contentLoadStartTime;
    private long playerDuration;

    private boolean isAutoPlay = true;

    boolean playerIsPaused;

    private boolean playerLoadTimeSec;

    private long playerReadyTimeMs;
    private long playerStartTimeMs;

    private AnalyticsManager featureModuleClass;
    private JSONObject livePlayerData;


    /**
     * Callbacks from the live player to the host for playback, ad, overlay and orientation events.
     */
    public interface CustomPlayerLiveListener {

        void notifyPlay();

        void notifyPause();

        void isAdPlayingCallback(Boolean isAdPlaying);

        void showOverlay(boolean active);

        void hideOverlay(boolean inActive);

        void contentStart();

        void videoLiveWatchDuration(int durationSeconds);

        void getLiveUrl(String liveUrl);

        void onLandScape();

        void onPortrait();

        void isAdStart(boolean adStart);

        void isAdEnd(boolean adEnd);

        void isAdSkip(boolean adSkip);
        void adError();
    }

    CustomPlayerLiveListener customPlayerLiveListener;

    private boolean isPlayedFirstTime;

    String channelId;
    private boolean initPlayerManagerCalled;
    private boolean initCalled;

    private FirebaseAnalytics mFirebaseAnalytics;


    CastContext mCastContext;
    private MediaRouter mediaRouter;
    private MediaRouteSelector mSelector;
    private final MediaRouter.Callback mediaRouterCallback;

    RequestQueue queue;

    boolean isRetry;

    long playerInitTime;

    /**
     * Function for playing live stream
     * @param playerView player reference
     * @param context activity object to access
     * @param channelId channelId
     */
    final void initPlayerManager(PlayerView playerView, Context context, String channelId) {
        Log.i("channelId",channelId);
        try {
            ChannelModel parameters1 = getAllStreamParameters( channelId);
            if (parameters1 == null || context == null || playerView == null) {
                hideLoader();
                Toast.makeText(context,"Channel issue -> Please check channelId",Toast.LENGTH_LONG).show();
                return;
            }
            // Start time for the player load metric, measured up to when init builds the player.
            playerStartTimeMs = System.currentTimeMillis();
            this.playerView.setControllerHideDuringAds(false);
            this.playerView.setControllerShowTimeoutMs(1000);
            this.playerView.setControllerHideOnTouch(true);

            isVideoPlaying = true;
            isInternetAvailable = true;
            EvvolinConstants.isPlayerReleased = false;
            playerDuration=0;
            EvvolinConstants.firebaseEnable = EvvolinConstants.newChannelMap.get(channelId).getDisableFirebaseAnalytics();
            EvvolinConstants.playerErrorEnable = EvvolinConstants.newChannelMap.get(channelId).getDisableplayerErrorAnalytics();

            getScreenDimensions(context);
            getOrientaion(context, 1);

            // The title and id are reset so a live session does not report the previous content.
            EvvolinConstants.CONTENT_TITLE = "";
            EvvolinConstants.CONTENT_ID = "";
            EvvolinConstants.PLAYER_ID = channelId;

            logoOverlay = new ImageView(context);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            featureModuleClass.firebaseAnalytics = mFirebaseAnalytics;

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

            if (livePlayerData.has("preroll_adtag")) {
                clientPreRollAdd = livePlayerData.getString("preroll_adtag");
                if (clientPreRollAdd != null && !clientPreRollAdd.isEmpty()) {
                    getAllStreamParameters(channelId).setPrerollAdtag(clientPreRollAdd);

                }
            }
            // This runs after the client preroll tag is applied, so disable_preroll_adtags clears
            // the tag even when the same payload also supplies one.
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
                // The type token keeps the element type, which Java erases for a bare ArrayList,
                // so Gson returns a list of strings.
                ArrayList<String> midrollList = new Gson().fromJson(midrollArray, new MidrollAdTagTypeToken().getType());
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
                    parts = parsedData.split(",");
                    // Position format is eight comma-separated fields: vertical anchor
                    // ("top"/"bottom"), horizontal anchor ("start"/"end"), left, top, right and
                    // bottom margins, height, width. Any other anchor word leaves the matching
                    // anchor fields untouched.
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
            if (livePlayerData.has("enable_logo_bug_live")) {
                // The client payload can only switch the live logo bug on, never off.
                boolean enablelogobug = livePlayerData.getBoolean("enable_logo_bug_live");
                if (enablelogobug) {
                    enablelogobugLive = true;
                }
            }
            if (livePlayerData.has("logo_bug_live")) {
                String logo = livePlayerData.getString("logo_bug_live");
                // An empty client logo URL keeps the channel's URL.
                if (!logo.isEmpty()) {
                    logobugUrl = logo;
                }
            }
            if (livePlayerData.has("logo_position")) {
                String parsedData = livePlayerData.getString("logo_position");
                if (!parsedData.isEmpty()) {
                    // The four anchor fields are cleared before the length check. A client
                    // logo_position that does not split into exactly eight parts therefore removes
                    // the channel's top/bottom/start/end anchors, but keeps its margins and size.
                    x_cordinateTop = "";
                    x_cordinateBottom = "";
                    y_cordinateStart = "";
                    y_cordinateEnd = "";
                    // String.split drops trailing empty fields, so a value like
                    // "top,start,10,10,10,10,," gives six parts, not eight, and is ignored. Only
                    // the inner fields can be left empty and fall back to "0"; the last field, the
                    // logo width, must be filled in.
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
                // A failed service start is only logged and does not stop player setup.
                this.context.startService(new Intent(this.context, UpdateServices.class));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // castPlayer and vodCastPlayer are static, so the old cast players are released before
            // a new cast player takes over session listening.
            if (VODPlayerManager.vodCastPlayer != null) {
                VODPlayerManager.vodCastPlayer.release();
            }
            releaseCastingPlayer();
            AnalyticsManager.getInstance().init(context, channelId);
            mCastContext = CastContext.getSharedInstance(this.context);

            castPlayer = new CastPlayer(mCastContext);
            castPlayer.addListener(new CastPlayerListener());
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

            mediaRouter.addCallback(
                    mSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

            MobileAds.initialize(context);
            // The guard comes after the cast and ad setup, so repeat calls rebuild the cast player
            // and router callback but never a second playback pipeline.
            if (initPlayerManagerCalled) {
                Log.d(TAG + "PD", "returning from initPlayerManager since initPlayerManagerCalled is true");
                return;

            }
            if (EvvolinConstants.isConfigReadingCompleted)
            {
                initPlayerManagerCalled = true;
                // Ads Stopping with network changes
                stopAdsWhenSlowNetwork(channelId);
                // Create a data source factory.
                //Add livetv user agent.
                dataSourceFactory = new DefaultDataSourceFactory(context, com.google.android.exoplayer2.util.Util.getUserAgent(context, "Evvolin Library " + context.getPackageName()));

                if (getAllStreamParameters( channelId) != null) {
                    if (getAllStreamParameters( channelId).getLivetvInterstitialBack()) {
                        // The interstitial loads only when the back flag is set and an ad unit id
                        // is present.
                        if (getAllStreamParameters( channelId).getLivetvInterstitialIdAdmob() != null &&
                                !getAllStreamParameters( channelId).getLivetvInterstitialIdAdmob().isEmpty())
                        {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            InterstitialAd.load(context, getAllStreamParameters( channelId).getLivetvInterstitialIdAdmob(), adRequest, new InterstitialAdLoadListener(this));
                        }

                    }
                }
                // Token enabled or not.
                if (getAllStreamParameters( channelId) != null && getAllStreamParameters( channelId).getTokenAuthEnabled())
                {
                    getLiveTvUrlUsingToken( context,  playerView,  channelId,true,false);
                }
                else
                {
                    // Without token auth, the plain URL is copied into the token URL field, so
                    // init reads the stream from one field in both paths.
                    getAllStreamParameters( channelId).setLivetvTokenUrl(getAllStreamParameters( channelId).getLivetvUrl());
                    init( context, playerView,  channelId,true);
                }


            } else {
                // Config is not read yet, so initPlayerManagerCalled stays false and a later call
                // can still build the player.
                ChannelConfigLoader.readConfig(context, this.channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Function for playing live stream if user have token api.
     * @param channelId channelId
     */
    private void getLiveTvUrlUsingToken(Context context, PlayerView view, String channelId, boolean canFallback, boolean preRollAdd) {
        try {
            // One request queue is created lazily and reused for later token requests.
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
            if (getAllStreamParameters(channelId) != null) {
                StringRequest stringRequest = new StringRequest(
                        Request.Method.GET,
                        getAllStreamParameters(channelId).getTokenAuthApi(),
                        response -> onLiveTvTokenResponse(channelId, preRollAdd, context, view, canFallback, response),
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
        try {

            if (getAllStreamParameters(channelId) == null) {
                return;
            }
            this.channelId = channelId;
            AudioFocusManagerForPip(context);
            // channelId and audio focus are set before this guard, so they still update on every
            // call. Everything below runs only once per initCalled reset.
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
                builder = new DefaultTrackSelector.ParametersBuilder(context);
                trackSelectorParameters = builder.build();

                trackSelector = new DefaultTrackSelector(context);
                trackSelector.setParameters(trackSelectorParameters);


                DefaultMediaSourceFactory mediaSourceFactory =
                        new DefaultMediaSourceFactory(dataSourceFactory)
                                .setAdsLoaderProvider(adTagUri -> adsLoader).setAdViewProvider(playerView);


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
                // Retries skip the playerLoad events and the preroll listener so they are not
                // counted or attached twice.
                if (!isRetry) {
                    AnalyticsManager.getInstance().trackEvent(channelId + " - LIVE", "playerLoad", "", 1);
                    AnalyticsManager.getInstance().sendEvent(channelId + " - LIVE", "playerLoad", "", 1);
                    // One-shot load-time metric. For example, a start at 1,000 ms and readiness at
                    // 3,500 ms reports 2,500 ms.
                    if (playerLoadTimeSec) {
                        playerLoadTimeSec = false;
                        playerReadyTimeMs = System.currentTimeMillis();
                        long timeToLoadMs = playerReadyTimeMs - playerStartTimeMs;
                        //Track player load
                        AnalyticsManager.getInstance().trackEvent(channelId + " - LIVE", "playerLoadTime", "", timeToLoadMs);
                    }

                }

                if (!isRetry) {
                    prerollAdsListener(player, context, channelId);
                }

                adsLoader.setPlayer(player);

                //Media Item
                if (livePlayerData.has("livetv_url")) {
                    // This client URL override comes after streamUrl and audioPlayUrl were
                    // captured above. Those two fields keep the URL from before the override,
                    // while the media item and the listener get the new one.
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
                Log.i("midRollAdd Live", getAllStreamParameters(channelId).getMidrollAdtag().toString());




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
                    mediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(getAllStreamParameters(channelId).getLivetvTokenUrl()))
                            .setAdTagUri(Uri.parse(getAllStreamParameters(channelId).getPrerollAdtag())).build();
                }

                // elapsedRealtime is monotonic, so these timings are unaffected by wall-clock
                // changes.
                playerInitTime = SystemClock.elapsedRealtime();
                contentLoadStartTime = SystemClock.elapsedRealtime();
                player.setMediaItem(mediaItem);

                player.prepare();

                // auto play enable
                // play live tv when prepared
                if (isAutoPlay)
                    player.setPlayWhenReady(true);
                else
                    player.setPlayWhenReady(false);

                //Player Listen
                player.addListener(new PlayerEventListener());

                // Runs after setPlayWhenReady so a paused state from before the rebuild wins over
                // autoplay.
                if (this.playerIsPaused) {
                    this.pausePlayer();
                }
                isLivePlayEventPassed=false;
                isLivePlaying = true;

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
                final Handler mHandler = new Handler();
                // The periodic runnable first runs 3 seconds after setup and is given its own
                // handler.
                mHandler.postDelayed(new PlayerHandlerRunnable(PlayerManager.this, context, mHandler), 3000);
                incrementTotalLiveWatchDuration(this.channelId);
            } else {
                Log.d(TAG + "PD", "returning from init since player is not ready.");
            }

        } catch (Exception e) {
            Log.e(TAG, "exception from init with message: " + e.getMessage());
            // Exceptions from setup are passed to the error callback as well as logged, not
            // rethrown.
            setErrorCallBack(e);
            e.printStackTrace();
        }
    }



}
