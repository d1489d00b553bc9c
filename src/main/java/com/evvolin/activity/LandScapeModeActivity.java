/*
 * Plays one stream full screen in landscape, using the URL and channel name from the launching
 * intent, with an ExoPlayer whose track selector is kept in a field so the quality dialog can
 * change it later. onCreate builds the player and starts playback, then initFullScreenButton wires
 * the custom controller for live viewing. The quality and audio icons show only when the channel
 * looked up by name in EvvolinConstants.newChannelMap enables them. The back key and the
 * fullscreen-exit frame both stop the player, set RecyclePlayerActivity.isStarted to true and
 * finish.
 */
package com.evvolin.activity;

import app.listeners.PauseClickListener;
import app.listeners.PlayClickListener;
import app.trackselection.LegacyTrackSelectionDialog;

import analytics.AnalyticsManager;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.model.ChannelModel;

public class LandScapeModeActivity extends AppCompatActivity{

    public ExoPlayer player = null;
    public StyledPlayerView playerView;
    public String streamUrl;
    public String channelName;
    public ImageView videoPlayerIcon;
    public ImageView audioPlayerIcon;
    public ImageView streamQualityIcon;
    public TextView liveButton;
    public FrameLayout fullScreenFrame;
    public DefaultTrackSelector trackSelector;
    public DefaultTrackSelector.Parameters trackSelectionParameters;
    public boolean dialogShowing;

    /**
     * Returns null when the name has no entry and also when the lookup throws, so callers treat
     * null as "hide the optional icons".
     */
    public static ChannelModel getChannel(String channelName) {
        try {
            return EvvolinConstants.newChannelMap.get(channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_scap_mode);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerView = findViewById(R.id.vid_player_view);

        // The cast requires the player view's parent to be a FrameLayout; any other parent throws
        // here, before the player exists.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)playerView.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        playerView.setLayoutParams(params);

        streamUrl = getIntent().getStringExtra("URL");
        // channelName is used only for the channel lookup and as an analytics label.
        channelName = getIntent().getStringExtra("channelName");
        // Default parameters are applied to the same selector that is passed to the player
        // builder, so changes the dialog makes on this selector affect playback.
        trackSelectionParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).build();
        trackSelector = new DefaultTrackSelector(/* context= */ this);
        trackSelector.setParameters(trackSelectionParameters);
        player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);

        MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(streamUrl)).build();
        player.setMediaItem(mediaItem);

        // prepare runs after setMediaItem so there is something to load, and playWhenReady plus
        // play start output as soon as buffering allows.
        player.prepare();
        player.setPlayWhenReady(true);
        player.play();

        // The controller is wired only after setPlayer, once the player view holds the custom
        // controller views.
        initFullScreenButton();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // No onResume is overridden, so after the activity comes back playback stays paused until
        // the play button is used.
        player.pause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        playerView.onPause();
        player.stop();
        // Sets the shared static flag before finishing; the fullscreen-exit handler repeats these
        // steps, so both exits leave the same state.
        RecyclePlayerActivity.isStarted = true;
        finish();
    }

    public final void initFullScreenButton() {
        // A missing view throws and is caught at the end, logged with the channel name, so
        // listeners after the failing view stay unset.
        try {
            RelativeLayout controllerView = playerView.findViewById(R.id.custom_controller);
            ImageButton playButton = controllerView.findViewById(R.id.exo_play);
            ImageButton pauseButton = controllerView.findViewById(R.id.exo_pause);
            ImageView fullScreenIcon = controllerView.findViewById(R.id.exo_fullscreen_icon);
            // The exit icon is shown because this screen is already full screen and tapping its
            // frame leaves it.
            fullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_evvolin_fullscreen_exit));
            liveButton = controllerView.findViewById(R.id.live_button);
            liveButton.setVisibility(View.VISIBLE);
            // Play starts hidden because onCreate already started playback; both click listeners
            // receive both buttons.
            playButton.setVisibility(View.GONE);
            controllerView.setBackgroundColor(Color.parseColor("#66000000"));
            // The controller hides after 3000 ms, and touching the player does not hide it.
            playerView.setControllerShowTimeoutMs(3000);
            playerView.setControllerHideOnTouch(false);
            controllerView.setElevation(48f);

            streamQualityIcon = controllerView.findViewById(R.id.stream_quality_icon);
            // Three cases: no channel or settings disabled hide the quality icon, only enabled
            // settings show it.
            if(getChannel(channelName) == null){
                streamQualityIcon.setVisibility(View.GONE);
            } else if(getChannel(channelName).getEnableSettings()){
                streamQualityIcon.setVisibility(View.VISIBLE);
            } else {
                streamQualityIcon.setVisibility(View.GONE);
            }
            audioPlayerIcon = controllerView.findViewById(R.id.audio_player_icon);
            videoPlayerIcon  = controllerView.findViewById(R.id.video_player_icon);
            TextView durationView = controllerView.findViewById(R.id.exo_duration);
            DefaultTimeBar progressBar = controllerView.findViewById(R.id.exo_progress);
            TextView positionView = controllerView.findViewById(R.id.exo_position);
            fullScreenFrame = controllerView.findViewById(R.id.exo_fullscreen_frameLayout);
            liveButton.setOnClickListener(this::onLiveButtonClick);

            playButton.setOnClickListener(new PlayClickListener(this, pauseButton, playButton));

            pauseButton.setOnClickListener(new PauseClickListener(this, pauseButton, playButton));

            // Seek controls are hidden for live playback; INVISIBLE keeps the progress bar's
            // layout space, unlike GONE.
            durationView.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            positionView.setVisibility(View.GONE);

            streamQualityIcon.setOnClickListener(view -> showTrackSelectionDialog());
            if(getChannel(channelName) == null){
                audioPlayerIcon.setVisibility(View.GONE);
            } else if(getChannel(channelName).getAudioOnPlayer()){
                audioPlayerIcon.setVisibility(View.VISIBLE);
            } else {
                audioPlayerIcon.setVisibility(View.GONE);
            }
            // These icons only record analytics events, labelled for example "News - LIVE" with a
            // count of 1; nothing here switches playback mode.
            audioPlayerIcon.setOnClickListener(view ->
                    AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", "videoToAudioPlay", "", 1L));

            videoPlayerIcon.setOnClickListener(view ->
                    AnalyticsManager.getInstance().trackEvent(channelName + " - LIVE", "audioToVideoPlay", "", 1L));
            // Same exit steps as onBackPressed but without calling super.onBackPressed.
            fullScreenFrame.setOnClickListener(view -> {
                playerView.onPause();
                player.stop();
                RecyclePlayerActivity.isStarted = true;
                finish();
            });


        } catch (Exception e) {
            AnalyticsManager.getInstance().logEvent(channelName, "initFullScreenButton", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public final void showTrackSelectionDialog() {
        try {
            // The flag blocks a second dialog on repeated taps and is cleared only by the dismiss
            // listener; when the selector reports no video track the tap does nothing.
            if (!dialogShowing) {
                if (LegacyTrackSelectionDialog.hasVideoTrack(trackSelector)) {
                    dialogShowing = true;
                    LegacyTrackSelectionDialog dialog =
                            LegacyTrackSelectionDialog.newInstance(trackSelector,  new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;
                                }
                            });
                    dialog.show(getSupportFragmentManager(), /* tag= */ null);

                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }

    }

    // Jumps back to the live edge when playback is more than 30 seconds behind it.
    public final void onLiveButtonClick(View v) {
        ExoPlayer exoPlayer =  this.player;
        if (exoPlayer == null) {
            return;
        }
        // Both values are cut to whole seconds; a duration of 120500 ms and a position of 85000 ms
        // give 120 - 85 = 35, which is over 30, so the player seeks, while a gap of exactly 30
        // does nothing.
        long duration = exoPlayer.getDuration()/1000;
        long currentPosition = exoPlayer.getCurrentPosition()/1000;
        long diff = duration - currentPosition;
        if(diff > 30){
            // seekToDefaultPosition moves to the window's default position, and the button is
            // restyled with the red circle and white text; nothing in this code restyles it back.
            this.player.seekToDefaultPosition();
            liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle, 0, 0, 0);
            liveButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
}
