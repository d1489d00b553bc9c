package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.mediarouter.media.MediaRouter;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.evvolin.constants.EvvolinConstants;

public class PlayerManager implements SessionAvailabilityListener {
    static final String TAG;

    /**
     * The player is static, so every PlayerManager shares one ExoPlayer; releasing or nulling it
     * from any instance affects all of them.
     */
    static SimpleExoPlayer player;
    public static CastPlayer castPlayer;
    private ImaAdsLoader adsLoader;
    private DataSource.Factory dataSourceFactory;
    private RelativeLayout controlView;
    AudioManager audioManager;
    ProgressBar progressBar;
    private TextView dynamicTextView = null, midrollLoadingTextView = null;
    private ImageView gifImageView;
    AudioLivePlayerManager audioPlayerManager = null;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    Context context;
    PlayerView playerView;
    boolean isLivePlaying = true, showBufferring, isInternetAvailable, isRetry, playerIsPaused;
    private boolean initCalled, playerInView;
    private boolean initPlayerManagerCalled;
    private long playerDuration;
    Boolean isLivePlayEventPassed;

    private boolean isPlayerTimeOut;
    boolean prerollStarted = false, midrollStarted = false, pollingStarted = false;
    Handler pollhandler;
    CastContext mCastContext;
    private MediaSessionCompat mediaSession;
    String audioPlayUrl = "", channelId;
    private DefaultTrackSelector.ParametersBuilder builder;

    private MediaRouter mediaRouter;
    private final MediaRouter.Callback mediaRouterCallback;

