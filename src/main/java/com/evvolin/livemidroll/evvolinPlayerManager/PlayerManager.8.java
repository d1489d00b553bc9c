package com.evvolin.livemidroll.evvolinPlayerManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import analytics.AnalyticsManager;
import app.screen.OrientationListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.model.ChannelModel;

/**
 * Drives live playback for a stream and breaks into midroll ads through the IMA ads loader. A
 * break starts when a trigger message arrives from polling, SCTE-35 or ID3, and content resumes
 * when the break ends or runs out of ads.
 */
public class PlayerManager implements SessionAvailabilityListener {
    static final String TAG;
    PlayerView playerView;
    ProgressBar progressBar;
    Context context;

    /* MIdroll */
    private ImaAdsLoader adsLoader;
    MediaItem mediaItemMidRollAds;

    /**
     * Number of ads already played or failed in the current break; compared against the configured
     * maximum.
     */
    private int noOfAds = 0;
    /**
     * Index of the next tag to request in the midroll tag list. Reset to 0 at the start of each
     * break.
     */
    private int midAdIndex = 0;
    Handler handlerTotalLive;
    boolean isLivePlaying = true;
    boolean isSCTEStared = false;
    boolean midrollStarted = false;
    private AdsManager imaAdsManager;
    private boolean disablePip;
    private boolean isMidRolAdClicked;

    private ImageView logoOverlay;
    private boolean enablelogobugLive;
    private String logobugUrl;
    private String[] parts;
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
    private TextView midrollLoadingTextView = null;
    boolean isSCTEShowing, isPause;
    Boolean disablePreroll, isLivePlayEventPassed;
    String channelId,audioPlayUrl = "";
    CustomPlayerLiveListener customPlayerLiveListener;
    boolean showBufferring;
    private boolean playerInView;

    @SuppressLint("StaticFieldLeak")
    static SimpleExoPlayer player;

    private boolean isInPIPMode;


    /* Get Cue Out trigger position */

