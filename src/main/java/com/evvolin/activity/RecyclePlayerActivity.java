/*
 * Plays one fixed channel in a RecyclerView whose adapter owns a player manager, and drives that
 * manager from the activity lifecycle. onResume and onPause take one branch when
 * picture-in-picture is unavailable and another when it is available. In the second branch, the
 * static inPipMode flag set in onPictureInPictureModeChanged makes the next onResume skip
 * resuming, and onPause leaves playback running while the window is in picture-in-picture. Back
 * press either hands off to PipModeEnabler, when the channel's entry in
 * EvvolinConstants.newChannelMap enables it, or releases the player and finishes. Configuration
 * and picture-in-picture callbacks resize the adapter's container between screen height,
 * wrap-content and 32% of screen height.
 */
package com.evvolin.activity;

import app.listeners.RecyclePlayerReleaser;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ChannelPlayerAdapter;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.Util;
import com.evvolin.model.ChannelModel;
import com.evvolin.networkcheck.EvvolinNetworkManager;

import app.pip.PipModeEnabler;

import app.notification.MediaNotificationBuilder;

public class RecyclePlayerActivity extends AppCompatActivity {
    public static boolean isStarted = false;
    /**
     * Static, so it outlives this instance. Set true on entering picture-in-picture and cleared
     * only by onResume; while true, onConfigurationChanged leaves the container size alone.
     */
    public static boolean inPipMode = false;
    /**
     * Key for both the adapter and the lookup in EvvolinConstants.newChannelMap.
     */
    public final String CHANNEL_ID = "indiatv";
    public RecyclerView recyclerView;
    /**
     * Created in onCreate; its playerManager can be null, which is why every use below checks it
     * first.
     */
    public ChannelPlayerAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ChannelPlayerAdapter(this,CHANNEL_ID);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.e("PlayerLog", "onResume+ Live");
        try {
            // True only when a manager exists and picture-in-picture is not fully available: the
            // manager reports it unsupported, the device lacks the feature, or the API level is
            // below 24. For example, an API 23 device always takes this branch and resumes
            // directly.
            if (adapter.playerManager!=null&& !(adapter.playerManager.isPipSupported(this, this.getPackageName()) && (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N))) {
                if(adapter.playerManager!=null) {
                    adapter.playerManager.resumePlayer();
                }
            }
            else{
                // Returning from picture-in-picture: clear the flag instead of resuming
                if (adapter.playerManager != null && inPipMode) {
                    // The first resume after leaving picture-in-picture only clears the flag and
                    // does not call resumePlayer; later resumes do.
                    inPipMode = false;
                    return;
                }
                if(adapter.playerManager!=null){
                    adapter.playerManager.resumePlayer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.e("PlayerLog", "onPause+ Live");
        try {
            // Same availability test as onResume; without picture-in-picture support the player is
            // paused and the audio-only player is torn down.
            if (adapter.playerManager!=null&& !(adapter.playerManager.isPipSupported(this, this.getPackageName()) && (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N))) {
                if(adapter.playerManager!=null) {
                    adapter.playerManager.pausePlayer();

                    if (adapter.playerManager != null && adapter.playerManager.audioOnlyPlayer != null) {
                        adapter.playerManager.audioOnlyPlayer.releasePlayer();
                        // The notification is built from the audio-only player's context,
                        // notification manager and channel id after releasePlayer, so the
                        // reference must stay set until the next line.
                        new MediaNotificationBuilder(adapter.playerManager.audioOnlyPlayer.context, adapter.playerManager.audioOnlyPlayer.notificationManager,adapter.playerManager.audioOnlyPlayer.channelId,false);
                    }
                    // Nulling it makes a later pause skip this teardown.
                    adapter.playerManager.audioOnlyPlayer = null;
                }
            }
            else {
                // Keep playing while shown in picture-in-picture
                if (adapter.playerManager == null || isInPictureInPictureMode()) {
                    return;
                }
                if(adapter.playerManager!=null) {
                    adapter.playerManager.pausePlayer();
                    // With no audio-only player, only the pause above takes effect.
                    if (adapter.playerManager == null || adapter.playerManager.audioOnlyPlayer == null) {
                        return;
                    }
                    adapter.playerManager.audioOnlyPlayer.releasePlayer();
                    new MediaNotificationBuilder(adapter.playerManager.audioOnlyPlayer.context, adapter.playerManager.audioOnlyPlayer.notificationManager, adapter.playerManager.audioOnlyPlayer.channelId, false);
                    adapter.playerManager.audioOnlyPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Release is deferred 1500 ms through a Handler on the calling thread's looper, with
        // RecyclePlayerReleaser receiving this activity.
        new Handler().postDelayed(new RecyclePlayerReleaser(this),1500);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only pauses here; release is left to the back-press path and the delayed releaser from
        // onStop.
        EvvolinConstants.isConfigReadingCompleted = false;
        if(adapter!=null && adapter.playerManager!=null){
            adapter.playerManager.pausePlayer();
        }

    }

    @Override
    public final void onBackPressed() {
        try {
            if (adapter.playerManager != null) {
                ChannelModel channelModel;
                try {
                    // A failing lookup is treated as no channel, and the code falls through to the
                    // normal exit.
                    channelModel = EvvolinConstants.newChannelMap.get(CHANNEL_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    channelModel = null;
                }
                if (channelModel != null) {
                    ChannelModel pipChannelModel;
                    try {
                        pipChannelModel = EvvolinConstants.newChannelMap.get(CHANNEL_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pipChannelModel = null;
                    }
                    // Picture-in-picture is entered only when the channel allows it and both the
                    // manager and the device support it; returning here keeps the activity and
                    // player alive.
                    if (pipChannelModel.getEnablePip()) {
                        if (adapter.playerManager.isPipSupported(this, this.getPackageName()) && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                            new PipModeEnabler(this);
                            return;
                        }
                    }
                }
            }
            // Reached when any picture-in-picture condition fails. The player is released and
            // paused, the task is removed, network monitoring is stopped, and the activity
            // finishes.
            EvvolinConstants.isPlayerReleased = true;
            if (adapter.playerManager != null) {
                adapter.playerManager.release();
                adapter.playerManager.pausePlayer();
            }
            finishAndRemoveTask();
            EvvolinNetworkManager.from(this).stop();
            if (adapter != null && adapter.playerManager != null) {
                adapter.playerManager.pausePlayer();
            }
            finish();
            super.onBackPressed();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resizing applies only when inPipMode is false. A landscape window already in
        // picture-in-picture wraps its content; otherwise the container fills the display height
        // and system UI is hidden in sticky immersive mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && inPipMode == false) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adapter.container.getLayoutParams();
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                adapter.container.setLayoutParams(params);
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adapter.container.getLayoutParams();
                params.height = Util.getDisplayMetrics(this).heightPixels;
                adapter.container.setLayoutParams(params);
                adapter.container.setMaxHeight(Util.getDisplayMetrics(this).heightPixels);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && inPipMode == false) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adapter.container.getLayoutParams();
            // Portrait height is 32% of display height; for example, a 2000 px display gives
            // (int)(0.32 * 2000) = 640 px, used both as the height and as the max height.
            params.height = (int) (.32 * Util.getDisplayMetrics(this).heightPixels);
            adapter.container.setLayoutParams(params);
            adapter.container.setMaxHeight((int) (.32 * Util.getDisplayMetrics(this).heightPixels));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // The two-argument overload exists from API 26, so super is called only there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
        try {
            if (adapter.playerManager != null) {
                if (isInPictureInPictureMode) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adapter.container.getLayoutParams();
                    params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    adapter.container.setLayoutParams(params);
                    // The flag is set before the manager is notified; onResume is what clears it.
                    inPipMode = true;
                    adapter.playerManager.onPictureInPictureChanged(true);
                } else {
                    // inPipMode is still true on exit, so onConfigurationChanged skips resizing;
                    // this branch restores the 32% portrait height itself.
                    adapter.playerManager.onPictureInPictureChanged(false);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adapter.container.getLayoutParams();
                    params.height = (int) (.32 * Util.getDisplayMetrics(this).heightPixels);
                    adapter.container.setLayoutParams(params);
                    adapter.container.setMaxHeight((int) (.32 * Util.getDisplayMetrics(this).heightPixels));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
