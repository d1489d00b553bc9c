package com.evvolin.livemidroll.evvolinPlayerManager;

import analytics.AnalyticsManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import app.trackselection.LegacyTrackSelectionDialog;
import app.trackselection.TrackSelectionDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.evvolin.constants.EvvolinConstants;
import token.TokenResponse;

public class PlayerManager implements SessionAvailabilityListener {

    Context context;
    static final String TAG;
    public static boolean isVideoPlaying;
    boolean isInternetAvailable = false;
    private long preRollDuration = 0;
    /**
     * Static, so one player is shared by every PlayerManager instance.
     */
    static SimpleExoPlayer player;
    long playerPositionFirstTime;
    private TextView dynamicTextView = null;
    private TextView dynamicAudioTextView = null;
    private boolean initCalled = false;
    private boolean initPlayerManagerCalled = false;
    private Boolean isInWebView;
    private long beforeMidRollDuration = 0;

    public interface CustomPlayerLiveListener {
        void notifyPlay();
        void notifyPause();
        void isAdPlayingCallback(Boolean isAdPlaying);
        void showOverlay(boolean isShow);
        void hideOverlay(boolean isHide);
        void contentStart();

        void videoLiveWatchDuration(int watchedDuration);
        void getLiveUrl(String streamURL);

        void onLandScape();
        void onPortrait();

        void isAdStart(boolean isStart);

        void isAdEnd(boolean isEnd);

        void isAdSkip(boolean isSkip);

        void adError();
    }