    final int getCueOutPos(HlsMediaPlaylist mediaPlaylist) {
        // Splitting the tag list's string form on "#EXTINF" gives one chunk per segment, plus
        // chunk 0 for the text before the first segment. The index of the first chunk holding
        // "CUE-OUT" is returned, or -1 if none does.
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
        // Same chunking as getCueOutPos. Returns the first chunk holding "CUE-IN", or -1. Only the
        // first match counts, even if later segments carry the tag again.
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
     * With a callback registered, the error is routed to onSeekBackward; otherwise it is only
     * printed.
     */
    private void setErrorCallBack(Exception e) {
        if (getExoPlayerCallBack() != null) {
            getExoPlayerCallBack().onSeekBackward();
        } else {
            e.printStackTrace();
        }
    }

    public interface CustomPlayerLiveListener {
        void notifyPlay();

        void notifyPause();

        void isAdPlayingCallback(Boolean isAdPlaying);

        void showOverlay(boolean isHostedView);

        void hideOverlay(boolean isHostedView);

        void contentStart();

        void videoLiveWatchDuration(int totalDuration);

        void getLiveUrl(String token);

        void onLandScape();

        void onPortrait();

        void isAdStart(boolean isAdStart);

        void isAdEnd(boolean isAdEnd);

        void isAdSkip(boolean isAdSkip);

        void adError();

    }


    /* Polling url and response */

    final void doHttpCallToPollingUrl(SimpleExoPlayer player, String streamId, RequestQueue requestQueue) {
        try {
            // Polling fetches the polling URL and passes its response on. SCTE-35 only sets a
            // flag, because its triggers come from the stream tags. If the mode names both,
            // polling wins.
            if (getAllStreamParameters(streamId).getEnableMidrollVia().contains("polling")) {
                isSCTEStared = false;
                final StringRequest pollingURl = new StringRequest(Request.Method.GET,
                        getAllStreamParameters(streamId).getPollingUrl(),
                        response -> onPollingResponse(player, streamId, response),
                        error -> Log.e(TAG, "Error while reading Polling API url."));
                requestQueue.add(pollingURl);
            } else if (getAllStreamParameters(streamId).getEnableMidrollVia().contains("scte35")) {
                isSCTEStared = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "doHttpCallToPollingUrl: " + e);
        }
    }


    final void processResponse(String message, SimpleExoPlayer player, String streamI) {

        /* Polling and SCTE35 tags response setup middle roll ads Trigger */

        Log.i("getEnableMidRollVia", getAllStreamParameters(streamI).getEnableMidrollVia() + "" + message.trim());
        // A break starts only when none is running, the stream's midroll mode contains "polling",
        // the trimmed message is exactly "s=ad_s", and playback is neither paused nor in
        // picture-in-picture. The midrollStarted guard stops repeated trigger messages from
        // restarting a break in progress.
        if ((!midrollStarted && getAllStreamParameters(streamI).getEnableMidrollVia().contains("polling")
                && message.trim().equals("s=ad_s")) && (!isPause && (!isInPIPMode))) {
            Log.e(TAG, "Start midroll ads" + message);
            midrollStarted = true;
            isLivePlaying = false;
            midAdIndex = 0;
            noOfAds = 0;

            startMidroll(player, streamI);
        } else if ((!midrollStarted && getAllStreamParameters(streamI).getEnableMidrollVia().contains("scte35")
                && message.trim().equals("ad_scte")) && (!isPause && (!isInPIPMode))) {
            Log.e(TAG, "Start midroll ads" + message);
            midrollStarted = true;
            isSCTEShowing = true;
            isLivePlaying = false;
            midAdIndex = 0;
            noOfAds = 0;

            startMidroll(player, streamI);
        } else if ((!midrollStarted && getAllStreamParameters(streamI).getEnableMidrollVia().contains("id3")
                && message.trim().equals("ad_id3")) && (!isPause && (!isInPIPMode))) {
            Log.e(TAG, "Start midroll ads" + message);
            midrollStarted = true;
            isLivePlaying = false;
            midAdIndex = 0;
            noOfAds = 0;
            startMidroll(player, streamI);
        } else if ((message.trim().equals("s=ad_e")) && (!isPause)) {
            midrollStarted = false;
            isSCTEShowing = false;
            if (!isLivePlaying) {
                player.pause();
                player.setPlayWhenReady(false);
                if (getAllStreamParameters(streamI) != null) {
                    showMidrollLoadingMessage(playerView, context, getAllStreamParameters(streamI).getMidrollResumingMessage());
                    // Setting the count to the maximum makes any later playNext call resume
                    // content instead of chaining another ad.
                    noOfAds = getAllStreamParameters(streamI).getMaxMidrollAds();
                }

                /* IMA Ad Loader release */
                if (adsLoader != null) {
                    adsLoader.release();
                    adsLoader = null;
                }
                Log.d(TAG, "Resuming content");
                hideMidrollLoading();
                isLivePlaying = true;
                player.play();
                player.setPlayWhenReady(true);


                // For VMAP the ad break is discarded in the ads manager. The non-VMAP path resumes
                // the live item itself.
                if (getAllStreamParameters(streamI) != null && getAllStreamParameters(streamI).getIsVmap()) {
                    if (imaAdsManager != null) {
                        imaAdsManager.discardAdBreak();
                    }
                    isLivePlayEventPassed = false;
                } else {
                    resumeContent(streamI);
                    isLivePlaying = true;
                }
            }
        }
    }


    /* Init Start midroll re-trigger Polling and SCTE35 based */

    private void startMidroll(SimpleExoPlayer player, String streamId) {
        try {
            // Content is paused and stopped before the ad media item is set. Otherwise live audio
            // and the ad would play together.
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
            // check, midAdIndex already points at the following tag in the list.
            preFetchMidroll(player, streamId);
            if (getAllStreamParameters(streamId) != null && ((!getAllStreamParameters(streamId).getIsVmap()))) {
                if (getAllStreamParameters(streamId).getMidrollAdtag().get(midAdIndex).isEmpty()) {
                    if (getAllStreamParameters(streamId) != null) {
                        showMidrollLoadingMessage(playerView, context, getAllStreamParameters(streamId).getMidrollResumingMessage());
                    }
                    resumeContent(streamId);
                    return;
                }
            }
            // If preFetchMidroll could not build an ad item, for example when context is null,
            // only the loading message is cleared and the player stays stopped.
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
                        // Round-robin over the midroll tags. With 3 tags and index 2, the next
                        // index is (2+1)%3 = 0. An empty tag list makes get(0) throw, and the
                        // catch below swallows it, so no new item is built.
                        midAdIndex = ++midAdIndex % getAllStreamParameters(streamId).getMidrollAdtag().size();
                    }
                }
                // The previous loader is released first so that only one loader is ever bound to
                // the player.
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
                            playNext(player, streamId);
                        })
                        .setAdEventListener(adEvent -> {
                            // Progress events fire continuously during an ad, so they are left out
                            // of the log.
                            if (!adEvent.getType().toString().contains("AD_PROGRESS")) {
                                Log.d(TAG, "Midroll AdEvent: " + adEvent.getType().toString());
                            }

                            switch (adEvent.getType()) {
                                // A LOG event is treated as an ad failure: the ad is stopped and
                                // the break moves on as if the ad had ended.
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

                                        // The loading text view is removed only when a loading
                                        // message is configured, since showMidrollLoadingMessage
                                        // is given that message.
                                        if (getAllStreamParameters(streamId) != null && !getAllStreamParameters(streamId).getMidrollLoadingMessage().isEmpty()) {
                                            ((ViewGroup) playerView).removeView(midrollLoadingTextView);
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
                                        // A click cancels the watch-duration handler, so the count
                                        // is restarted once the clicked ad completes.
                                        if (isMidRolAdClicked) {
                                            isMidRolAdClicked = false;
                                            incrementTotalLiveWatchDuration(channelId);
                                        }
                                        // Non-VMAP ads each get a fresh media item, so the player
                                        // is stopped between them. VMAP ads share one item and
                                        // keep playing.
                                        if (!getAllStreamParameters(streamId).getIsVmap()) {
                                            stopPlayer(player);
                                        }
                                        if (progressBar != null && getAllStreamParameters(streamId) != null && getAllStreamParameters(streamId).getIsVmap()) {
                                            hideLoader();
                                            showBufferring = false;
                                        }

                                        // Between non-VMAP ads the loading message is shown again
                                        // until the next ad's STARTED event clears it.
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
                                        // Cancels the pending watch-duration callbacks.
                                        // handlerTotalLive must already exist; if it is null, the
                                        // catch below absorbs the failure.
                                        handlerTotalLive.removeCallbacksAndMessages(null);
                                        Log.d(TAG, "CLICKED");
                                        AnalyticsManager.getInstance().trackEvent(streamId + " - LIVE", "adClick", "", 1);
                                        if (player != null) {
                                            player.setPlayWhenReady(false);
                                        }
                                        // Picture-in-picture stays off after an ad click.
                                        disablePip = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case SKIPPED:
                                    try {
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
                // The live token URL is kept so that the same stream can be resumed after the
                // break.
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
        try {
            // Failed and finished ads count alike. With a maximum of 3, counts 1 and 2 request
            // another ad and count 3 resumes content.
            noOfAds++;
            if (getAllStreamParameters(streamId) != null && !getAllStreamParameters(streamId).getIsVmap()) {
                // Only non-VMAP breaks chain ads here. A VMAP break is one request, so it ends
                // after a single pass.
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
            // Reached on every path except chaining another ad, so the break always ends in
            // resumeContent.
            resumeContent(streamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only. The player keeps its media item and can be prepared again.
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

    private void resumePlayer(ExoPlayer player) {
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
        // Returns null for an unknown stream id or a failed lookup, so callers check for null
        // before use.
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
        // On 2G both preroll and midroll tags are disabled; on 3G only midroll tags are. The flag
        // is set on the shared channel model, so it holds for every later use of that stream.
        try {
            // A null networkType throws here and is caught below, leaving the ad settings
            // unchanged.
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
        Log.d(TAG, "inside handlePlayerEventListener");
        // The listener keeps a reference to this manager and to the player view for as long as it
        // stays attached to the player.
        player.addListener(new PlayerEventListener3(this, streamId, player, playerView, contex));
    }


    /* Update playback logo from json */

    final void updateplaybackLogo() {
        try{
            // The logo is drawn only when it is enabled, its URL is non-empty and parts has
            // exactly 8 entries. A number field that does not parse throws NumberFormatException,
            // which the catch below absorbs.
            if (enablelogobugLive && (!logobugUrl.isEmpty()) && parts.length == 8) {
                // The logo is hidden while an ad plays and shown again on the next call made
                // during content.
                if (player.isPlayingAd()) {
                    logoOverlay.setVisibility(View.GONE);
                } else {
                    logoOverlay.setVisibility(View.VISIBLE);
                    Glide.with(context).load(logobugUrl).into(logoOverlay);  // Call Glide libraries
                    logoOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Integer.parseInt(logo_Width), Integer.parseInt(logo_Height));  // logo width and height
                    // The four checks run in order, so a later match replaces an earlier gravity.
                    // If none match, the default gravity of the layout params stays.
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
                    // Margins are in pixels, in the order left, top, right, bottom.
                    layoutParams.setMargins(Integer.parseInt(margin_Left),
                            Integer.parseInt(margin_Top),
                            Integer.parseInt(margin_Right),
                            Integer.parseInt(margin_Bottom));
                    logoOverlay.setLayoutParams(layoutParams);
                    ((ViewGroup) playerView).addView(logoOverlay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