    final void resumeContent(String channelId) {
        Log.i(TAG, "inside resumeContent");
        try {
            if (getAllStreamParameters(channelId) != null) {

                if (context != null) {
                    // Once the player is marked released, no new player is built; only the midroll
                    // loading text is removed.
                    if (EvvolinConstants.isPlayerReleased) {
                        hideMidrollLoading();
                        return;
                    }
                    prerollStarted = false;
                    // An existing player is reused. A new one is built only when none exists, and
                    // the track selector and data source factory must be ready before the builder
                    // reads them.
                    if (player == null) {

                        resetTrackSelector();
                        resetDataSourceFactory();
                        // The provider returns whatever adsLoader holds when the source asks for
                        // it, so replacing the field later changes which loader is used.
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
                    // audioPlayUrl holds the same token URL as the video item.
                    audioPlayUrl = getAllStreamParameters(channelId).getLivetvTokenUrl();
                    MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(getAllStreamParameters(channelId).getLivetvTokenUrl())).build();
                    // A failed prepare is only logged, and the view setup below still runs.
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
                        // Duration is cleared for the newly prepared item.
                        playerDuration = 0;

                        playerView.setUseController(true);
                        playerView.showController();
                        player.setPlayWhenReady(true);
                        isLivePlaying = true;
                        isLivePlayEventPassed = false;
                        hideLoader();
                        showBufferring = false;
                        // Playback is started and then paused straight away, so a user pause made
                        // before the resume still wins.
                        if (playerIsPaused) {
                            pausePlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the method returns before hideMidrollLoading, so the midroll
                        // loading text stays visible.
                        return;
                    }
                }
            }
            // Also runs when there are no stream parameters or no context, so the loading text
            // never outlives this call on those paths.
            hideMidrollLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like resumeContent, but shows the progress bar and starts midroll polling, because content
     * starts without the preroll.
     */
    final void resumeAfterPreRollFail(Context context, String channelId) {
        Log.d(TAG, "inside resumeAfterPreRollFail");
        try {
            // The bar exists only if showLoading ran earlier; showBufferring mirrors its
            // visibility.
            if (progressBar != null) {
                Log.d(TAG, "inside resumeAfterPreRollFail progressBar");
                progressBar.setVisibility(View.VISIBLE);
                showBufferring = true;
            }
            if (getAllStreamParameters(channelId) != null) {

                // The null check and the player builder use the context parameter, while
                // resetTrackSelector and resetDataSourceFactory read the context field, so both
                // need to be set.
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
                            // The pollingStarted guard keeps a second poll loop from being
                            // scheduled. Polling is also skipped while paused or when midroll ad
                            // tags are disabled.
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
        // Builds the factory only once; later calls keep the existing instance. The user agent
        // carries the host app's package name.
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
        // Always replaces the selector and builder with default parameters, so any earlier track
        // restrictions are lost.
        try {
            if (context != null) {
                builder = new DefaultTrackSelector.ParametersBuilder(context);
                trackSelectorParameters = builder.build();

                DefaultTrackSelector trackSelector1 = new DefaultTrackSelector(context);
                trackSelector = trackSelector1;
                trackSelector1.setParameters(trackSelectorParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to reset player with its instance
     */
    private void resetOnCasting() {
        // Tears down local playback before casting. Polling stops first, so no queued poll runs
        // against the released player.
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
                audioManager = null;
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
        // Same teardown as resetOnCasting, except the player is released without stop() first.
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
                audioManager = null;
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
     * The router callback is removed before release, so no route change reaches a released cast
     * player. endCurrentSession(true) also stops casting on the receiver. Fields are cleared only
     * when a cast player existed.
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
        // removeCallbacksAndMessages(null) drops every pending runnable and message on
        // pollhandler, not just the poll. Nothing is removed while pollingStarted is false.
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
    private void showErrorInPip(Context context, PlayerView playerView, String streamKey) {
        // Adds a new TextView on every call, so repeated errors stack overlays. Polling stops
        // because no stream is playing.
        Log.d(TAG, "inside showErrorInPip");
        hideLoader();
        showBufferring = false;

        TextView dynamicTextViewInner = new TextView(context);
        dynamicTextViewInner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dynamicTextViewInner.setPadding(4, 4, 4, 4);
        dynamicTextViewInner.setBackgroundColor(Color.BLACK);
        dynamicTextViewInner.setTextColor(Color.WHITE);
        dynamicTextViewInner.setGravity(Gravity.CENTER);
        dynamicTextViewInner.setText(streamKey);
        stopPolling();
        playerView.addView(dynamicTextViewInner);

    }

    /**
     * private helper functions
     */
    private void showMidrollLoadingMessage(PlayerView playerView, Context context, String message) {
        try {
            Log.d(TAG, "inside showMidrollLoading.");
            // A null or empty message leaves the screen unchanged.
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
                    // A view can have only one parent, so a reused view is detached before being
                    // added again; otherwise addView would throw IllegalStateException.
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
     * The view is nulled so the next show builds a fresh one.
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
        // The bar is created once inside a RelativeLayout so CENTER_IN_PARENT can centre it at
        // 144x144 px. Later calls only make it visible again.
        Log.d(TAG, "inside showLoading");
        try {
            if (progressBar == null) {
                RelativeLayout rl = new RelativeLayout(context);
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The elevation draws the spinner above the video surface and its siblings.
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

    /**
     * Uses GONE, so the bar takes no layout space, and showBufferring is left as is; callers clear
     * it themselves.
     */
    final void hideLoader() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * errorMessage must not be null. Null throws inside the outer try, which skips the text, the
     * retry listener and stopPolling. An empty string selects a stream-configured or built-in
     * message based on isInternetAvailable.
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
                // Each call replaces the click listener. Retry works only with a network: it
                // releases everything, re-initialises, then fetches a token URL or resumes
                // directly.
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
                                    // On a timeout the error is shown again with a TYPE_SOURCE
                                    // suffix before the player is rebuilt.
                                    if (isPlayerTimeOut) {
                                        showError(context, playerView, channelId, getAllStreamParameters(channelId).getPlayerErrorMessage() + "\n(TYPE_SOURCE)");
                                    }
                                    releaseInternally();
                                    initPlayerManagerCalled = false;
                                    initPlayerManager(playerView, context, channelId);
                                    if (!getAllStreamParameters(channelId).getEnableWebView()) {
                                        if (getAllStreamParameters(channelId).getTokenAuthEnabled()) {
                                            getLiveTvUrlUsingToken(context, playerView, channelId, false, true);
                                        } else {
                                            // Resumes with the channelId field, not the channelId
                                            // captured by this listener, so the two can point at
                                            // different channels.
                                            resumeContent(this.channelId);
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
        // The context must be an Activity because it is cast to one. Status false still creates
        // and adds the view the first time, then hides it.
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
                // Margins are set on the params object already attached to the view. controlView
                // must be laid out: a 120 px height gives a 104 px bottom margin.
                layoutParams.setMargins(0, topMargin, 0, controlView.getHeight() - 16);
                gifImageView.setPadding(0, 0, 0, 16);
                gifImageView.setBackgroundColor(Color.BLACK);

                gifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                gifImageView.setBackgroundColor(Color.BLACK);
                playerView.addView(gifImageView);
                // The drawable is resolved by name at runtime; getIdentifier returns 0 when it
                // does not exist.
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

}