    private void setDynamicAudioTextView(Context context) {
        try {
            // The label is built and added to playerView once. Later calls only make it visible
            // again.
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
            // A timeout of 0 keeps the controller on screen until it is hidden explicitly, so the
            // "Live Audio" label stays with it.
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
        // Height comes from the system display metrics, not from the passed activity's window.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns how long the live stream has been played, leaving out the pre-roll duration.
     * @return finalPlayDuration
     */
    private long getPlayerPlayedDuration(SimpleExoPlayer player)
    {
        try {
            Timeline.Period timelinePeriod = new Timeline.Period();
            long tempCurPlayerPosition = player.getCurrentPosition();
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                // Subtracting the period's offset in the window turns the raw position into one
                // relative to the window start.
                tempCurPlayerPosition -= timeline.getPeriod(player.getCurrentPeriodIndex(), timelinePeriod).getPositionInWindowMs();
            }
            // Zero means "not captured yet". A real first reading of 0 leaves it unset, so it is
            // taken again on the next call. It stores the raw position, not the period-adjusted
            // one.
            if (playerPositionFirstTime == 0)
                playerPositionFirstTime = player.getCurrentPosition();
            // Example: position 50000, period offset 0, first position 20000,
            // beforeMidRollDuration 10000, preRollDuration 5000 gives 50000 + 10000 - 20000 - 5000
            // = 35000 ms played.
            long finalPlayDuration = tempCurPlayerPosition + beforeMidRollDuration - playerPositionFirstTime;
            finalPlayDuration = finalPlayDuration - preRollDuration;
            if (finalPlayDuration >= 0)
                return finalPlayDuration;
            else {
                // If the result drops below zero, the first-position baseline is dropped. Example:
                // position 3000, first position 8000, beforeMidRollDuration 0, preRollDuration
                // 1000 gives -6000 above, then 3000 - 1000 = 2000 here.
                finalPlayDuration = tempCurPlayerPosition + beforeMidRollDuration - preRollDuration;
                Log.d(TAG, "finalPlayDuration " + finalPlayDuration);
                if (finalPlayDuration >= 0)
                    return finalPlayDuration;
                else {
                    Log.d(TAG, "finalPlayDuration " + tempCurPlayerPosition + beforeMidRollDuration);
                    // Last fallback ignores preRollDuration and clamps the adjusted position at
                    // zero, so only beforeMidRollDuration can remain.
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
        // Any exception while reading the player reports zero watched time.
        return 0;
    }

    /**
     * Sets the Selected Quality Icon with eanbled/disabled state
     */
    final void updateButtonVisibility() {
        try {
            if (mStreamQualityIcon != null) {
                // The quality icon is enabled only when a player exists and the selector has a
                // video track.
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
        Log.d(TAG,"inside setVideoQualitySelector");
        try{
            qualityLevelClic = true;
            // The flag blocks a second dialog while one is open. The dismiss listener clears it.
            if (!isShowingTrackSelectionDialog && LegacyTrackSelectionDialog.hasVideoTrack(trackSelector)){
                isShowingTrackSelectionDialog = true;
                TrackSelectionDialog trackSelectionDialog =
                        TrackSelectionDialog.newInstance(player, /* onDismissListener= */ dismissedDialog -> isShowingTrackSelectionDialog = false);
                // context must be a FragmentActivity. Otherwise the cast throws, the exception is
                // caught below, and no dialog shows.
                trackSelectionDialog.show(((FragmentActivity) context).getSupportFragmentManager(), /* tag= */ null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    boolean showBufferring = false;
    ProgressBar progressBar;
    MediaRouteButton mExoCastIcon;
    ImageView mStreamQualityIcon;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.ParametersBuilder builder;
    PlayerView playerView;
    private WebView webView;
    boolean qualityLevelClic = false;
    private boolean isShowingTrackSelectionDialog = false;
    RelativeLayout.LayoutParams webViewParams;
    private RelativeLayout controlView;
    String channelId;
    /**
     * setup WebView
     * @param context the context the WebView is created with
     */

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(PlayerView playerView, Context context) {
        try {
            // Nothing is set up when the channel has no stream parameters. In that case
            // isInWebView keeps its previous value.
            if (getAllStreamParameters(channelId) != null) {
                AnalyticsManager.getInstance().init(context, channelId);
                MobileAds.initialize(context);
                // The interstitial loads only when back-interstitials are enabled and the AdMob
                // unit id is non-empty.
                if (getAllStreamParameters(channelId).getLivetvInterstitialBack() && (getAllStreamParameters(channelId).getLivetvInterstitialIdAdmob() != null &&
                        !getAllStreamParameters(channelId).getLivetvInterstitialIdAdmob().isEmpty())) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(context, getAllStreamParameters(channelId).getLivetvInterstitialIdAdmob(), adRequest, new InterstitialAdCallback(this));
                }

                Log.d(TAG,"inside setupWebView "+channelId);
                webView = showWebView(playerView, context);
                webView.loadUrl(getAllStreamParameters(channelId).getWebViewUrl());
                showLoading(playerView, context);
                webView.setWebViewClient(new PlayerWebViewClient2(PlayerManager.this));
                webView.setWebChromeClient(new FullscreenChromeClient2(PlayerManager.this));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                // Set only after every step above completes without throwing.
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
        try {

            if (webViewParams != null) {
                // Example with a 2000 px display: case 0 gives 640, case 1 gives 1720, any other
                // value gives 2000. Only the stored params change here.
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

    boolean webViewInLandscape = false;
    /** Shows WebView */
    private WebView showWebView(PlayerView playerView, Context context) {
        Log.d(TAG,"inside showWebView");
        RelativeLayout frameLayout = new RelativeLayout(context);
        final WebView wView = new WebView(context);
        wView.setVisibility(View.VISIBLE);
        webViewInLandscape=false;
        // Starts at 32% of display height, matching case 0 of setWViewHeight. The params are kept
        // so setWViewHeight can resize the same view later.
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
     AudioManager audioManager;
    final void AudioFocusManagerForPip(Context context) {

        if (context == null) {
            return;
        }
        try {
            // The application context is used for the system service lookup.
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            int mode = audioManager.getMode();
            // During a call, VoIP session or ringing, playback is paused, but focus is still
            // requested below.
            if ((AudioManager.MODE_IN_CALL == mode) || (AudioManager.MODE_IN_COMMUNICATION == mode) || (AudioManager.MODE_RINGTONE == mode)) {
                try {
                    pausePlayer();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioFocusListener3(this);
            // Transient exclusive focus on the music stream. A new listener is created on each
            // call.
            audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live Tv Polling Data
     */
    private void onPollingResponse(SimpleExoPlayer player, String streamURL, String data) {
        processResponse(data, player, streamURL);
    }

    /**
     * Network manager calls back this function as and when there is a network change detected.
     */
    private void onInternetConnectionChanged(int connectivityType, boolean isConnected, boolean isFromStatusReceiver) {
        try {
            if(context == null) {
                return;
            }
            if(playerView == null) {
                return;
            }
            if(!isConnected) {
                // Clearing the flag here is what lets the next connected event rebuild the player.
                isInternetAvailable = false;
                releaseInternally();
                showError(context, playerView, channelId, "");
            }
            else {
                if(dynamicTextView != null)
                    dynamicTextView.setVisibility(View.GONE);
                // Only the first connected event after a loss restarts playback. Repeated
                // connected events are ignored until a disconnect clears this flag.
                if(!isInternetAvailable) {
                    isInternetAvailable = true;
                    // Until the channel config has been read, the restart is deferred to
                    // configCallback, which runs after readConfig.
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
                                // Reset so initPlayerManager does not treat itself as already
                                // called.
                                initPlayerManagerCalled = false;
                                // No rebuild once the player has been released globally.
                                if(!EvvolinConstants.isPlayerReleased)
                                    initPlayerManager(playerView, context, channelId);
                                hideMidrollLoading();
                            }
                            // Cast icon is hidden whenever nothing is playing.
                            if(!isVideoPlaying && mExoCastIcon != null)
                                mExoCastIcon.setVisibility(View.GONE);
                        };
                    }
                    else {
                        if(isVideoPlaying && (getAllStreamParameters(channelId) != null && !getAllStreamParameters(channelId).getEnableWebView())) {
                            Log.d(TAG + "PD", "call initPlayerManager from else.");
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                showBufferring = true;
                            }
                            releaseInternally();
                            // Reset so init runs again for the same channel.
                            initCalled = false;
                            if (getAllStreamParameters(channelId) != null && !EvvolinConstants.isPlayerReleased) {
                                if (getAllStreamParameters(channelId).getTokenAuthEnabled()) {
                                    getLiveTvUrlUsingToken(context, playerView, channelId, false, false);
                                } else {
                                    // Without token auth, the plain live URL is copied into the
                                    // token URL field, so init reads a single field on both paths.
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

    private void onLiveTvTokenResponse(String channelId, boolean ispreroll, Context context, PlayerView playerView, boolean isFromStatusReceiver, String response) {
        try {
            if (getAllStreamParameters(channelId) != null) {
                // tokenKey is matched case-insensitively. Any value other than "hls" or
                // "video_token" falls through to the plain-URL path.
                if (getAllStreamParameters(channelId).getTokenKey().equalsIgnoreCase("hls")) {
                    getAllStreamParameters(channelId);
                    TokenResponseHelper.check(new Gson().fromJson(response, TokenResponse.class));
                }
                else if (getAllStreamParameters(channelId).getTokenKey().equalsIgnoreCase("video_token")) {
                    getAllStreamParameters(channelId);
                    StringBuilder builder = new StringBuilder();
                    builder.append(getAllStreamParameters(channelId).getLivetvUrl());
                    TokenResponseHelper.check(new Gson().fromJson(response, TokenResponse.class));
                }
                else {
                    getAllStreamParameters(channelId).setLivetvTokenUrl(getAllStreamParameters(channelId).getLivetvUrl());
                    // ispreroll decides whether playback resumes after a failed pre-roll or starts
                    // through init.
                    if(ispreroll)
                        resumeAfterPreRollFail(context, channelId);
                    else
                        init(context, playerView, channelId, isFromStatusReceiver);
                    return;
                }
                // Token responses end here with a NullPointerException, caught below
                throw null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
