/*
 * Plays a channel's live audio stream through one static ExoPlayer attached to a PlayerView, with
 * overlay views for a loading spinner, errors and an audio-only placeholder. The constructor
 * builds the spinner and subscribes to network changes. It starts the player at once if channel
 * config is already read and has a live audio URL; otherwise it asks ChannelConfigLoader to read
 * the config and continues in onConfigLoaded. initializePlayer, guarded by the initialized flag,
 * builds the player, IMA ads loader, media session, notification, broadcast receiver and a delayed
 * focus poller. releasePlayer releases the session, audio focus, player and receiver. A lost
 * connection releases the player and shows the error view, and a regained one calls
 * initializePlayer again.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.MobileAds;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.notification.OnClearFromRecentService;
import com.evvolin.networkcheck.EvvolinNetworkManager;

import app.notification.MediaNotificationBuilder;

public final class AudioLivePlayerManager {
    public static final String TAG = AudioLivePlayerManager.class.getSimpleName() + "PD--";
    /**
     * Static, so every instance shares one player. initializePlayer releases any existing one
     * before building its own, and releasePlayer sets it back to null.
     */
    public static SimpleExoPlayer exoPlayer;

    public static boolean audioOnlyActive = false;


    public final Context context;


    public MediaSessionCompat mediaSession;
    public NotificationManager notificationManager;
    public AudioManager audioManager;
    public OnAudioFocusChangeListener focusListener;

    /**
     * Set true by initializePlayer only when the new player will play once ready, and reset to
     * false by releasePlayer.
     */
    public static boolean playing = false;

    /**
     * Built only by the constructor, and only when showProgress is true. showError and
     * releasePlayer hide it.
     */
    public ProgressBar progressBar;

    public final PlayerView playerView;
    public final String channelId;
    /**
     * Also decides whether initializePlayer shows the audio-only placeholder, and lets a reconnect
     * reinitialize even while PlayerManager reports a video playing.
     */
    public final Boolean showProgress;
    public MediaRouteButton castButton;
    public DefaultDataSourceFactory dataSourceFactory;
    /**
     * The ads loader provider lambda reads this field each time it is called, not when the factory
     * is built, so it returns the loader assigned after the player exists.
     */
    public ImaAdsLoader adsLoader;
    public ImageView audioOnlyImage;
    public TextView errorView;
    public TextView audioOnlyLabel;

    public MediaItem mediaItem;
    /**
     * initialized makes repeat calls to initializePlayer return early. playWhenReady is set true
     * in the constructor and passed to the player after prepare.
     */
    public boolean initialized, playWhenReady;


    /**
     * When non-empty, this overrides the live audio URL from the channel config in
     * initializePlayer.
     */
    public final String audioUrl;
    /**
     * Starts true, so the reconnect branch of onNetworkChanged runs only after a disconnect has
     * cleared it. showError also uses it to choose between the player and network messages.
     */
    public boolean networkAvailable = true;


    /**
     * Registered for "LiveTV_Audio" broadcasts at the end of initializePlayer and unregistered in
     * releasePlayer.
     */
    public final PlaybackActionReceiver receiver = new PlaybackActionReceiver(this);


    public AudioLivePlayerManager(Context context, PlayerView videoView, String channelId, Boolean showProgress, String audioUrl) {
        this.context = context;
        this.playerView = videoView;
        this.channelId = channelId;
        this.showProgress = showProgress;
        this.audioUrl = audioUrl;
        initialized = false;
        playWhenReady = true;

        // The spinner sits in its own RelativeLayout so it can be centred in the player view at
        // 120 by 120 pixels.
        if (showProgress && context != null)
            try {

                if (progressBar == null) {
                    RelativeLayout rl = new RelativeLayout(context);
                    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        progressBar.setElevation(32);
                    }
                    // Tints the spinning drawable grey by multiplying its colours.
                    progressBar.getIndeterminateDrawable().setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
                    progressBar.setPadding(4, 4, 4, 4);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(120, 120);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rl.addView(progressBar, params);
                    playerView.addView(rl);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        // The immediate start needs a channel entry with a non-empty live audio URL in the config
        // map; the audioUrl argument plays no part in this check.
        if (EvvolinConstants.isConfigReadingCompleted) {


            LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager from else.");
            if (EvvolinConstants.newChannelMap.get(this.channelId) != null && EvvolinConstants.newChannelMap.get(this.channelId).getLivetvAudioUrl() != null && !EvvolinConstants.newChannelMap.get(this.channelId).getLivetvAudioUrl().isEmpty()) {

                initFullScreenButton();

                initializePlayer();

            }


        } else {
            // configCallback holds a single callback, and the last assignment wins. onNetworkChanged
            // also overwrites it.
            ChannelConfigLoader.readConfig(this.context, this.channelId);
            ChannelConfigLoader.configCallback = this::onConfigLoaded;
        }


        // The lambda captures the constructor's showProgress argument, so every network event for
        // this instance is judged with that value.
        EvvolinNetworkManager.from(this.context)
                .monitor((connectionType, isConnected, stateChanged) -> onNetworkChanged(showProgress, connectionType, isConnected, stateChanged));
    }

    /**
     * Shows the cast button and keeps the controller from hiding on touch. Hides the fullscreen
     * and audio-player icons and the duration, time bar and position views. If the layout lacks
     * any of these ids, the NullPointerException is caught and the steps after it are skipped.
     */
    public final void initFullScreenButton() {

        try {


            /// Access the controller layout and adjust its controls...
            RelativeLayout controlView = this.playerView.findViewById(R.id.custom_controller);

            Log.d(TAG, "inside initFullScreenButton - 1 controlView: " + controlView);

            ImageView fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            castButton = controlView.findViewById(R.id.exo_cast_icon);
            ImageView audioPlayer = controlView.findViewById(R.id.audio_player_icon);


            castButton.setVisibility(View.VISIBLE);
            fullscreenIcon.setVisibility(View.GONE);
            audioPlayer.setVisibility(View.GONE);

            controlView.setBackgroundColor(Color.BLACK);
            playerView.setControllerHideOnTouch(false);

            TextView durationView = controlView.findViewById(R.id.exo_duration);
            DefaultTimeBar timeBar = controlView.findViewById(R.id.exo_progress);
            TextView positionView = controlView.findViewById(R.id.exo_position);

            durationView.setVisibility(View.INVISIBLE);
            timeBar.setVisibility(View.INVISIBLE);
            positionView.setVisibility(View.INVISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a full-size black error overlay on the first call and only makes it visible on later
     * calls. Its text comes from the channel config, or a fixed fallback when the channel has no
     * entry.
     */
    public final void showError(Context context, PlayerView playerView) {

        Log.d(TAG, "inside showError");

        try {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            if (errorView == null) {
                errorView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                errorView.setLayoutParams(params);
                errorView.setPadding(4, 4, 4, 4);
                errorView.setBackgroundColor(Color.BLACK);
                errorView.setTextColor(Color.WHITE);
                errorView.setGravity(Gravity.CENTER);

                playerView.addView(errorView);

            } else
                errorView.setVisibility(View.VISIBLE);


            if (EvvolinConstants.newChannelMap.get(this.channelId) != null) {

                if (networkAvailable) {

                    errorView.setText(EvvolinConstants.newChannelMap.get(this.channelId).getPlayerErrorMessage());
                    // Tapping retries. releasePlayer runs first and clears initialized when a
                    // player exists, so initializePlayer is not stopped by its guard.
                    errorView.setOnClickListener(v -> {

                        try {
                            errorView.setVisibility(View.GONE);
                            if (progressBar != null)
                                progressBar.setVisibility(View.VISIBLE);

                            releasePlayer();
                            initializePlayer();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    });
                } else
                    errorView.setText(EvvolinConstants.newChannelMap.get(this.channelId).getNetworkErrorMessage());


            } else
                errorView.setText("Some error occurs!! Please try again");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the image and its label on the first call and only makes them visible afterwards. A
     * disconnect in onNetworkChanged removes and nulls both, so the next call builds them again.
     */
    public final void showAudioOnlyPlaceholder() {

        Log.e("showGif", "showGif");
        try {
            if (context == null || playerView == null)
                return;

            if (audioOnlyImage == null) {

                audioOnlyImage = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                audioOnlyImage.setLayoutParams(params);
                params.gravity = Gravity.CENTER;
                audioOnlyImage.setPadding(0, 128, 0, 128);
                audioOnlyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                audioOnlyImage.setBackgroundColor(Color.BLACK);

                playerView.addView(audioOnlyImage);


                // The drawable is looked up by resource name at runtime and loaded into the image
                // with Glide.
                Glide.with(context).load(context.getResources().getIdentifier("ic_evvolin_audio_only", "drawable", context.getPackageName())).into(audioOnlyImage);


                audioOnlyLabel = new TextView(context);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 72);

                audioOnlyLabel.setLayoutParams(labelParams);
                audioOnlyLabel.setPadding(4, 4, 4, 4);
                audioOnlyLabel.setBackgroundColor(Color.BLACK);
                audioOnlyLabel.setTextColor(Color.WHITE);
                audioOnlyLabel.setGravity(Gravity.CENTER);
                audioOnlyLabel.setText("Audio Only LiveTV Mode");

                playerView.addView(audioOnlyLabel);

            } else {
                audioOnlyImage.setVisibility(View.VISIBLE);
                audioOnlyLabel.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Pauses during a call, a communication session or a ringtone, then still requests transient
     * exclusive focus. Each call registers the same AudioLiveFocusListener, the one releasePlayer
     * abandons.
     */
    public final void requestAudioFocus(Context context) {

        try {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) return;
            int mode = audioManager.getMode();
            if (AudioManager.MODE_IN_CALL == mode) {
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
            } else if (AudioManager.MODE_IN_COMMUNICATION == mode) {
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
            } else if (AudioManager.MODE_RINGTONE == mode) {
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
            }

            if (focusListener == null) focusListener = new AudioLiveFocusListener(this);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connected events hide the cast button and error view and show the placeholder image. Only
     * the first connected event after a disconnect starts the player again.
     */
    public final void onNetworkChanged(Boolean showProgress, int connectionType, boolean isConnected, boolean stateChanged) {

        try {
            if (isConnected) {
                if (castButton != null)
                    castButton.setVisibility(MediaRouteButton.GONE);

                if (errorView != null)
                    errorView.setVisibility(View.GONE);

                if (audioOnlyImage != null)
                    audioOnlyImage.setVisibility(View.VISIBLE);


                //onConnectivityChanged
                if (!networkAvailable) {
                    networkAvailable = true;

                    if (!EvvolinConstants.isConfigReadingCompleted) {
                        ChannelConfigLoader.readConfig(context, this.channelId);
                        // Unlike onConfigLoaded, this callback does not check for a live audio URL
                        // before calling initializePlayer.
                        ChannelConfigLoader.configCallback = () -> {
                            try {
                                if (!PlayerManager.isVideoPlaying || showProgress) {
                                    if (castButton != null)
                                        castButton.setVisibility(MediaRouteButton.GONE);

                                    initializePlayer();
                                    Log.d(TAG + "PD", "call onConnectivityChanged after setEvvolinLoadListener.");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        };
                    } else {
                        if (!PlayerManager.isVideoPlaying || showProgress) {
                            if (castButton != null)
                                castButton.setVisibility(MediaRouteButton.GONE);
                            Log.d(TAG + "PD", "call onConnectivityChanged from else.");
                            initializePlayer();
                        }
                    }
                }


            } else {
                // This is set before showError may run below, so a newly built error view gets the
                // network message and no retry listener.
                networkAvailable = false;

                // Releasing first stops playback and clears initialized before the error view
                // appears, which lets the next reconnect build a new player.
                releasePlayer();
                if (castButton != null)
                    castButton.setVisibility(MediaRouteButton.GONE);
                // An existing error view is shown again with whatever text it already had; only a
                // missing one is built through showError.
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                } else
                    showError(context, playerView);


                // Removed and nulled so that showAudioOnlyPlaceholder builds a fresh image and
                // label on reconnect.
                if (audioOnlyImage != null) {
                    audioOnlyImage.setVisibility(View.GONE);
                    playerView.removeView(audioOnlyImage);
                    playerView.removeView(audioOnlyLabel);
                    audioOnlyImage = null;
                    audioOnlyLabel = null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same live audio URL check as the constructor's immediate path, then sets up the
     * controls and the player.
     */
    public final void onConfigLoaded() {

        LogHelper.logTagged(new StringBuilder(), TAG, "PD", "call initPlayerManager after setEvvolinLoadListener.");
        if (EvvolinConstants.newChannelMap.get(this.channelId) != null && EvvolinConstants.newChannelMap.get(this.channelId).getLivetvAudioUrl() != null && !EvvolinConstants.newChannelMap.get(this.channelId).getLivetvAudioUrl().isEmpty()) {

            initFullScreenButton();

            initializePlayer();

        }
    }


    /**
     * The steps before the null check run even when no player exists; in that case it returns
     * there, leaving notifications, the error view and the receiver untouched.
     */
    public final void releasePlayer() {

        try {

            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            if (mediaSession != null)
                mediaSession.release();

            if (audioManager != null)
                audioManager.abandonAudioFocus(focusListener);

            if (exoPlayer == null)
                return;

            exoPlayer.release();
            initialized = false;


            // Cancels every notification this app has posted, not just the audio one. The service
            // is looked up here, as an instance that never built a player may release the shared one.
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

            if (errorView != null)
                errorView.setVisibility(View.GONE);
            exoPlayer = null;
            playing = false;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception in the block above returns here, skipping the receiver unregistration
            // below.
            return;
        }

        /// If the receiver isn't null, unregister...
        try {
            // Android throws IllegalArgumentException when unregistering a receiver that isn't
            // registered; it is caught and logged here.
            if (receiver != null)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "unregisterReceiver: " + e);
        }

    }

    /**
     * Returns without building when the channel has no config entry, the context or view is null,
     * or a player is already initialized.
     */
    public final void initializePlayer() {


        try {
            Log.d(TAG, "initializeExoplayer Audio");

            if (EvvolinConstants.newChannelMap.get(channelId) == null)
                return;

            if (context == null)
                return;
            if (playerView == null)
                return;

            if (initialized)
                return;
            // Set before any build step, so a second call returns at the check above. If a later
            // step throws, the flag is left set.
            initialized = true;

            MobileAds.initialize(context);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer Audio"));

            DefaultTrackSelector.ParametersBuilder parametersBuilder = new DefaultTrackSelector.ParametersBuilder(context);
            DefaultTrackSelector.Parameters params = parametersBuilder.build();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
            trackSelector.setParameters(params);

            // This cast requires the context to be an Activity; any other context throws here, and
            // the outer catch returns before a player is built.
            Intent intent = ((Activity) context).getIntent();
            boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);
            RenderersFactory renderersFactory =
                    com.evvolin.livemidroll.Util.buildRenderersFactory(context, preferExtensionDecoders);

            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory)
                            .setAdsLoaderProvider(adsConfiguration -> adsLoader)
                            .setAdViewProvider(playerView);


            // exoPlayer is static, so this may release a player built by another instance, along
            // with this instance's media session, focus and receiver.
            if (exoPlayer != null) {
                releasePlayer();
            }

            exoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector).build();

            playerView.setPlayer(exoPlayer);


            adsLoader = new ImaAdsLoader.Builder(context)
                    .setAdEventListener(new AdEventHandler(this))
                    .build();
            adsLoader.setPlayer(exoPlayer);


            if (showProgress)
                showAudioOnlyPlaceholder();


            // Example: with audioUrl "" the config's live audio URL is played; with any non-empty
            // audioUrl that URL is played instead.
            mediaItem = !audioUrl.isEmpty() ? new MediaItem.Builder().setUri(Uri.parse(audioUrl)).build() : new MediaItem.Builder().setUri(Uri.parse(EvvolinConstants.newChannelMap.get(channelId).getLivetvAudioUrl())).build();
            exoPlayer.setMediaItem(mediaItem);

            exoPlayer.prepare();

            if (playWhenReady)
                exoPlayer.setPlayWhenReady(true);
            else
                exoPlayer.setPlayWhenReady(false);
            exoPlayer.seekTo(exoPlayer.getContentPosition());


            requestAudioFocus(context);


            // When the channel has no preroll ad tag, this call makes the placeholder views
            // visible again. They were already built above if showProgress is true.
            if (EvvolinConstants.newChannelMap.get(this.channelId).getPrerollAdtag().isEmpty() && showProgress)
                showAudioOnlyPlaceholder();


            // Create a MediaSessionCompat.
            mediaSession = new MediaSessionCompat(context, "com.evvolin.audio");

            new MediaSessionConnector(mediaSession).setPlayer(exoPlayer);
            mediaSession.setActive(true);

            // playing mirrors the player's play-when-ready flag as set a few lines above.
            if (exoPlayer.getPlayWhenReady())
                playing = true;


            // Only the builder's constructor runs here; the object is not kept.
            new MediaNotificationBuilder(context, notificationManager, this.channelId, Boolean.TRUE);


            // Called again after the player is attached, which also makes the cast button visible
            // again.
            initFullScreenButton();

            exoPlayer.addListener(new AudioLivePlayerEventListener(this, context, playerView));


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Kept apart from the build steps so a registration or service-start failure releases the
        // player built above.
        try {
            context.registerReceiver(receiver, new IntentFilter("LiveTV_Audio"));
            context.startService(new Intent(context, OnClearFromRecentService.class));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "registerReceiver: " + e);
            releasePlayer();
        }


        try {
            Handler handler = new Handler();
            // The no-argument Handler uses the calling thread's Looper. The poller first runs
            // after 3000 ms and receives the same handler.
            handler.postDelayed(new AudioLiveFocusPoller(this, handler), 3000L);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
