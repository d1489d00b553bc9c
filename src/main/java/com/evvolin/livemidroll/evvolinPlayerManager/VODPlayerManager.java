package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.RemotePlaybackClient;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.evvolin.activity.VODFullScreenActivity;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.Util;
import com.evvolin.livemidroll.analytics.ApiService;
import com.evvolin.livemidroll.analytics.RetrofitClient;
import com.evvolin.model.ChannelModel;
import com.evvolin.model.VODModel;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import com.evvolin.screen_handler.UpdateServices;

import analytics.AnalyticsManager;
import analytics.RequestIdCallback;
import analytics.SessionPrefs;
import analytics.UserPrefs;
import cast.CastMediaInfo;
import cast.CastMediaItemConverter;
import app.listeners.EventNameBuilder;
import app.listeners.VODCallbackListener;
import app.screen.PlayerCallback;
import app.trackselection.TrackSelectionDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class VODPlayerManager implements SessionAvailabilityListener
{
    static final String TAG = "VODPlayerManagerPD--";

    private Context context;
    /**
     * Static, so it is shared by every instance of this class. initializeExoPlayer releases
     * whatever player is still held here before building a new one, and release, releaseInternally
     * and resetOnCasting set it back to null. Most methods check it for null before use, because
     * the network and cast callbacks can clear it at any time.
     */
    static SimpleExoPlayer exoPlayer;
    static MediaRouter.RouteInfo mRoute;
    private MediaSessionCompat mediaSession;
    private PlayerView playerView;
    private DataSource.Factory dataSourceFactory;
    /**
     * Client preroll ad tag. When non-empty it is written over the channel's tag at the start of
     * each build. initializeExoPlayer also overwrites this field with vod_preroll_adtag from
     * vodPlayerData whenever that key is present, even when its value is empty.
     */
    private String vodPreRollAdd = null;
    /**
     * The playlist. videoPosition indexes into it and sizeOfList caches its size, so when the list
     * is replaced both must be updated together, as changeWithNewVOD does.
     */
    private ArrayList<VODModel> listOfVOD;
    private static final String MIME_TYPE_HLS = "application/x-mpegURL";
    private static final String MIME_TYPE_MP4 = "video/mp4";
    /**
     * Public and static. Each initializeExoPlayer replaces it with a new CastPlayer and registers
     * this manager as its session listener, so session changes reach onCastSessionAvailable and
     * onCastSessionUnavailable of the manager that built it last.
     */
    public static CastPlayer vodCastPlayer;
    private RelativeLayout mAdViewTop = null;
    private RelativeLayout mAdViewBottom = null;
    private RelativeLayout mAdViewLandscape = null;
    private PlayerCallback vodExoPlayerCallBack;
    CustomPlayerListener customPlayerListener;
    /**
     * True while fullscreen is on. openFullscreenDialog sets it and closeFullScreenMode clears it,
     * and the fullscreen button reads it to decide which of the two to call.
     */
    private Boolean mExoPlayerFullscreen = false;
    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;
    MediaRouteButton mExoCastIcon;
    /**
     * Set by pausePlayer before its early returns and cleared by resumePlayer. initializeExoPlayer
     * and onCastSessionUnavailable read it, so a player rebuilt after a pause also stays paused.
     */
    boolean playerIsPaused = false;
    private CastSession mCastSession;
    /**
     * These two flags pair the cast callbacks: each handler runs its body only when its own flag
     * is false, then sets its own flag and clears the other. Repeated calls of the same handler do
     * nothing until the opposite one has run.
     */
    private boolean onCastSessionAvailableCalled = false;
    private boolean onCastSessionUnAvailableCalled = false;
    /**
     * When true, the channel's preroll tag is blanked during the build. A
     * disable_vod_preroll_adtags key in vodPlayerData overwrites this value with its own, whether
     * true or false.
     */
    private boolean isDisableAdsFromClient = false;
    /**
     * Passed to setPlayWhenReady on every build unless playerIsPaused is set. playNextVideo
     * ignores it and always starts the next item.
     */
    private boolean isAutoPlay = true;

    private boolean notPausedByUser = true;
    /**
     * Index of the current item in listOfVOD. playNextVideo increments it, the replay click
     * decrements it first, initializeExoPlayer clamps it to the last index, and
     * onCastSessionUnavailable may copy the cast window index into it.
     */
    int videoPosition = 0;
    private boolean playInterstitial;
    /**
     * Cached listOfVOD.size(). playNextFromOutside and the replay click compare videoPosition
     * against sizeOfList - 1 to know whether another item remains.
     */
    int sizeOfList = 0;
    /**
     * Content position in ms to restore after a rebuild. It is saved when the network drops and
     * when a cast session ends, and initializeExoPlayer seeks to it when it is above 0.
     * changeWithNewVOD resets it to 0 for a new list.
     */
    private long currPos = 0;
    private int errorCount = 0;
    CastContext mCastContext;
    boolean isPause = false;
    private CastMediaItemConverter mediaItemConverter;
    AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioRequestFocus;
    private MediaSourceFactory mediaSourceFactory;
    String channelId;
    boolean isPlaying;
    boolean isInternetAvailable = true;
    private DefaultTrackSelector trackSelector;
    private ImageView mStreamQualityIcon;
    private boolean isShowingTrackSelectionDialog;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private boolean isPlaying_video;
    private TextView dynamicCastingTextView;
    private TextView exo_duration;
    private TextView exo_position;
    private DefaultTimeBar exo_progress;
    private LinearLayout mPlayPauseLayout;
    private ImageView exoPlayCast;
    private ImageView exoPauseCast;
    /**
     * Guard for initializeExoPlayer. It is set at the start of a build and cleared by the
     * constructors, changeWithNewVOD, onCastSessionUnavailable and resetOnCasting, which are the
     * paths that ask for a new player.
     */
    boolean isAlreadyInitialized;
    ProgressBar progressBar;
    private ImageView thumbnailImageView;
    ImageView replayImageView;
    TextView errorTextView;
    private MediaRouter mediaRouter;
    RemotePlaybackClient remotePlaybackClient;
    private MediaRouteSelector mSelector;
    private ImaAdsLoader adsLoader;
    private long playerDuration;
    InterstitialAd mInterstitialAdBackPress;
    boolean isPlayerSourceError = true;
    private long totalWatchedMs = 0;
    long previousSeekPosition = -1;

    private int qualitySwitchCount = 0;
    long watchStartTime = 0;
    long totalWatchDuration = 0;

    /**
     * When true, initializeExoPlayer skips the playerLoad and playerLoadTime events and
     * prerollAdsListener skips the adRequest event.
     */
    boolean isRetry = false;

    private MediaItem mediaItem;

    // Track which milestones have been reached
    private final Set<Integer> milestonesReached = new HashSet<>();

    // Track percent milestones to monitor
    private final int[] milestonePercents = {25, 50, 75, 90};

    /**
     * Main-looper handler for MilestoneProgressTask. startTrackingMilestones creates a new one
     * each time and stopTrackingMilestones removes the runnable from it.
     */
    Handler handler;
    private Runnable updateRunnable;
    // Update interval in ms
    private final long updateInterval = 1000;

    /**
     * A new view is created on each build. updateplaybackLogo hides it while an ad plays and shows
     * it, loads the image and positions it during content.
     */
    private ImageView logoOverlay;


    /**
     * Corner keywords taken from the first two of the 8 logo_position parts. Each of the four
     * fields holds its keyword ("top", "bottom", "start" or "end") or stays as last set, and
     * updateplaybackLogo chooses the gravity by matching them in pairs.
     */
    private String x_cordinateTop = "";
    private String x_cordinateBottom = "";
    private String y_cordinateStart = "";
    private String y_cordinateEnd = "";
    private String x_cordinatePosition = "";
    private String y_cordinatePosition = "";
    /**
     * Within initializeExoPlayer this is only ever set to true, by the channel config or by
     * enable_logo_bug_vod in vodPlayerData; a false value from either source leaves it unchanged.
     */
    private boolean enablelogobugVod = false;
    private String logobugUrl = "";
    /**
     * Margins and size are kept as strings; empty parts are replaced by "0" during the build, and
     * updateplaybackLogo converts them with Integer.parseInt when it places the logo.
     */
    private String margin_Left = "";
    private String margin_Top = "";
    private String margin_Right = "";
    private String margin_Bottom = "";
    private String logo_Height = "";
    private String logo_Width = "";
    /**
     * playerLoadTime is playerReadyTimeMs minus playerStartTimeMs, both wall-clock ms, measured
     * from the start of initializeExoPlayer to just after the player is attached to the view.
     * loadTimePending lets that event be sent only once per manager.
     */
    private long playerStartTimeMs = 0;
    private long playerReadyTimeMs = 0;
    private boolean loadTimePending = true;

    private UserPrefs userPrefs;
    private SessionPrefs sessionPrefs;
    /**
     * elapsedRealtime taken right after prepare in initializeExoPlayer, so it is not affected by
     * wall-clock changes.
     */
    long contentLoadStartTime;

    boolean contentLoadSt = true;

    private String[] parts;

    boolean qualityLevelClic = false;
    boolean currentPositionFlag = false;
    boolean isReplay = false;
    /**
     * Optional per-client overrides read on every build: vod_preroll_adtag,
     * disable_vod_preroll_adtags, start_offset_secs, enable_logo_bug_vod, logo_bug_vod and
     * logo_position. Only the constructor that takes it sets it; the other constructors leave it
     * null, which skips all these keys.
     */
    private JSONObject vodPlayerData;
    /**
     * Set from outside through PlayerInPipMode. While it is true, release does not show the
     * back-press interstitial and pausePlayer keeps audio focus.
     */
    private boolean isInPIPMode;

    /**
     * Ensures a session id exists, creating and saving a random UUID when none is set, then asks
     * the API for a request id. The call is queued with enqueue and RequestIdCallback handles the
     * reply, so this method returns before any answer arrives.
     */
    public void callReqid(Context context)
    {

        sessionPrefs = new SessionPrefs(context);

        if(EvvolinConstants.SESSION_ID == ""){
            EvvolinConstants.SESSION_ID =  UUID.randomUUID().toString();
            sessionPrefs.saveSessionData(EvvolinConstants.SESSION_ID);
        }


        userPrefs = new UserPrefs(context);

        // The two branches differ only in the user id sent: an empty string when no user_id is
        // saved in the preferences, otherwise the saved value.
        if(userPrefs.prefs.getString("user_id",null) == null){

            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            RetrofitClient.getRetrofitInstance().create(ApiService.class)
                    .getRequestId(EvvolinConstants.SESSION_ID, "", EvvolinConstants.PLAYER_ID)
                    .enqueue(new RequestIdCallback(analyticsManager, context));
        } else {

            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            RetrofitClient.getRetrofitInstance().create(ApiService.class)
                    .getRequestId(EvvolinConstants.SESSION_ID, userPrefs.prefs.getString("user_id",null), EvvolinConstants.PLAYER_ID)
                    .enqueue(new RequestIdCallback(analyticsManager, context));

        }
    }

    /**
     * Writes the default display's pixel width and height, as strings, into PW and PH. When the
     * window service is not available nothing changes. It runs on each build and again after each
     * fullscreen toggle.
     */
    public void getScreenDimensions(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            EvvolinConstants.PW = String.valueOf(metrics.widthPixels);
            EvvolinConstants.PH = String.valueOf(metrics.heightPixels);
        }
    }

    /**
     * The code stored depends only on the orientationCode argument: 1 gives "P" and 2 gives "L". Any
     * other value leaves ORIENTATION unchanged.
     */
    public void getOrientaion(Context context, int orientationCode)
    {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientationCode == Configuration.ORIENTATION_PORTRAIT) {
            EvvolinConstants.ORIENTATION = "P";
        } else if (orientationCode == Configuration.ORIENTATION_LANDSCAPE) {
            EvvolinConstants.ORIENTATION = "L";
        }
    }

    /**
     * Reports the playback position in whole seconds and reposts itself on playerView every 1000
     * ms for as long as exoPlayer is non-null; once the player is gone the chain ends after the
     * next tick. Each direct call starts another chain running alongside any existing one. Returns
     * the seconds value, or 0 when there is no player or a step throws.
     */
    public int getCurrentPlayerPosition(){
        int currentPosition=0;
        try {

        SimpleExoPlayer player = exoPlayer;
        if (player != null) {

            // The (int) cast applies before the division, so the ms value is cast to int and then
            // divided by 1000 in integer arithmetic; for example 12345 ms gives 12.
            currentPosition = (int) player.getCurrentPosition()/1000;

            // noAdPlaying is false only between an ad's STARTED event and a later SKIPPED,
            // ALL_ADS_COMPLETED, LOG or ad error. Content time is reported only while it is true.
            if(noAdPlaying){

                // The listener receives every non-zero second while content plays; position 0 is
                // not reported.
                if (currentPosition>0) {
                    CustomPlayerListener listener = customPlayerListener;
                    if (listener != null) {
                        listener.onCurrentPlaybackTime(currentPosition);
                    }
                }
                // Fires only on a tick where the truncated second is exactly 1, that is a position
                // from 1000 to 1999 ms.
                if (currentPosition==1) {
                    CustomPlayerListener listener = customPlayerListener;
                    if (listener != null) {
                        listener.contentStart();
                    }

                    AnalyticsManager.getInstance().sendEvent(channelId+" - VOD", "contentStart", "", 1);
                    AnalyticsManager.getInstance().trackEvent(channelId+" - VOD", "contentStart", "", 1);

                }
                // Sends a 10-second watch increment on each second that is a multiple of 10, for
                // example at 10, 20 and 30. After a pause click the position no longer moves, so
                // notPausedByUser stops the same second from being counted on every tick.
                if (currentPosition%10==0 && currentPosition!=0 && notPausedByUser) {


                    AnalyticsManager.getInstance().trackEvent(channelId+" - VOD", "totalWatchDurationSecs", "", 10);
                    AnalyticsManager.getInstance().sendEvent(channelId+" - VOD", "totalWatchDurationSecs",channelId, 10);

                }

            }

            // Repeat the same check after 1 second
            playerView.postDelayed(this::getCurrentPlayerPosition, 1000); // 1000 ms = 1 second

        }

        } catch (Exception e) {
            Log.i(TAG, "Exception in getCurrentPlayerPosition with message: " + e.getMessage());
            e.printStackTrace();
        }

        return currentPosition;

    }


    /**
     * Moves to the next item with a preroll when one remains; after the last item it clears the
     * overlays and shows the replay icon. PiP is disabled first through the activity held by the
     * callback, which this code casts to VODCallbackListener.
     */
    public void playNextFromOutside()
    {
        try {

            if (getExoPlayerCallBack() != null) {
                VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
                boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
                activity.disablePiPMode(isInPIPMode);
            }

            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            // With 3 items, positions 0 and 1 advance to the next item; at position 2 the list is
            // finished and the replay icon is shown.
            if((sizeOfList - 1) > videoPosition){
                playNextVideo(true);
            } else{
                removeExtraView();
                showReplayIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Full teardown. It may show the back-press interstitial, then releases the player, audio
     * focus, route callback, media session and ads loader, and finally sets context to null, so
     * every later method that checks context returns early.
     */
    public void release (){
        try {
            // The watch counters are zeroed only when at least one full second (1000 ms) was
            // gathered; 999 ms or less is left as it is.
            if(totalWatchDuration / 1000 != 0) {
                watchStartTime = 0;
                totalWatchDuration = 0;
            }
            if (context==null)
            {
                return;
            }
            if(exoPlayer != null) {
                try {
                    // Shown only outside PiP, only when the channel is known, and only once
                    // playback has reached the channel's threshold; for example a 30 s threshold
                    // needs a position of at least 30000 ms. This check has to run before
                    // exoPlayer is released and set to null below.
                    if (mInterstitialAdBackPress != null && !isInPIPMode) {
                        if(getStreamParameters(channelId)!=null) {
                            if (exoPlayer.getCurrentPosition() >= getStreamParameters(channelId).getVideoplayDurationForInterstitalInSecs() * 1000) {
                                mInterstitialAdBackPress.show((Activity) context);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The static player is cleared here, so other instances that share it see null
                // from now on.
                exoPlayer.release();
                exoPlayer = null;
                isPlaying = false;
            }
            if ( audioManager != null)
                audioManager.abandonAudioFocus(audioRequestFocus);
            if (mediaRouter != null)
                mediaRouter.removeCallback(mediaRouterCallback);
            if (mediaSession != null)
                mediaSession.release();
            if (adsLoader != null) {
                adsLoader.setPlayer(null);
                adsLoader.release();
            }
            if (context!=null)
                context=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same teardown as release except that no interstitial is shown and context is kept, so the
     * manager can build a new player afterwards. initializeExoPlayer calls it when an old player
     * is still held.
     */
    public void releaseInternally ()
    {
        try {
            if (context == null) {
                return;
            }
            if(exoPlayer != null) {
                // Saves the selector's current parameters before the player goes away.
                updateTrackSelectorParameters();
                exoPlayer.release();
                exoPlayer = null;
                isPlaying = false;
            }
            if ( audioManager != null)
                audioManager.abandonAudioFocus(audioRequestFocus);
            if (mediaRouter != null)
                mediaRouter.removeCallback(mediaRouterCallback);
            if (mediaSession != null)
                mediaSession.release();
            if (adsLoader != null) {
                adsLoader.setPlayer(null);
                adsLoader.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops playback and removes the replay icon and overlays but keeps the player object. Returns
     * false only when there is no player or a step throws.
     */
    public boolean resetPlayer()
    {
        try {
            if(exoPlayer == null)
                return false;
            else {
                exoPlayer.stop();
                if (replayImageView != null)
                    playerView.removeView(replayImageView);
                removeExtraView();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * prepare is called again because a stopped player (see resetPlayer) is idle until prepared.
     * The method then restarts network monitoring, which pausePlayer stopped, and requests audio
     * focus again, which pausePlayer may have given up.
     */
    public void resumePlayer()
    {
        try {
            playerIsPaused = false;
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if(exoPlayer != null) {
                exoPlayer.prepare();
                playerView.onResume();
                autoPlayOnInternetConnection();
                exoPlayer.setPlayWhenReady(true);
                AudioFocusManagerForPip();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as resumePlayer() except that the caller decides whether playback starts once the
     * player is ready.
     */
    public void resumePlayer(Boolean playWhenReady)
    {
        try {
            playerIsPaused = false;
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if(exoPlayer != null) {
                exoPlayer.prepare();
                playerView.onResume();
                autoPlayOnInternetConnection();
                exoPlayer.setPlayWhenReady(playWhenReady);
                AudioFocusManagerForPip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops network monitoring and, outside PiP, gives up audio focus and drops the AudioManager,
     * so the next AudioFocusManagerForPip looks it up again. In PiP the focus is kept.
     */
    public void pausePlayer() {
        try {
            // Set before the early returns, so a later build starts paused even if this call had
            // nothing else to pause.
            playerIsPaused = true;
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if (exoPlayer != null) {
                playerView.onPause();
                exoPlayer.setPlayWhenReady(false);
                EvvolinNetworkManager.from(context).stop();
                if (audioManager != null && !isInPIPMode) {
                    audioManager.abandonAudioFocus(audioRequestFocus);
                    audioManager = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the playlist and restarts at item 0, position 0, with a preroll. An empty list
     * shows the error view instead of building a player.
     */
    public void changeWithNewVOD(String channelId, ArrayList<VODModel> newListOfVOD, boolean playInterstitial)
    {
        try {
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            // Tearing down the old player first also clears isAlreadyInitialized when a player
            // existed.
            resetOnCasting();
            this.playInterstitial = playInterstitial;
            this.channelId = channelId;
            // newListOfVOD must be a different list object from the one already held. That list is
            // cleared here, so passing it again leaves sizeOfList at 0.
            if (this.listOfVOD != null && !this.listOfVOD.isEmpty()) {
                this.listOfVOD.clear();
            }
            this.listOfVOD = newListOfVOD;
            // newListOfVOD must be non-null: size() is called on it, and a null list ends the
            // method in the catch below.
            sizeOfList = newListOfVOD.size();
            videoPosition = 0;
            currPos = 0;
            Log.d(TAG, "startWithNewChannel "+playerView);

            try {
                if (replayImageView != null)
                    playerView.removeView(replayImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (errorTextView != null)
                errorTextView.setVisibility(View.GONE);
            removeExtraView();
            if (sizeOfList != 0)
            {
                // Cleared here as well, because resetOnCasting clears it only when a player was
                // held.
                isAlreadyInitialized = false;
                initializeExoPlayer(true);
            } else {
                showError(context, playerView, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only stores the flag; release and pausePlayer read it later.
     */
    public void PlayerInPipMode(boolean isInPIPMode) {
        try {
            this.isInPIPMode = isInPIPMode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Leaves fullscreen. Only when the activity is currently landscape does it request portrait,
     * notify the listener, disable PiP and swap the ad views; the sizing, system UI flags, action
     * bar, icon and window flag are reset in every case. context must be an Activity.
     */
    public void closeFullScreenMode(Context context, PlayerView playerView, FrameLayout viewToHide) {

        try{
            Log.d(TAG, "inside closeFullscreenDialog");
            Activity hostActivity = (Activity) context;

            if (hostActivity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {

                hostActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                CustomPlayerListener listener = customPlayerListener;
                if (listener != null) {
                    listener.onPortrait();
                }

                if (getExoPlayerCallBack() != null) {

                    VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
                    boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
                    activity.disablePiPMode(isInPIPMode);
                    if (this.playerView == null) {
                        this.playerView = playerView;
                    }
                    // The landscape ad view is hidden and the player's padding cleared only when
                    // such a view was supplied through getLandscapeAdView.
                    if (mAdViewLandscape != null) {
                        this.playerView.setPadding(0, 0, 0, 0);
                        mAdViewLandscape.setVisibility(View.GONE);
                    }
                    if (mAdViewBottom != null)
                        mAdViewBottom.setVisibility(View.VISIBLE);
                    if (mAdViewTop != null)
                        mAdViewTop.setVisibility(View.VISIBLE);
                }

            }

            // Adopts the passed view only when this manager has none of its own.
            if (this.playerView == null) {
                this.playerView = playerView;
            }
            Util.setPlayerHeightWidth169RatioFullWidth(this.playerView);
            Util.setPlayerHeightWidth169RatioFullWidth(viewToHide);

            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (hostActivity.getActionBar() != null) {
                hostActivity.getActionBar().show();
            }

            // Cleared here so that the next fullscreen button click opens fullscreen again.
            mExoPlayerFullscreen = false;
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.ic_evvolin_fullscreen));
            setFullscreen(false, hostActivity);

        } catch (Exception e) {
            Log.e(TAG, "Exception in closeFullscreenDialog with message: " + e.getMessage());
            setErrorCallBack(e);
            e.printStackTrace();
        }
    }

    /**
     * Moves playback to the cast device. It loads the channel's getLivetvUrl as an HLS item into
     * vodCastPlayer, replaces the local play and pause controls with the cast pair, overlays a
     * "Playing on" banner with the device name and finally tears down the local player with
     * resetOnCasting.
     */
    public void onCastSessionAvailable() {

        try{

            // onCastSessionUnavailable resets this flag to false. Clearing its own flag here lets
            // the end of this session run it again.
            if(!onCastSessionAvailableCalled) {
                onCastSessionAvailableCalled = true;
                onCastSessionUnAvailableCalled = false;

            playerView.setUseController(true);
            playerView.showController();
            if(mExoCastIcon!=null) {
                CastButtonFactory.setUpMediaRouteButton(context, mExoCastIcon);
                // The cast button is shown now only when a device is known; the state listener
                // below shows it later when devices appear, and neither hides it.
                if (mCastContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                    mExoCastIcon.setVisibility(View.VISIBLE);
                }

                mCastContext.addCastStateListener(state -> {
                    if (state != CastState.NO_DEVICES_AVAILABLE) {
                        if (mExoCastIcon != null) {
                            mExoCastIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });

                mExoCastIcon.setOnClickListener(view ->
                        AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "castClicked", "", 1));
                // Replaces the listener set just above.
                mExoCastIcon.setOnClickListener(view ->
                        AnalyticsManager.getInstance().sendEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "castClicked", "", 1));
            }

            // getStreamParameters(channelId) must be non-null here; an unknown channel ends the
            // method in the catch, after the flags above were already set.
            MediaItem item = new MediaItem.Builder()
                    .setUri(Uri.parse(getStreamParameters(channelId).getLivetvUrl()))
                    .setMimeType(MIME_TYPE_HLS)
                    .build();
            // C.TIME_UNSET as the start position lets the cast player use the item's default
            // start.
            vodCastPlayer.setMediaItem(item, C.TIME_UNSET);
            AnalyticsManager.getInstance().trackEvent(channelId+" - VOD", "castPlay", "", 1);
            AnalyticsManager.getInstance().sendEvent(channelId+" - VOD", "castPlay", "", 1);

            if (progressBar != null)
                progressBar.setVisibility(View.GONE);


                // The banner is built at most once per session. removeExtraView removes it and
                // sets the field to null, so the next session builds a new one with the current
                // device name.
                if(dynamicCastingTextView == null){
                    dynamicCastingTextView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 72);
                    dynamicCastingTextView.setLayoutParams(params);
                    dynamicCastingTextView.setPadding(4, 4, 4, 4);
                dynamicCastingTextView.setBackgroundColor(Color.BLACK);
                    dynamicCastingTextView.setTextColor(Color.WHITE);
                    dynamicCastingTextView.setGravity(Gravity.CENTER);
                    // The current session is read again here, because the device name for the
                    // banner comes from it.
                    mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

                    dynamicCastingTextView.setText("Playing on " + mCastSession.getCastDevice().getFriendlyName());
                    playerView.addView(dynamicCastingTextView);
                }
                if (playerView.isControllerVisible())
                    playerView.showController();

                    // The local play and pause layout is hidden and the cast pause button shown,
                    // so the controller offers pause first.
                    mPlayPauseLayout.setVisibility(View.GONE);
                    exoPauseCast.setVisibility(View.VISIBLE);
                    exoPlayCast.setVisibility(View.GONE);

                // The two cast buttons swap visibility with each other and set vodCastPlayer's
                // playWhenReady directly, without going through the local player.
                exoPlayCast.setOnClickListener(view -> {
                    exoPauseCast.setVisibility(View.VISIBLE);
                    exoPlayCast.setVisibility(View.GONE);
                    vodCastPlayer.setPlayWhenReady(true);
                });
                exoPauseCast.setOnClickListener(view -> {
                    exoPauseCast.setVisibility(View.GONE);
                    exoPlayCast.setVisibility(View.VISIBLE);
                    vodCastPlayer.setPlayWhenReady(false);
                });

                // Tapping the banner brings the controller back, since the banner covers the
                // player view.
                dynamicCastingTextView.setOnClickListener(v -> playerView.showController());
                mFullScreenButton.setVisibility(View.GONE);
                mStreamQualityIcon.setVisibility(View.GONE);
                exo_duration.setVisibility(View.INVISIBLE);
                exo_progress.setVisibility(View.INVISIBLE);
                exo_position.setVisibility(View.INVISIBLE);
                // The local player is released only after the cast item is set and the controls
                // switched.
                resetOnCasting();
                if (getExoPlayerCallBack() != null) {
                    VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
                    boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
                    activity.disablePiPMode(isInPIPMode);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns playback to the device. It restores the local controls, rebuilds the local player
     * without a preroll and resumes at the cast index and position when both are non-zero. The
     * quality icon follows the channel's enableSettings.
     */
    public void onCastSessionUnavailable() {

        try {

            if (context != null) {
                if (!onCastSessionUnAvailableCalled) {
                    mPlayPauseLayout.setVisibility(View.VISIBLE);
                    AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "castPlayEnd", "", 1);
                    mFullScreenButton.setVisibility(View.VISIBLE);
                    if (getStreamParameters(channelId) != null && getStreamParameters(channelId).getEnableSettings())
                        mStreamQualityIcon.setVisibility(View.VISIBLE);
                    else
                        mStreamQualityIcon.setVisibility(View.GONE);
                    exo_duration.setVisibility(View.VISIBLE);
                    exo_progress.setVisibility(View.VISIBLE);
                    exo_position.setVisibility(View.VISIBLE);
                    // Both values must be non-zero: a cast position on the first item (index 0) is
                    // not copied back, so currPos keeps its earlier value. For example index 2 at
                    // 45000 ms gives videoPosition 2 and currPos 45000.
                    if (vodCastPlayer.getCurrentPosition() != 0 && vodCastPlayer.getCurrentWindowIndex() != 0) {
                        videoPosition = vodCastPlayer.getCurrentWindowIndex();
                        currPos = vodCastPlayer.getCurrentPosition();
                    }
                    removeExtraView();
                    isAlreadyInitialized = false;
                    initializeExoPlayer(false);
                    // initializeExoPlayer already starts paused when playerIsPaused is set;
                    // calling pausePlayer as well stops network monitoring and gives up audio
                    // focus for the new player.
                    if (playerIsPaused)
                        pausePlayer();
                    onCastSessionUnAvailableCalled = true;
                    onCastSessionAvailableCalled = false;
                    if (getExoPlayerCallBack() != null) {
                        VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
                        boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
                        activity.disablePiPMode(isInPIPMode);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 24 it returns false. On API 24 and 25 it returns true without asking AppOps. From
     * API 26 it returns true only when the picture_in_picture op is MODE_ALLOWED for this
     * process's uid and the given package. Any exception gives false.
     */
    public Boolean hasPIPModePermission(Context context, String PackageName) {
        try {
            boolean hasPipPermission = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                assert appOpsManager != null;
                // checkOpNoThrow reports a denial through its result instead of throwing.
                hasPipPermission = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) || (appOpsManager.checkOpNoThrow("android:picture_in_picture", android.os.Process.myUid(), PackageName) == AppOpsManager.MODE_ALLOWED);
            }
            return hasPipPermission;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the top ad view; openFullscreenDialog hides it and closeFullScreenMode shows it
     * again.
     */
    public void getTopAdView(RelativeLayout topView)
    {
        this.mAdViewTop=topView;
    }
    /**
     * Stores the bottom ad view; it is hidden in fullscreen and shown again on leaving.
     */
    public void getBottomAdView(RelativeLayout bottomView)
    {
        this.mAdViewBottom=bottomView;
    }
    /**
     * Stores the landscape ad view; it is shown in fullscreen and hidden on leaving. While it is
     * set, the fullscreen player height is 0.86 of the device height instead of the full height.
     */
    public void getLandscapeAdView(RelativeLayout landscapeView)
    {
        this.mAdViewLandscape=landscapeView;
    }


    /**
     * The PiP and error paths cast this callback to VODCallbackListener and read its activity
     * field, so it must be of that type.
     */
    public void setExoPlayerCallBack(PlayerCallback callback)
    {
        this.vodExoPlayerCallBack = callback;
    }

    public void getPlayerDuration() {

    }

    // Switches between the full screen and the normal layout.
    public void isInLandscape(boolean isVideoInLandScape, boolean isLandscape) {
        try {
            if (playerView == null || context == null) {
                return;
            }
            // Both outer branches do the same thing; only isVideoInLandScape decides between
            // opening and closing fullscreen.
            if (isLandscape) {
                if (isVideoInLandScape) {
                    openFullscreenDialog(context, playerView.getOverlayFrameLayout());
                } else {
                    closeFullScreenMode(context, playerView, playerView.getOverlayFrameLayout());
                }
            } else {
                if (isVideoInLandScape) {
                    openFullscreenDialog(context, playerView.getOverlayFrameLayout());
                } else {
                    closeFullScreenMode(context, playerView, playerView.getOverlayFrameLayout());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the source by the URI's inferred type: HLS for TYPE_HLS and progressive for
     * TYPE_OTHER; any other type, such as DASH or SmoothStreaming, throws IllegalStateException.
     * It uses dataSourceFactory, which initializeExoPlayer sets.
     */
    private MediaSource buildMediaSource(Uri uri)
    {
        int type = com.google.android.exoplayer2.util.Util.inferContentType(uri);
        MediaSource mediaSource;
        switch (type)
        {
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return mediaSource;
    }

    /**
     * All constructors follow the same sequence: store the arguments, show the spinner, release
     * PlayerManager's cast player, record the list size, request an analytics id, start
     * UpdateServices, build the player now or once config loads, then start network monitoring.
     * With a null context or playerView the constructor returns at once, context stays null and
     * every public method later returns early.
     */
    public VODPlayerManager(Context context, String channelId, PlayerView playerView, ArrayList<VODModel> listOfVOD, Boolean disableAdsFromClient, Boolean isAutoPlay) {
        try {
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if (this.listOfVOD != null && !this.listOfVOD.isEmpty()) {
                this.listOfVOD.clear();
            }
            this.context = context;

            this.playerView = playerView;
            this.listOfVOD = listOfVOD;
            this.channelId = channelId;
            this.isAutoPlay = isAutoPlay;
            isDisableAdsFromClient = disableAdsFromClient;
            isAlreadyInitialized = false;
            EvvolinConstants.isPlayerReleased = false;
            playerDuration = 0;
            playInterstitial = false;
            showLoading();

            // PlayerManager's static cast player is released before this manager creates its own
            // in initializeExoPlayer.
            if (PlayerManager.castPlayer != null) {
                PlayerManager.castPlayer.release();
            }
            isInPIPMode = false;
            sizeOfList = this.listOfVOD.size();

            // Requests the analytics id before the build so the session id is already set when
            // events start.
            callReqid(this.context);
            try {
                // A failure to start the service is printed and does not stop construction.
                this.context.startService(new Intent(this.context, UpdateServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Either way nothing is built when the channel is missing from the map. While config
            // is still loading, the build waits for configCallback to be invoked.
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.readConfig(this.context, this.channelId);
                // configCallback is static. The newest manager's listener replaces any
                // listener set earlier.
                ChannelConfigLoader.configCallback = () -> {
                    Log.d(TAG, "call initializeExoPlayer");
                    if (getStreamParameters(this.channelId) != null) {
                        initializeExoPlayer(true);
                    }
                };
            } else {
                Log.d(TAG, "call initPlayerManager from else.");
                if (getStreamParameters(this.channelId) != null) {
                    initializeExoPlayer(true);
                }
            }
            // Monitoring starts after the first build attempt. Its connected branch rebuilds only
            // after a disconnect was seen, so a first "connected" report does nothing.
            autoPlayOnInternetConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as the constructor above without the disableAdsFromClient argument, so the ad
     * flag keeps its default of false.
     */
    public VODPlayerManager(Context context, String channelId, PlayerView playerView, ArrayList<VODModel> listOfVOD, Boolean isAutoPlay) {
        try {
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if (this.listOfVOD != null && !this.listOfVOD.isEmpty()) {
                this.listOfVOD.clear();
            }
            this.context = context;
            this.playerView = playerView;
            this.listOfVOD = listOfVOD;
            this.channelId = channelId;
            this.isAutoPlay = isAutoPlay;
            isAlreadyInitialized = false;
            EvvolinConstants.isPlayerReleased = false;
            playerDuration = 0;
            playInterstitial = false;
            showLoading();

            if (PlayerManager.castPlayer != null) {
                PlayerManager.castPlayer.release();
            }
            isInPIPMode = false;
            sizeOfList = this.listOfVOD.size();

            callReqid(this.context);
            try {
                this.context.startService(new Intent(this.context, UpdateServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.readConfig(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    Log.d(TAG, "call initializeExoPlayer");
                    if (getStreamParameters(this.channelId) != null) {
                        initializeExoPlayer(true);
                    }
                };
            } else {
                Log.d(TAG, "call initPlayerManager from else.");
                if (getStreamParameters(this.channelId) != null) {
                    initializeExoPlayer(true);
                }
            }
            autoPlayOnInternetConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes its client settings from vodPlayerData, read on every build, and keeps the listener
     * for callbacks. isAutoPlay keeps its default of true.
     */
    public VODPlayerManager(Context context, String channelId, PlayerView playerView, ArrayList<VODModel> listOfVOD,
                            JSONObject vodPlayerData ,
                            CustomPlayerListener customPlayerListener) {
        try {
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if (this.listOfVOD != null && !this.listOfVOD.isEmpty()) {
                this.listOfVOD.clear();
            }
            this.context = context;

            this.playerView = playerView;
            this.listOfVOD = listOfVOD;
            this.channelId = channelId;

            // May be null; every read in initializeExoPlayer checks for null first.
            this.vodPlayerData = vodPlayerData;
            this.customPlayerListener = customPlayerListener;

            isAlreadyInitialized = false;
            EvvolinConstants.isPlayerReleased = false;
            playerDuration = 0;
            playInterstitial = false;
            showLoading();

            if (PlayerManager.castPlayer != null) {
                PlayerManager.castPlayer.release();
            }
            isInPIPMode = false;
            sizeOfList = this.listOfVOD.size();

            callReqid(this.context);
            try {
                this.context.startService(new Intent(this.context, UpdateServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.readConfig(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    Log.d(TAG, "call initializeExoPlayer");
                    if (getStreamParameters(this.channelId) != null) {
                        initializeExoPlayer(true);
                    }
                };
            } else {
                Log.d(TAG, "call initPlayerManager from else.");
                if (getStreamParameters(this.channelId) != null) {
                    initializeExoPlayer(true);
                }
            }
            autoPlayOnInternetConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Adds a client preroll tag, which is written over the channel's tag on each build unless ads
     * are disabled.
     */
    public VODPlayerManager(Context context, String channelId, PlayerView playerView, ArrayList<VODModel> listOfVOD, Boolean disableAdsFromClient, Boolean isAutoPlay, String vodPreRollAdd ) {
        try {
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if (this.listOfVOD != null && !this.listOfVOD.isEmpty()) {
                this.listOfVOD.clear();
            }
            this.context = context;

            this.playerView = playerView;
            this.listOfVOD = listOfVOD;
            this.channelId = channelId;
            this.isAutoPlay = isAutoPlay;
            isDisableAdsFromClient = disableAdsFromClient;
            // Stored before any build so initializeExoPlayer sees it on the first run.
            this.vodPreRollAdd = vodPreRollAdd;
            isAlreadyInitialized = false;
            EvvolinConstants.isPlayerReleased = false;
            playerDuration = 0;
            playInterstitial = false;
            showLoading();

            if (PlayerManager.castPlayer != null) {
                PlayerManager.castPlayer.release();
            }
            isInPIPMode = false;
            sizeOfList = this.listOfVOD.size();

            callReqid(this.context);
            try {
                this.context.startService(new Intent(this.context, UpdateServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.readConfig(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    Log.d(TAG, "call initializeExoPlayer");
                    if (getStreamParameters(this.channelId) != null) {
                        initializeExoPlayer(true);
                    }
                };
            } else {
                Log.d(TAG, "call initPlayerManager from else.");
                if (getStreamParameters(this.channelId) != null) {
                    initializeExoPlayer(true);
                }
            }
            autoPlayOnInternetConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Client preroll tag with autoplay and the ad flag left at their defaults (true and false).
     */
    public VODPlayerManager(Context context, String channelId, PlayerView playerView, ArrayList<VODModel> listOfVOD, String vodPreRollAdd) {
        try {
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if (this.listOfVOD != null && !this.listOfVOD.isEmpty()) {
                this.listOfVOD.clear();
            }
            this.context = context;
            this.playerView = playerView;
            this.listOfVOD = listOfVOD;
            this.channelId = channelId;
            this.vodPreRollAdd = vodPreRollAdd;
            isAlreadyInitialized = false;
            EvvolinConstants.isPlayerReleased = false;
            playerDuration = 0;
            playInterstitial = false;
            showLoading();

            if (PlayerManager.castPlayer != null) {
                PlayerManager.castPlayer.release();
            }
            isInPIPMode = false;
            sizeOfList = this.listOfVOD.size();

            callReqid(this.context);
            try {
                this.context.startService(new Intent(this.context, UpdateServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.readConfig(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    Log.d(TAG, "call initializeExoPlayer");
                    if (getStreamParameters(this.channelId) != null) {
                        initializeExoPlayer(true);
                    }
                };
            } else {
                Log.d(TAG, "call initPlayerManager from else.");
                if (getStreamParameters(this.channelId) != null) {
                    initializeExoPlayer(true);
                }
            }
            autoPlayOnInternetConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Client preroll tag together with the ad-disable flag; autoplay stays true. When the flag is
     * true it wins, because the tag is blanked after it has been written.
     */
    public VODPlayerManager(Context context, String channelId, PlayerView playerView, ArrayList<VODModel> listOfVOD, Boolean disableAdsFromClient, String vodPreRollAdd) {
        try {
            if (context == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            if (this.listOfVOD != null && !this.listOfVOD.isEmpty()) {
                this.listOfVOD.clear();
            }
            this.context = context;
            this.playerView = playerView;
            this.listOfVOD = listOfVOD;
            this.channelId = channelId;
            this.isDisableAdsFromClient = disableAdsFromClient;
            this.vodPreRollAdd = vodPreRollAdd;
            isAlreadyInitialized = false;
            EvvolinConstants.isPlayerReleased = false;
            playerDuration = 0;
            playInterstitial = false;
            showLoading();

            if (PlayerManager.castPlayer != null) {
                PlayerManager.castPlayer.release();
            }
            isInPIPMode = false;
            sizeOfList = this.listOfVOD.size();

            callReqid(this.context);
            try {
                this.context.startService(new Intent(this.context, UpdateServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!EvvolinConstants.isConfigReadingCompleted) {
                ChannelConfigLoader.readConfig(this.context, this.channelId);
                ChannelConfigLoader.configCallback = () -> {
                    Log.d(TAG, "call initializeExoPlayer");
                    if (getStreamParameters(this.channelId) != null) {
                        initializeExoPlayer(true);
                    }
                };
            } else {
                Log.d(TAG, "call initPlayerManager from else.");
                if (getStreamParameters(this.channelId) != null) {
                    initializeExoPlayer(true);
                }
            }
            autoPlayOnInternetConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a callback with the network manager for this context. On loss it saves the
     * position, tears down the player and shows the error view. On a return after a loss it hides
     * the error and rebuilds without a preroll, waiting for configCallback if config is not
     * finished. Each call registers again.
     */
    private void autoPlayOnInternetConnection() {
        EvvolinNetworkManager.from(context).monitor((type, isConnected, isChanged) -> {
            try{
                Log.d(TAG, "call autoPlayOnInternetConnection.");
                if (context == null) {
                    return;
                }
                if (playerView == null) {
                    return;
                }
                // isInternetAvailable false also makes showError pick the network message.
                if (!isConnected) {

                    isInternetAvailable=false;
                    if (exoPlayer!=null) {
                        // Saved before resetOnCasting sets exoPlayer to null, so the rebuild can
                        // seek back here.
                        currPos = exoPlayer.getCurrentPosition();
                    }
                    resetOnCasting();
                    // The existing error view is reused when there is one; otherwise showError
                    // builds a new one.
                    if (errorTextView != null)
                        errorTextView.setVisibility(View.VISIBLE);
                    else {
                        showError(context, playerView, "");
                    }

                }else {

                    if (errorTextView != null)
                        errorTextView.setVisibility(View.GONE);
                    // Only a change from disconnected to connected rebuilds; repeated "connected"
                    // reports are ignored.
                    if (isInternetAvailable) {
                    } else {
                        isInternetAvailable=true;
                        if (!EvvolinConstants.isConfigReadingCompleted) {
                            ChannelConfigLoader.readConfig(context, channelId);
                            // This replaces the static configCallback a constructor may have set,
                            // so the deferred build becomes one without a preroll.
                            ChannelConfigLoader.configCallback = () -> {
                                Log.d(TAG, "call initPlayerManager after setEvvolinLoadListener.");
                                removeExtraView();
                                initializeExoPlayer(false);
                            };
                        } else {
                            Log.d(TAG, "call initPlayerManager from else.");
                            removeExtraView();
                            initializeExoPlayer(false);
                        }
                    }


                }

            }catch (Exception e){
                e.printStackTrace();
            }

        });
    }



    /**
     * Builds a fresh player for listOfVOD[videoPosition], unless one was already built and the
     * flag has not been cleared since. The withPrerollAd argument only decides whether the preroll ad
     * tag is attached. Whether playback starts is decided by the isAutoPlay field, not this
     * argument.
     */
    final void initializeExoPlayer(boolean withPrerollAd) {
        try {
            // Each early return happens before the guard flag is set, so a later call can still
            // build.
            if (getStreamParameters(channelId) == null)
                return;
            if (context == null)
                return;
            if (playerView == null)
                return;
            if(isAlreadyInitialized)
                return;
            // Set at once, before any work, so a second call while this one is running or after it
            // returns does nothing.
            isAlreadyInitialized = true;
            logPrint();

            // Start of the playerLoadTime measurement.
            playerStartTimeMs = System.currentTimeMillis();

            logoOverlay = new ImageView(context);

            // A client's preroll tag replaces the channel's, as vod_preroll_adtag in vodPlayerData
            // does below.
            if (vodPreRollAdd != null && !vodPreRollAdd.isEmpty()) {
                getStreamParameters(channelId).setVodPrerollAdtag(vodPreRollAdd);
            }
            // The tag is cleared, for the config's switch or the client's, on the ChannelModel held
            // in the static channel map. Every manager reading the same channel sees the blank tag
            // afterwards.
            if (getStreamParameters(channelId).getDisablePrerollAdtags() || isDisableAdsFromClient) {
                getStreamParameters(channelId)
                        .setVodPrerollAdtag("");
            }



            // The channel config can only switch the logo on; a false value leaves
            // enablelogobugVod as an earlier build left it.
            if (getStreamParameters(channelId)
                    .getEnableLogoBugVod()) {
                enablelogobugVod = getStreamParameters(channelId)
                        .getEnableLogoBugVod();
            }



            // An empty logo url from the config keeps whatever url an earlier build set.
            if (!getStreamParameters(channelId)
                    .getLogoBugVod().isEmpty()) {
                logobugUrl = getStreamParameters(channelId)
                        .getLogoBugVod();
            }

            // The position string has 8 comma-separated parts: corner x keyword, corner y keyword,
            // left, top, right and bottom margins, height and width. For example
            // "top,end,0,10,10,0,80,120" gives gravity TOP|END, margins 0, 10, 10, 0 and an 80 by
            // 120 logo (height 80, width 120). Any other count leaves all position fields
            // unchanged.
            if (!getStreamParameters(channelId).getLogoPosition().isEmpty()) {
                String logoPosition = getStreamParameters(channelId).getLogoPosition();

                if (!logoPosition.isEmpty()) {
                    // String.split drops trailing empty strings, so empty parts at the end lower
                    // the count below 8 and the whole string is ignored; empty parts in the middle
                    // stay and become "0" below.
                    parts = logoPosition.split(",");
                    if (parts.length == 8) {
                        x_cordinatePosition = parts[0];
                        y_cordinatePosition = parts[1];
                        margin_Left = parts[2];
                        margin_Top = parts[3];
                        margin_Right = parts[4];
                        margin_Bottom = parts[5];
                        logo_Height = parts[6];
                        logo_Width = parts[7];

                        // A keyword other than top, bottom, start or end leaves its fields
                        // untouched. Unlike the vodPlayerData branch below, this one does not
                        // clear earlier corner keywords first.
                        if (!x_cordinatePosition.isEmpty()) {
                            if(x_cordinatePosition.equals("top")) {
                                x_cordinateTop = x_cordinatePosition;
                            }
                            if (x_cordinatePosition.equals("bottom")) {
                                x_cordinateBottom = x_cordinatePosition;
                            }
                        }
                        if (!y_cordinatePosition.isEmpty()){
                            if(y_cordinatePosition.equals("start")) {
                                y_cordinateStart = y_cordinatePosition;
                            }
                            if(y_cordinatePosition.equals("end")) {
                                y_cordinateEnd = y_cordinatePosition;
                            }
                        }
                        // Empty parts become "0", so Integer.parseInt in updateplaybackLogo sees a
                        // number.
                        if (margin_Left.isEmpty()){
                            margin_Left = "0";
                        }
                        if (margin_Top.isEmpty()){
                            margin_Top = "0";
                        }
                        if (margin_Right.isEmpty()){
                            margin_Right = "0";
                        }
                        if (margin_Bottom.isEmpty()){
                            margin_Bottom = "0";
                        }
                        if (logo_Height.isEmpty()){
                            logo_Height = "0";
                        }
                        if (logo_Width.isEmpty()){
                            logo_Width = "0";
                        }
                    }
                }
            }



            // preroll ad tag
            if (vodPlayerData != null && vodPlayerData.has("vod_preroll_adtag")) {
                String vodPreRollAdTag = vodPlayerData.getString("vod_preroll_adtag");
                vodPreRollAdd = vodPreRollAdTag;
                if (vodPreRollAdTag != null && !vodPreRollAdTag.isEmpty()) {
                    getStreamParameters(channelId)
                            .setVodPrerollAdtag(vodPreRollAdd);
                }
            }

            // disable pre roll
            if (vodPlayerData != null && vodPlayerData.has("disable_vod_preroll_adtags")) {
                boolean disablePreroll = vodPlayerData.getBoolean("disable_vod_preroll_adtags");
                // Stored whether true or false, so the JSON value replaces any earlier client
                // flag.
                isDisableAdsFromClient = disablePreroll ;
                if (disablePreroll) {
                    getStreamParameters(channelId)
                            .setVodPrerollAdtag("");
                }
            }


            // start_offset_secs
            if (vodPlayerData != null && vodPlayerData.has("start_offset_secs")) {
                // Applied once by updateVideoPlayback when no ad is playing; for example 90
                // becomes a seek to 90000 ms.
                offset_secs  = vodPlayerData.getInt("start_offset_secs");
            }

            // enable_logo_bug_vod
            if (vodPlayerData != null && vodPlayerData.has("enable_logo_bug_vod")) {
                boolean enableLogoBugVod = vodPlayerData.getBoolean("enable_logo_bug_vod");
                if (enableLogoBugVod) {
                    enablelogobugVod = enableLogoBugVod;
                }
            }

            // logo_bug_vod
            if (vodPlayerData != null && vodPlayerData.has("logo_bug_vod")) {
                String logoBugVod = vodPlayerData.getString("logo_bug_vod");
                if (!logoBugVod.isEmpty()) {
                    logobugUrl = logoBugVod;
                }
            }

            // logo_position
            if (vodPlayerData != null && vodPlayerData.has("logo_position")) {
                 // A non-empty value here fully replaces the config's position, because the corner
                 // keywords are cleared before it is parsed.
                 String logoPosition = vodPlayerData.getString("logo_position");

                if (!logoPosition.isEmpty()) {
                    x_cordinateTop = "";
                    x_cordinateBottom = "";
                    y_cordinateStart = "";
                    y_cordinateEnd = "";
                    parts = logoPosition.split(",");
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
                            if(x_cordinatePosition.equals("top")) {
                                x_cordinateTop = x_cordinatePosition;
                            }
                            if (x_cordinatePosition.equals("bottom")) {
                                x_cordinateBottom = x_cordinatePosition;
                            }
                        }
                        if (!y_cordinatePosition.isEmpty()){
                            if(y_cordinatePosition.equals("start")) {
                                y_cordinateStart = y_cordinatePosition;
                            }
                            if(y_cordinatePosition.equals("end")) {
                                y_cordinateEnd = y_cordinatePosition;
                            }
                        }
                        if (margin_Left.isEmpty()){
                            margin_Left = "0";
                        }
                        if (margin_Top.isEmpty()){
                            margin_Top = "0";
                        }
                        if (margin_Right.isEmpty()){
                            margin_Right = "0";
                        }
                        if (margin_Bottom.isEmpty()){
                            margin_Bottom = "0";
                        }
                        if (logo_Height.isEmpty()){
                            logo_Height = "0";
                        }
                        if (logo_Width.isEmpty()){
                            logo_Width = "0";
                        }
                    }
                }
            }


        } catch (Exception e) {
            // Any exception in this block, including a JSON type mismatch, ends the build with
            // isAlreadyInitialized still true, so another build needs the flag cleared.
            e.printStackTrace();
            return;
        }

        try {

            // An index at or past the end is pulled back to the last item. For a list of 3, index
            // 3 or 4 becomes 2.
            if (videoPosition >= listOfVOD.size()) {
                videoPosition = listOfVOD.size() - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // A new CastPlayer is built on every build, and this manager becomes its session
            // listener.
            mCastContext = CastContext.getSharedInstance(context);
            vodCastPlayer = new CastPlayer(mCastContext);
            vodCastPlayer.addListener(new NullPlayerListener());
            vodCastPlayer.setSessionAvailabilityListener(this);
            // Any cast session already running is captured now.
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            mediaRouter = MediaRouter.getInstance(this.context);
            mSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();
            AnalyticsManager.getInstance().init(context, channelId);
            mediaItemConverter = new CastMediaItemConverter();
            Log.d(TAG, "initializeExoPlayer");
            // The channel is read straight from the map here; the null checks at the top guard
            // this lookup.
            EvvolinConstants.firebaseEnable = EvvolinConstants.newChannelMap.get(channelId).getDisableFirebaseAnalytics();
            EvvolinConstants.playerErrorEnable = EvvolinConstants.newChannelMap.get(channelId).getDisableplayerErrorAnalytics();
            getScreenDimensions(context);
            // A build always records portrait; only the fullscreen button records landscape.
            getOrientaion(context, Configuration.ORIENTATION_PORTRAIT);
            // The current item's title and id and the channel id are written into global
            // constants, so they hold the values of the most recent build.
            EvvolinConstants.CONTENT_TITLE = listOfVOD.get(videoPosition).getTitle();
            EvvolinConstants.CONTENT_ID = listOfVOD.get(videoPosition).getVidId();
            EvvolinConstants.PLAYER_ID = channelId;


            if (getStreamParameters(channelId) != null) {
                // The back-press interstitial is requested only when the channel enables it and
                // has a non-empty ad unit id; InterstitialAdLoadListener receives the load result.
                MobileAds.initialize(context);
                if (getStreamParameters(channelId).getVodInterstitialBack()) {
                    if (getStreamParameters(channelId).getVodInterstitialIdAdmob() != null && !getStreamParameters(channelId).getVodInterstitialIdAdmob().isEmpty()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(context, getStreamParameters(channelId).getVodInterstitialIdAdmob(), adRequest, new InterstitialAdLoadListener(this));
                    }
                }
            }
            // Shows the item's thumbnail with a spinner until removeExtraView clears them, which
            // the ad STARTED event does, for example.
            showThumbnail(listOfVOD.get(videoPosition).getThumnailUrl());
            // Produces DataSource instances through which media data is loaded.
            dataSourceFactory = new DefaultDataSourceFactory(context, com.google.android.exoplayer2.util.Util.getUserAgent(context, "Evvolin VOD Library " + context.getPackageName()));
            trackSelectorParameters =  new DefaultTrackSelector.ParametersBuilder(/* context= */ context).build();
            this.trackSelector = new DefaultTrackSelector(/* context= */ context);
            trackSelector.setParameters(trackSelectorParameters);
            // context must be an Activity; its launch intent may ask for extension decoders with
            // the prefer_extension_decoders extra.
            boolean preferExtensionDecoders = ((Activity) context).getIntent().getBooleanExtra("prefer_extension_decoders", false);
            RenderersFactory renderersFactory = Util.buildRenderersFactory(context, preferExtensionDecoders);
            // The provider returns the adsLoader field as it is when the ad tag is resolved, not
            // when this factory is built, so prerollAdsListener must assign the new loader before
            // setMediaItem.
            MediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory)
                            .setAdsLoaderProvider(
                                    adTagUri ->
                                            adsLoader)
                            .setAdViewProvider(playerView);
            // Any player still held, for example by another manager through the static field, is
            // released first. That also saves the track selector parameters and releases the old
            // ads loader, media session, route callback and audio focus.
            if (exoPlayer != null)
                releaseInternally();

            // The player's own seek increments are set to 10000 ms, the same step the ffwd and rew
            // handlers below use.
            exoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .setSeekBackIncrementMs(10000)
                    .setSeekForwardIncrementMs(10000)
                  .build();


            playerView.setPlayer(exoPlayer);
            EvvolinConstants.streamUrl = listOfVOD.get(videoPosition).getVideoUrl();
            // A retry build skips the load events, so playerLoad and playerLoadTime are counted
            // once per actual load.
            if(!isRetry) {
                AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "playerLoad", "", 1);
                // Measured only once per manager; for example a start at 1000 ms and ready at 1350
                // ms gives 350 ms.
                if (loadTimePending) {
                    loadTimePending = false;
                    playerReadyTimeMs = System.currentTimeMillis();
                    long playerLoadTime = playerReadyTimeMs - playerStartTimeMs;
                    AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "playerLoadTime", "", playerLoadTime);
                }
            }

            // The order matters: a new loader is built, then bound to the player, then the item
            // with its ad tag is set.
            prerollAdsListener(exoPlayer, context, channelId);
            adsLoader.setPlayer(exoPlayer);

            // The preroll tag is attached only when the argument asks for autoplay and the channel
            // still has a non-empty tag. A disable flag from the config, the client or vodPlayerData
            // blanks that tag above.
            if (withPrerollAd && getStreamParameters(channelId).getVodPrerollAdtag() != null && !getStreamParameters(channelId).getVodPrerollAdtag().isEmpty()) {
                mediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(listOfVOD.get(videoPosition).getVideoUrl()))
                            .setAdTagUri(Uri.parse(getStreamParameters(channelId).getVodPrerollAdtag()))
                            .build();
            } else {
                mediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(listOfVOD.get(videoPosition).getVideoUrl()))
                            .build();
            }
            // The player resolves the ad tag through the adsLoader set just above.
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            contentLoadStartTime = SystemClock.elapsedRealtime();
            // Set again after the seek below, where playerIsPaused is also taken into account.
            exoPlayer.setPlayWhenReady(this.isAutoPlay);
            // A second listener; VODPlayerEventListener is added later through
            // handlePlayerEventListener.
            exoPlayer.addListener(new IdlePlayerListener());
            playerView.requestLayout();
            playerView.setUseController(true);
            playerView.showController();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Restores a saved content position, such as 45000 ms after a network drop or the end
            // of a cast session; 0 means start from the beginning.
            if (currPos > 0) {
                exoPlayer.seekTo(currPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A pause from before the rebuild wins over isAutoPlay.
            if (playerIsPaused) {
                exoPlayer.setPlayWhenReady(false);
            } else {
                exoPlayer.setPlayWhenReady(this.isAutoPlay);
            }
            // The controller layout must contain exo_play, exo_pause, exo_ffwd and exo_rew; when
            // one is missing, setting its listener throws and the rest of this block is skipped.
            ImageButton exo_play = playerView.findViewById(R.id.exo_play);
            ImageButton exo_pause = playerView.findViewById(R.id.exo_pause);
            // Set click listeners for the custom buttons
            ImageButton fastForwardButton = playerView.findViewById(R.id.exo_ffwd);
            ImageButton rewindButton = playerView.findViewById(R.id.exo_rew);
            // These handlers replace the controller's own seek actions so that each seek is
            // logged; both move 10000 ms from the current position.
            fastForwardButton.setOnClickListener(v -> {
                exoPlayer.seekTo(exoPlayer.getCurrentPosition() + 10000); // Fast forward 10 seconds
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "forward", "", 1);
            });

            rewindButton.setOnClickListener(v -> {
                exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 10000); // Rewind 10 seconds
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "rewind", "", 1);
            });
            // Calls the player through playerView, so it acts on whichever player the view
            // currently holds.
            exo_play.setOnClickListener(v -> {
                playerView.getPlayer().play();
                if (customPlayerListener != null) {
                    customPlayerListener.notifyPlay();
                }
                AnalyticsManager.getInstance().sendEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "resume", "", 1);
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "resume", "", 1);
                // For notPausedByUser, true follows a play click and false a pause click.
                // getCurrentPlayerPosition reports watch time only while it is true.
                notPausedByUser = true;

            });
            exo_pause.setOnClickListener(v -> {
                playerView.getPlayer().pause();
                if (customPlayerListener != null) {
                    customPlayerListener.notifyPause();
                }
                AnalyticsManager.getInstance().sendEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "pause", "", 1);
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "pause", "", 1);
                notPausedByUser = false;
            });

            // Passes controller visibility to the client: showOverlay(true) when the controller is
            // visible, hideOverlay(false) otherwise.
            playerView.setControllerVisibilityListener(visibility -> {
                if (visibility == View.VISIBLE) {
                    Log.d("ExoPlayerll", "Controller is visible" + visibility);
                   if(customPlayerListener!=null){
                       customPlayerListener.showOverlay(true);
                   }
                } else {
                    if(customPlayerListener!=null){
                        customPlayerListener.hideOverlay(false);
                    }
                    Log.d("ExoPlayerll", "Controller is hidden" +visibility);
                }
            });

           // Requests audio focus, or pauses when a call, a communication session or a ringtone is
           // active.
           AudioFocusManagerForPip();
            // The discovery flag keeps scanning for remote-playback routes while the callback is
            // registered; release and releaseInternally remove it.
            mediaRouter.addCallback(mSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            // A new media session per build; releaseInternally releases the previous one before
            // this line runs.
            mediaSession = new MediaSessionCompat(context, "com.evvolin.livemidroll");
            new MediaSessionConnector(mediaSession).setPlayer(exoPlayer);
            mediaSession.setActive(true);
            // isPlaying follows playWhenReady only; it does not wait for the player to become
            // ready.
            if (exoPlayer.getPlayWhenReady())
                isPlaying = true;
            // The event listener and the fullscreen button setup need the player and the
            // controller views built above.
            handlePlayerEventListener(context, playerView);
            initFullScreenButton(context, playerView, playerView.getOverlayFrameLayout(), exoPlayer, channelId);
            initFullScreenDialog(context);

            // A Handler with no looper argument uses the looper of the calling thread.
            // AudioFocusPoller first runs after 3000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new AudioFocusPoller(this, handler), 3000);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs the client settings. It reads item 0, so it needs a non-empty list.
     */
    private void logPrint(){

        if (vodPreRollAdd!= null) {
            Log.i("Client preRoll VOD", vodPreRollAdd);
        }
        Log.i("ImplementationDate VOD", EvvolinConstants.sdkImplementationDate);
        Log.i("Client disable adds VOD", isDisableAdsFromClient  +"");
        Log.i("Client Auto Play VOD", isAutoPlay + "");
        Log.i("Client Live URL VOD", listOfVOD.get(0).toString() +"");

    }

    /**
     * Called on AD_PERIOD_STARTED. Each call creates a new handler and task and posts the task at
     * once, so the fields track only the latest one.
     */
    final void startTrackingMilestones(SimpleExoPlayer player) {
        handler = new Handler(Looper.getMainLooper());
        updateRunnable = new MilestoneProgressTask(this,player);
        handler.post(updateRunnable);
    }
    /**
     * Adds 1 to the percent before comparing, so 24 counts as 25. Each milestone in
     * milestonePercents is reported at most once until stopTrackingMilestones clears the set. A
     * jump, for example from 10 to 80 (81 after the +1), reports 25, 50 and 75 in that order.
     */
    final void checkAndTriggerMilestones(int percentWatched) {

        percentWatched = percentWatched+1;
        for (int milestone : milestonePercents) {
            if (percentWatched >= milestone && !milestonesReached.contains(milestone)) {
                milestonesReached.add(milestone);
                onMilestoneReached(milestone);
            }
        }
    }
    /**
     * Reports only while isContentPlay is true. A milestone reached during an ad is still added to
     * the set, so it is not reported later in the same run.
     */
    private void onMilestoneReached(int milestone) {
        if(isContentPlay){
            Log.d("Milestone", "Reached " + milestone + "%"+noAdPlaying);
            if(milestone == 25) {

                if (customPlayerListener != null) {
                    customPlayerListener.videoWatchPercent(milestone);
                }

                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "videoWatchPercent25", milestone + "%", 1);

            } else if(milestone == 50) {
                if (customPlayerListener != null) {
                    customPlayerListener.videoWatchPercent(milestone);
                }
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "videoWatchPercent50", milestone + "%", 1);
            } else if(milestone == 75) {
                if (customPlayerListener != null) {
                    customPlayerListener.videoWatchPercent(milestone);
                }
                AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "videoWatchPercent75", milestone + "%", 1);
            } else {
                if (milestone == 90) {
                    if (customPlayerListener != null) {
                        customPlayerListener.videoWatchPercent(milestone);
                    }
                    AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), channelId, " - VOD"), "videoWatchPercent90", milestone + "%", 1);
                }
            }
        }
    }
    /**
     * Clears the reached set only when tracking was started, so the milestones can fire again on
     * the next run.
     */
    final void stopTrackingMilestones() {
        if (handler != null && updateRunnable != null) {
            milestonesReached.clear();
            handler.removeCallbacks(updateRunnable);
        }
    }

    /**
     * Adds a new VODPlayerEventListener to the current player; each rebuild attaches one to its
     * new player.
     */
    private void handlePlayerEventListener(Context context, PlayerView playerView) {
        exoPlayer.addListener(new VODPlayerEventListener(this, playerView, context));
    }
    /**
     * Hides the logo while an ad plays and shows it over content when the logo is enabled, has a
     * url and the position had 8 parts. Each content call loads the image with Glide, sets new
     * layout params and adds the overlay to playerView; when the overlay already has a parent,
     * addView throws IllegalStateException and the catch ends the call.
     */
    final void updateplaybackLogo() {
        try {
            // Hide or show the logo overlay based on ad playback
            if (enablelogobugVod) {
                // parts holds the last logo_position split, from the config or from vodPlayerData.
                if (!logobugUrl.isEmpty() && parts.length == 8) {
                    // Check if ads are playing and update visibility accordingly

                        if (exoPlayer.isPlayingAd()) {
                            logoOverlay.setVisibility(View.GONE);
                        } else {
                            logoOverlay.setVisibility(View.VISIBLE);

                            // Glide loads the image into the view asynchronously; the view is
                            // already visible while it loads.
                            Glide.with(context).load(logobugUrl).into(logoOverlay);
                            logoOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                            logoOverlay.setVisibility(View.VISIBLE);

                            // The size is in pixels from logo_Width and logo_Height; a "0" from an
                            // empty part gives a zero-size view.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    Integer.parseInt(logo_Width), Integer.parseInt(logo_Height)
                            );

                            // Pick the corner of the player view
                            if (x_cordinateTop.equals("top") && y_cordinateStart.equals("start")){
                                // When no pair matches, gravity stays unspecified and FrameLayout
                                // places the view at the top start.
                                layoutParams.gravity = Gravity.TOP | Gravity.START;
                            }
                            if (x_cordinateTop.equals("top") && y_cordinateEnd.equals("end")){
                                layoutParams.gravity = Gravity.TOP | Gravity.END;
                            }
                            if (x_cordinateBottom.equals("bottom") && y_cordinateStart.equals("start")){
                                layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                            }
                            if (x_cordinateBottom.equals("bottom") && y_cordinateEnd.equals("end")){
                                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                            }

                            // Margins in pixels, in left, top, right, bottom order, as in the
                            // position string.
                            layoutParams.setMargins(
                                    Integer.parseInt(margin_Left), Integer.parseInt(margin_Top), Integer.parseInt(margin_Right),Integer.parseInt(margin_Bottom));

                            // Set the updated layout params to the logoOverlay
                            logoOverlay.setLayoutParams(layoutParams);

                            playerView.addView(logoOverlay);

                        }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the start offset be applied once per manager.
     */
    boolean startOffsetApplied = false;

    /**
     * Seeks to offset_secs once no ad is playing, then starts playback; for example an offset of
     * 90 seeks to 90000 ms. While an ad plays it waits, and the first later call applies it. An
     * offset of 0 is never applied.
     */
    final void updateVideoPlayback() {
        try {

            // offset_secs
            if (!startOffsetApplied && offset_secs !=0 && !exoPlayer.isPlayingAd()) {
                long playPosMs =  offset_secs * 1000;
                exoPlayer.seekTo(playPosMs);
                exoPlayer.play();
                startOffsetApplied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    int offset_secs = 0;

    /**
     * Main-looper handler for ProgressTicker.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper());
    private Runnable progressTicker;
    /**
     * False from ad STARTED until SKIPPED, AD_PERIOD_STARTED or ALL_ADS_COMPLETED;
     * onMilestoneReached reports only while it is true.
     */
    boolean isContentPlay = false;
    boolean noAdPlaying = false;
    boolean isSeeking = false;
    long seekStartTime = -1;
    long seekEndTime = -1;
    long bufferingStartTime = -1;
    long bufferingEndTime = -1;
    /**
     * Posts a new ProgressTicker on the main looper to run at once; stopPlayerUpdates removes
     * posts of the latest ticker only.
     */
    final void startPlayerUpdates() {
        progressTicker = new ProgressTicker(this);
        // Run immediately
        progressHandler.post(progressTicker);
    }
    private void stopPlayerUpdates() {
        if (progressTicker != null) {
            progressHandler.removeCallbacks(progressTicker);
        }
    }


     /**
      * Reuses the current player: it increments videoPosition, shows the thumbnail, builds a new
      * ads loader and loads the next item from 0 with playWhenReady true, whatever isAutoPlay
      * says. Callers first check (sizeOfList - 1) > videoPosition.
      */
     final void playNextVideo(boolean withPrerollAd) {
        try {
            if (getStreamParameters(channelId) == null)
                return;
            if (listOfVOD.isEmpty())
                return;
            if (context == null)
                return;

            if (exoPlayer == null)
                return;

            // Incremented before the item is read, so the thumbnail and the media item below both
            // use the new index.
            videoPosition++;
            showThumbnail(listOfVOD.get(videoPosition).getThumnailUrl());
            Log.d(TAG, "Player.STATE_ENDED: " + Player.STATE_ENDED); // 4
                // A new loader per item, so each item can request its own preroll.
                prerollAdsListener(exoPlayer, context, channelId);
                adsLoader.setPlayer(exoPlayer);
                if (withPrerollAd && getStreamParameters(channelId).getVodPrerollAdtag() != null && !getStreamParameters(channelId).getVodPrerollAdtag().isEmpty()) {
                    mediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(listOfVOD.get(videoPosition).getVideoUrl()))
                            .setAdTagUri(Uri.parse(getStreamParameters(channelId).getVodPrerollAdtag()))
                            .build();
                } else {
                    mediaItem = new MediaItem.Builder()
                            .setUri(Uri.parse(listOfVOD.get(videoPosition).getVideoUrl()))
                            .build();
                }
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
                // The new item starts at its beginning; currPos is not used here.
                exoPlayer.seekTo(0);
                exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Removes the thumbnail and the cast banner and hides the spinner. The spinner's
     * RelativeLayout wrapper stays attached; only its bar is hidden.
     */
    final void removeExtraView() {
        Log.d(TAG, "removeExtraView");
        try {
            if (thumbnailImageView != null) {
                playerView.removeView(thumbnailImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // progressBar points only to the latest spinner, so only that one is hidden.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        try {
            if (dynamicCastingTextView != null) {
                playerView.removeView(dynamicCastingTextView);
                dynamicCastingTextView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the ads loader and the player and clears isAlreadyInitialized, so the next
     * initializeExoPlayer builds again. It does nothing when there is no player.
     */
    private void resetOnCasting() {
        try {
            Log.d(TAG, "inside reset");
            if (exoPlayer != null) {
                Log.d(TAG, "inside reset not null");
                if (adsLoader != null) {
                    adsLoader.release();
                }
                exoPlayer.stop();
                exoPlayer.release();
                isAlreadyInitialized = false;
                exoPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores a null or empty url. Otherwise it replaces the extra views with a full-size
     * thumbnail loaded by Glide and adds a new 144-pixel spinner above it.
     */
    private void showThumbnail(String imageUrl) {
        Log.d(TAG, "showThumbnail");
        if (imageUrl != null) {
            try {
                if (imageUrl.isEmpty()) {
                    return;
                }
                if (context == null)
                    return;
                try {
                    removeExtraView();
                    thumbnailImageView = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    thumbnailImageView.setLayoutParams(params);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.weight = 1;

                    thumbnailImageView.setPadding(0, 0, 0, 0);
                    thumbnailImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Added on top of the player's existing children, so it covers the video until
                    // removeExtraView removes it.
                    playerView.addView(thumbnailImageView);
                    if (context != null)
                        Glide.with(context).load(imageUrl).into(thumbnailImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The spinner is wrapped in its own RelativeLayout so CENTER_IN_PARENT centers it
                // within the player.
                RelativeLayout relativeLayout = new RelativeLayout(context);
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true); // spinner animation
                progressBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.setElevation(48f); // elevation if needed
                }
                // Set custom colors (optional)
                progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                // Set padding (optional)
                progressBar.setPadding(4, 4, 4, 4);
                RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(144, 144);
                progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.addView(progressBar, progressBarParams);
                playerView.addView(relativeLayout);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

     /**
      * The same spinner as in showThumbnail without an image; each call adds another
      * RelativeLayout wrapper.
      */
     final void showLoading() {
        Log.d(TAG, "showLoading");
        try {
            removeExtraView();
            if (context != null) {
                RelativeLayout relativeLayout = new RelativeLayout(context);
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true); // spinner animation
                progressBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.setElevation(48f); // elevation if needed
                }
                // Set custom colors (optional)
                progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                // Set padding (optional)
                progressBar.setPadding(4, 4, 4, 4);
                RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(144, 144);
                progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.addView(progressBar, progressBarParams);
                playerView.addView(relativeLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Puts a centered replay image over the player. A click steps videoPosition back by one and
      * replays that item with a preroll through playNextVideo, which steps it forward again.
      */
     final void showReplayIcon() {
        try {
            if (context == null)
                return;
            if (replayImageView != null)
                playerView.removeView(replayImageView);
            replayImageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            replayImageView.setLayoutParams(params);
            params.gravity = Gravity.CENTER;
            params.setMargins(36, 36, 36, 36);
            replayImageView.setScaleType(ImageView.ScaleType.CENTER);
            playerView.addView(replayImageView);
            if (context != null) {
                // The drawable is looked up by name at run time from the app's own package.
                int resId = context.getResources().getIdentifier("ic_evvolin", "drawable", context.getPackageName());
                Glide.with(context).load(resId).into(replayImageView);
            }
            replayImageView.setOnClickListener(v -> {
                isReplay = true;
                try {
                    if (getExoPlayerCallBack() != null) {
                        VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
                        boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
                        activity.disablePiPMode(isInPIPMode);
                    }
                    playerView.removeView(replayImageView);
                    // For example, after the last of 3 items videoPosition is 2; it becomes 1, the
                    // check 2 > 1 passes and playNextVideo plays index 2 again.
                    videoPosition = videoPosition - 1;
                    if ((sizeOfList - 1) > videoPosition) {
                        playNextVideo(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Adds a new full-size error view on each call. An empty message picks the channel's network
      * or player message according to isInternetAvailable, or built-in texts when the channel is
      * unknown. Tapping the view runs RetryClickListener.
      */
     final void showError(Context context, PlayerView playerView, String errorMessage) {
        Log.d(TAG, "inside showError");
        if (context != null) {
            try {
                errorTextView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                errorTextView.setLayoutParams(params);
                errorTextView.setPadding(4, 4, 4, 4);
                errorTextView.setBackgroundColor(Color.BLACK);
                errorTextView.setTextColor(Color.WHITE);
                errorTextView.setGravity(Gravity.CENTER);
                if (errorTextView != null) {
                    // errorMessage must be non-null, since isEmpty is called on it.
                    if (errorMessage.isEmpty()) {
                        if (getStreamParameters(channelId) != null) {

                            if (!isInternetAvailable) {
                                errorTextView.setText(getStreamParameters(channelId).getNetworkErrorMessage());
                            } else {
                                errorTextView.setText(getStreamParameters(channelId).getPlayerErrorMessage());
                            }
                        } else {

                            if (!isInternetAvailable) {
                                errorTextView.setText("Check Internet Connection!!");
                            } else {
                                errorTextView.setText("Some issue occurs!! Please try again");
                            }
                        }
                    } else {
                        errorTextView.setText(errorMessage);
                    }
                }
                // Added last, so it sits above the video, the thumbnail and the spinner.
                playerView.addView(errorTextView);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                // The same view doubles as the retry button.
                errorTextView.setOnClickListener(new RetryClickListener(this, context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the controller views from R.id.custom_controller, sets the controller timing, wires
     * the fullscreen toggle and the quality button, and shows the cast button only when the
     * channel enables casting. Otherwise mExoCastIcon is set to null, which onCastSessionAvailable
     * checks.
     */
    private void initFullScreenButton(Context context, PlayerView playerView, FrameLayout viewToHide, SimpleExoPlayer exoPlayer, String channelId) {

        try {
            Log.d(TAG, "inside initFullScreenButton: " + playerView);
            // The PlayerView's controller layout must contain custom_controller with all the ids
            // used below; a missing view ends this method in the catch.
            RelativeLayout controlLayout = playerView.findViewById(R.id.custom_controller);
            mFullScreenIcon= controlLayout.findViewById(R.id.exo_fullscreen_icon);

            mPlayPauseLayout = controlLayout.findViewById(R.id.playPause);
            exoPlayCast = controlLayout.findViewById(R.id.play_cast);
            exoPlayCast.setVisibility(View.GONE);
            exoPauseCast = controlLayout.findViewById(R.id.pause_cast);
            exoPauseCast.setVisibility(View.GONE);

            controlLayout.findViewById(R.id.exo_rew).setVisibility(View.VISIBLE);
            controlLayout.findViewById(R.id.exo_ffwd).setVisibility(View.VISIBLE);

            exo_duration = controlLayout.findViewById(R.id.exo_duration);
            exo_progress = controlLayout.findViewById(R.id.exo_progress);
            exo_position = controlLayout.findViewById(R.id.exo_position);
            mFullScreenButton = controlLayout.findViewById(R.id.exo_fullscreen_frameLayout);
            exo_duration.setVisibility(View.VISIBLE);
            exo_progress.setVisibility(View.VISIBLE);
            exo_position.setVisibility(View.VISIBLE);

            // Keep the controller available during ads.
            playerView.setControllerHideDuringAds(false);
            playerView.setControllerShowTimeoutMs(3000); // Set timeout duration
            playerView.setControllerHideOnTouch(true); // Ensure touch resets timer


            mFullScreenButton.setOnClickListener(
                    v -> {
                        try {

                            // Each toggle records the screen size and the matching orientation
                            // code after requesting the new orientation.
                            if (!mExoPlayerFullscreen) {
                                if (exoPlayer != null) {
                                    openFullscreenDialog(context, viewToHide);
                                    getScreenDimensions(context);
                                    getOrientaion(context, Configuration.ORIENTATION_LANDSCAPE);
                                }
                            } else {
                                closeFullScreenMode(context, playerView, viewToHide);
                                getScreenDimensions(context);
                                getOrientaion(context, Configuration.ORIENTATION_PORTRAIT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

            // The quality icon is shown only when the channel enables settings.
            mStreamQualityIcon = controlLayout.findViewById(R.id.stream_quality_icon);
            if (getStreamParameters(channelId) != null && getStreamParameters(channelId).getEnableSettings())
                mStreamQualityIcon.setVisibility(View.VISIBLE);
            else
                mStreamQualityIcon.setVisibility(View.GONE);
            // The enabled state is set from the tracks known at this moment; the method can be
            // called again to refresh it.
            updateButtonVisibility();
            mStreamQualityIcon.setOnClickListener(v -> setVideoQualitySelector());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                controlLayout.setElevation(48f); // elevation if needed
            }

            // The button is bound to the remote-playback selector built in initializeExoPlayer.
            if (getStreamParameters(channelId) != null && getStreamParameters(channelId).getEnableCastPlayer()) {

                mExoCastIcon = controlLayout.findViewById(R.id.exo_cast_icon);

                mExoCastIcon.setVisibility(View.VISIBLE);
                mExoCastIcon.setRouteSelector(mSelector);

            } else {
                // Cleared so the cast session handlers skip the button setup.
                mExoCastIcon = null;
            }


        } catch (Exception e) {
            Log.e(TAG, "Exception in initFullScreenButton with message: " + e.getMessage());
            setErrorCallBack(e);
            e.printStackTrace();
        }
    }

    private void initFullScreenDialog(Context context) {
        try {
            Log.d(TAG, "inside initFullScreenDialog");

            FrameLayout mFullScreenFrameLayout = new FrameLayout(context);
            mFullScreenFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters fullscreen. Only from portrait does it request landscape, log, notify the listener,
     * disable PiP and swap the ad views; the sizing, immersive flags, action bar, icon and window
     * flag apply in every case. The height is the device height, or 0.86 of it when a landscape ad
     * view is set; for example 1080 px gives 928.
     */
    private void openFullscreenDialog(Context context, FrameLayout viewToHide) {
        try {
            Log.d(TAG, "inside openFullscreenDialog");
            Activity hostActivity = (Activity) context;

            // The check reads the current configuration, so a device already in landscape skips
            // the orientation request and the analytics events.
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                hostActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                AnalyticsManager.getInstance().trackEvent(channelId+" - VOD", "fullScreen", "", 1);
                AnalyticsManager.getInstance().sendEvent(channelId+" - VOD", "fullScreen", "", 1);
                CustomPlayerListener listener = customPlayerListener;
                if (listener != null) {
                    listener.onLandScape();
                }
                if (getExoPlayerCallBack() != null) {
                    VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
                    boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
                    activity.disablePiPMode(isInPIPMode);

                    if (mAdViewLandscape != null)
                        mAdViewLandscape.setVisibility(View.VISIBLE);

                    if (mAdViewBottom != null)
                        mAdViewBottom.setVisibility(View.GONE);

                    if (mAdViewTop != null)
                        mAdViewTop.setVisibility(View.GONE);

                }

            }

            // playerView's layout params are cast to FrameLayout.LayoutParams, so its parent must
            // be a FrameLayout.
            if (playerView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                // The 0.86 factor leaves part of the screen for the landscape ad view.
                if (mAdViewLandscape != null)
                    params.height = (int) (getDeviceHeight(hostActivity) * 0.86);
                else
                    params.height = getDeviceHeight(hostActivity);
                playerView.setLayoutParams(params);
            }

            if (viewToHide != null) {
                FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) viewToHide.getLayoutParams();
                viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                if (mAdViewLandscape != null)
                    viewParams.height = (int) (getDeviceHeight(hostActivity) * 0.86);
                else
                    viewParams.height = getDeviceHeight(hostActivity);
                viewToHide.setLayoutParams(viewParams);
                viewToHide.setVisibility(View.VISIBLE);
            }


            // Hides the status and navigation bars; the immersive flag keeps them hidden until the
            // user swipes.
            hostActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            if (hostActivity.getActionBar() != null) {
                hostActivity.getActionBar().hide();
            }

            Log.d(TAG, "mFullScreenIcon: " + mFullScreenIcon);
            if (mFullScreenIcon != null) {
                mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.ic_evvolin_fullscreen_exit));
            }


            mExoPlayerFullscreen = true;
            setFullscreen(true, hostActivity);

        } catch (Exception e) {
            Log.e(TAG, "Exception in openFullscreenDialog with message: " + e.getMessage());
            setErrorCallBack(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window attributes with a bit operation, leaving the
     * other flags as they are.
     */
    private void setFullscreen(boolean fullscreen, Activity hostActivity) {
        try {
            Log.d(TAG, "inside setFullscreen");

            Window window = hostActivity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();

            if (fullscreen) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            window.setAttributes(winParams);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new IMA ads loader for the next item. In the ad events below, noAdPlaying is false
     * only between STARTED and SKIPPED, ALL_ADS_COMPLETED, LOG or an ad error.
     */
    private void prerollAdsListener(SimpleExoPlayer player, Context context, String channelId) {
        // Reset before the loader exists, so position reports for the new item resume until an ad
        // STARTED event arrives.
        noAdPlaying = true;
        try {
            Log.d(TAG, "inside prerollAdsListener");
            // A retry does not count as a new ad request.
            if(!isRetry)
                AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adRequest", "", 1);
            // Each call stores a new loader in adsLoader; callers bind it to the player with
            // setPlayer afterwards.
            adsLoader = (new ImaAdsLoader.Builder(context))
                    .setAdErrorListener(adErrorEvent -> {

                try {
                    AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adError", "" + adErrorEvent.getError().getMessage(), 1);
                    AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adError", "" + adErrorEvent.getError().getMessage(), 1);
                    noAdPlaying = true;
                    if (customPlayerListener != null) {
                        customPlayerListener.adError();
                    }
                    Log.d(TAG, "Preroll Ad Error Event: " + adErrorEvent.getError().getErrorCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }).setAdEventListener(adEvent -> {
                try {
                    Log.d(TAG, "Preroll AdEvent: " + adEvent.getType().toString());
                    switch (adEvent.getType()) {
                        // From here until the ad ends, content position reports and milestone
                        // reports are held back.
                        case STARTED:
                            noAdPlaying = false;
                            isContentPlay = false;
                            if (getExoPlayerCallBack() != null) {
                                adEvent.getAd();
                                VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
                                boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
                                activity.disablePiPMode(isInPIPMode);
                            }
                            removeExtraView();
                            if (customPlayerListener != null) {
                                customPlayerListener.isAdStart(true);
                                customPlayerListener.isAdPlayingCallback(true);
                            }

                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adStart", "", 1);
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adImpression", "", 1);
                            AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adImpression", "", 1);
                            break;
                        // Makes sure content resumes after the ad and logs adClick with
                        // trackEvent, while CLICKED below sends adClick with sendEvent and pauses.
                        case CONTENT_RESUME_REQUESTED:
                            if (player != null) {
                                if (!player.getPlayWhenReady())
                                    player.setPlayWhenReady(true);
                            }
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adClick", "", 1);
                            break;
                        // Pauses the player so content does not run while the click-through is
                        // open.
                        case CLICKED:
                            AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adClick", "", 1);
                            Log.d(TAG, "CLICKED");
                            if (player != null) {
                                player.setPlayWhenReady(false);
                            }
                            break;
                        case PAUSED:
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adPaused", "", 1);
                            AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adPaused", "", 1);
                            break;
                        case RESUMED:
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adResumed", "", 1);
                            AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adResumed", "", 1);
                            break;
                        // A skip hands control back to content at once.
                        case SKIPPED:
                            noAdPlaying = true;
                            isContentPlay = true;
                            if (customPlayerListener != null) {
                                customPlayerListener.isAdSkip(false);
                                customPlayerListener.isAdPlayingCallback(false);
                            }

                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adSkip", "", 1);
                            AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adSkip", "", 1);
                            noAdPlaying = true;
                            break;
                        case AD_BUFFERING:
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adBuffer", "", 1);
                            AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adBuffer", "", 1);
                            break;
                        case FIRST_QUARTILE:
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "firstQuartile", "", 1);
                            break;
                        case MIDPOINT:
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "midpoint", "", 1);
                            break;
                        case THIRD_QUARTILE:
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "thirdQuartile", "", 1);
                            break;
                        // Starts milestone tracking and marks content as playing.
                        case AD_PERIOD_STARTED:
                            isContentPlay = true;
                            startTrackingMilestones(player);
                            if (customPlayerListener!=null){
                                customPlayerListener.isAdEnd(false);
                            }
                            break;

                        // Ends the ad phase for this item and disables PiP on the host activity.
                        case ALL_ADS_COMPLETED:
                            AnalyticsManager.getInstance().trackEvent(channelId + " - VOD", "adComplete", "", 1);
                            AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adComplete", "", 1);
                            if (getExoPlayerCallBack() != null) {
                                VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
                                boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
                                activity.disablePiPMode(isInPIPMode);
                            }
                            noAdPlaying = true;
                            isContentPlay = true;


                            if (customPlayerListener != null) {
                                customPlayerListener.isAdEnd(false);
                                customPlayerListener.isAdPlayingCallback(false);
                            }
                            break;
                        // Any LOG event, such as an ad error log, also ends the ad phase.
                        case LOG:
                            noAdPlaying = true;
                            AnalyticsManager.getInstance().sendEvent(channelId + " - VOD", "adLog", "", 1);
                            Log.d(TAG, "Preroll log error msg:" + adEvent.getAdData().toString());
                            break;

                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a callback set, it disables PiP on the callback's activity and does not print the
     * exception; without one, it prints the stack trace.
     */
    private void setErrorCallBack(Exception e) {
        if (getExoPlayerCallBack() != null) {

            VODFullScreenActivity activity = ((VODCallbackListener) (getExoPlayerCallBack())).activity;
            boolean isInPIPMode = ((VODCallbackListener) (getExoPlayerCallBack())).activity.inPipMode;
            activity.disablePiPMode(isInPIPMode);
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Looks the channel up in the static map and returns null for an unknown id. The returned
     * ChannelModel is the object held in the map, so setters called on it change what every reader
     * of that channel sees.
     */
    final ChannelModel getStreamParameters(String channelId) {
        try {
            return EvvolinConstants.newChannelMap.get(channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the system Resources display metrics, not the activity window's size.
     */
    private int getDeviceHeight(Activity activity) {
        return Resources.getSystem().getDisplayMetrics().heightPixels;

    }

    /**
     * Maps each item to a CastMediaInfo, using the HLS mime type for URLs inferred as HLS and the
     * MP4 type otherwise, including DASH and SmoothStreaming. An exception stops the loop and the
     * items built so far are returned.
     */
    private ArrayList<CastMediaInfo> AllMediaItems(ArrayList<VODModel> listOfVODs) {
        ArrayList<CastMediaInfo> castMediaInfoList = new ArrayList<CastMediaInfo>();
        castMediaInfoList.clear();
        Log.d(TAG, "AllMediaItems sizeOfList " + sizeOfList);

        try {
            for (int i = 0; i < listOfVODs.size(); i++) {
                String mimeType = MIME_TYPE_MP4; // default value

                // inferContentType decides from the URL, for example a .m3u8 path gives TYPE_HLS.
                int type = com.google.android.exoplayer2.util.Util.inferContentType(Uri.parse(listOfVODs.get(i).getVideoUrl()));
                if (type == C.TYPE_HLS) {
                    mimeType = MIME_TYPE_HLS;
                } else if (type == C.TYPE_OTHER) {
                    mimeType = MIME_TYPE_MP4;
                }

                Uri url = Uri.parse(listOfVODs.get(i).getVideoUrl());
                String titleVal = listOfVODs.get(i).getTitle();

                // Make sure the uri is set
                Assertions.checkNotNull(url);

                // finally, populate the model
                castMediaInfoList.add(new CastMediaInfo(url, titleVal, mimeType));

                Log.d(TAG, "AllMediaItems inside " + listOfVODs.get(i).getVideoUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return castMediaInfoList;
    }

    final synchronized PlayerCallback getExoPlayerCallBack() {
        return this.vodExoPlayerCallBack;
    }

    /**
     * Client callbacks. This class calls them on ad events, play and pause clicks, controller
     * visibility changes, orientation changes, per-second position ticks and watch-percent
     * milestones; every call is skipped when the listener is null.
     */
    public interface CustomPlayerListener {
        void onCurrentPlaybackTime(int currentPlaybackTime);

        void onVideoComplete();

        void onPlayerError(String errorMessage);

        void isAdPlayingCallback(Boolean playingCallback);

        void notifyPlay();
        void notifyPause();
        void notifyBufferStart(long position);
        void notifySeekStart(long position);
        void onTimeUpdate(long position);
        void onDuration(long duration);
        void onLandScape();
        void onPortrait();
        void showOverlay(boolean isVisible);
        void hideOverlay(boolean isVisible);
        void contentStart();
        void videoWatchPercent(int percent);
        void isAdStart(boolean isAdStart);
        void isAdEnd(boolean isAdEnd);
        void isAdSkip(boolean isAdSkip);
        void adError();
    }

    /**
     * Pauses during a call, a communication session or a ringtone, then requests transient
     * exclusive focus with this manager's one listener, the one release and pause abandon.
     */
    final void AudioFocusManagerForPip() {
        try {
            if (context != null) {
                // Looks the AudioManager up again on each call, because pausePlayer may have set
                // it to null.
                audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    int audioMode = audioManager.getMode();
                    if (AudioManager.MODE_IN_CALL == audioMode) {
                        if (exoPlayer != null)
                            pausePlayer();
                    } else if (AudioManager.MODE_IN_COMMUNICATION == audioMode) {
                        if (exoPlayer != null)
                            pausePlayer();
                    } else if (AudioManager.MODE_RINGTONE == audioMode) {
                        if (exoPlayer != null)
                            pausePlayer();
                    }
                    // When pausePlayer ran just above outside PiP, it set audioManager to null, so
                    // the focus request here is skipped.
                    if (audioManager != null) {
                        if (audioRequestFocus == null) audioRequestFocus = new VODFocusListener(this);
                        audioManager.requestAudioFocus(audioRequestFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the selector's current parameters into trackSelectorParameters before the player is
     * released.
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
     * Does nothing until the quality icon is bound; with no player the button is disabled.
     */
    final void updateButtonVisibility() {
        try {
            if (mStreamQualityIcon != null) {
                // Enabled only when the player has a track type the dialog can show
                boolean hasSupportedTracks = false;
                Player player = exoPlayer;
                if (player != null) {
                    for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
                        if (TrackSelectionDialog.TRACK_TYPES.contains(group.getType())) {
                            hasSupportedTracks = true;
                            break;
                        }
                    }
                }
                mStreamQualityIcon.setEnabled(hasSupportedTracks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the track selection dialog one at a time: the flag is set before show and cleared by
     * the dismiss listener. With no supported track type it returns without showing anything.
     * context must be a FragmentActivity.
     */
    private void setVideoQualitySelector() {
        try {
            Log.d(TAG, "inside setVideoQualitySelector");
            qualityLevelClic = true;
            if (!isShowingTrackSelectionDialog) {
                boolean hasSupportedTracks = false;
                for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
                    if (TrackSelectionDialog.TRACK_TYPES.contains(group.getType())) {
                        hasSupportedTracks = true;
                        break;
                    }
                }
                if (!hasSupportedTracks) {
                    return;
                }
                // Set before show, so a second tap while the dialog is opening does nothing.
                isShowingTrackSelectionDialog = true;
                TrackSelectionDialog trackSelectionDialog =
                        TrackSelectionDialog.newInstance(exoPlayer, /* onDismissListener= */ dismissedDialog -> isShowingTrackSelectionDialog = false);
                trackSelectionDialog.show(((FragmentActivity) context).getSupportFragmentManager(), /* tag= */ null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built during field initialization, so RouteCallback receives a reference to this manager
     * before any constructor body runs.
     */
    private final MediaRouter.Callback mediaRouterCallback = new RouteCallback(this);

}
