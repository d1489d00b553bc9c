/*
 * Runs a full-screen live channel through startup, playback and picture in picture. onCreate reads
 * the extras, binds the views, starts network monitoring and then either waits for
 * ChannelConfigLoader to call back or calls initPlayer at once. initPlayer sets playbackStarted,
 * which LiveTVNetworkListener reads, and builds PlayerManager and the banners. The lifecycle
 * methods then pause, resume or release that manager, guided by inPipMode, which
 * onPictureInPictureModeChanged keeps current.
 */
package com.evvolin.activity;

import app.listeners.LiveTVNetworkListener;
import app.listeners.LiveTVOrientationListener;
import app.listeners.PlayerDurationPoller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.evvolinPlayerManager.ChannelConfigLoader;
import com.evvolin.livemidroll.evvolinPlayerManager.PlayerManager;
import com.evvolin.model.ChannelModel;
import com.evvolin.networkcheck.EvvolinNetworkManager;

import app.pip.PipModeEnabler;
import config.AppConfig;

/**
 * Full-screen live channel: extras channelName and packageName. Shows the network state until the
 * player starts, then PlayerManager plays the channel with its banners.
 */
public class LiveTVFullScreenActivity extends FragmentActivity {
  /**
   * Null until initPlayer runs and again after release, so each lifecycle method that uses it
   * checks it first.
   */
  public PlayerManager playerManager = null;
  public PlayerView playerView;
  public String channelName, packageName;
  public RelativeLayout bottomAdContainer, topAdContainer, landscapeAdContainer;
  public TextView networkStatusText;
  /**
   * Set to true only in initPlayer. From then on LiveTVNetworkListener stops changing
   * networkStatusText.
   */
  public boolean playbackStarted;
  /**
   * Holds the last value passed to onPictureInPictureModeChanged. It is read by
   * onConfigurationChanged, onResume and onStop.
   */
  public boolean inPipMode;

  /**
   * Returns null for a channel missing from the static map. Both callers check for that before
   * using the result.
   */
  public static ChannelModel getChannelModel(String channelName) {
    return EvvolinConstants.newChannelMap.get(channelName);
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_tvfull_screen);
    Intent intent = getIntent();
    channelName = intent.getStringExtra("channelName");
    packageName = intent.getStringExtra("packageName");

    playerView = findViewById(R.id.live_player_view_fullscreen);
    networkStatusText = findViewById(R.id.textViewLiveNetwork);
    topAdContainer = findViewById(R.id.live_adViewTop);
    bottomAdContainer = findViewById(R.id.live_adViewBottom);
    landscapeAdContainer = findViewById(R.id.live_adViewLandscape);

    // Watches the network only until initPlayer runs.
    EvvolinNetworkManager.from(this).monitor(new LiveTVNetworkListener(this));
    // Cleared on creation and set back to true in onDestroy.
    EvvolinConstants.isPlayerReleased = false;

    // If the config is not read yet, the loader is started and initPlayer is stored as its
    // callback, so the player starts only when the loader calls it.
    if (!EvvolinConstants.isConfigReadingCompleted) {
      ChannelConfigLoader.initialize(this, channelName);
      ChannelConfigLoader.configCallback = this::initPlayer;
    } else {
      initPlayer();
    }
  }

  /**
   * Starts PlayerManager on the channel, polls the played duration every 10 seconds and loads
   * the banners the channel enables.
   */
  public final void initPlayer() {
    playbackStarted = true;
    // Stops the monitor started in onCreate and hides the text, since the listener would leave it
    // unchanged from here on.
    EvvolinNetworkManager.from(this).stop();
    networkStatusText.setVisibility(View.GONE);

    playerManager = new PlayerManager(this, playerView, channelName);
    playerManager.setExoPlayerCallBack(new LiveTVOrientationListener(this));

    Handler handler = new Handler();
    // The handler is handed to the poller along with this activity, and the first run comes 10000
    // ms after initPlayer.
    handler.postDelayed(new PlayerDurationPoller(this, handler), 10000);

    ChannelModel channel = getChannelModel(channelName);
    if (channel != null) {
      // No ads are initialized for an unknown channel. Each banner also needs its own display
      // flag.
      MobileAds.initialize(this);
      if (channel.getLivetvTopBannerDisplay()) {
        loadBanner(topAdContainer, channel.getLivetvTopBannerIdAdmob());
        playerManager.getTopAdView(topAdContainer);
      }
      if (channel.getLivetvBottomBannerDisplay()) {
        loadBanner(bottomAdContainer, channel.getLivetvBottomBannerIdAdmob());
        playerManager.getBottomAdView(bottomAdContainer);
      }
      if (channel.getLivetvBottomLandscapeBannerDisplay()) {
        loadBanner(landscapeAdContainer, channel.getLivetvBottomLandscapeBannerIdAdmob());
        playerManager.getLandscapeAdView(landscapeAdContainer);
      }
    }
  }

  private void loadBanner(RelativeLayout container, String adUnitId) {
    // A null or empty id leaves the container without children. onConfigurationChanged then keeps
    // the landscape container GONE, because it checks getChildCount.
    if (adUnitId == null || adUnitId.isEmpty()) {
      return;
    }
    AdView adView = new AdView(this);
    adView.setAdUnitId(adUnitId);
    adView.setAdSize(AdSize.BANNER);
    container.addView(adView);
    adView.loadAd(new AdRequest.Builder().build());
  }

  /**
   * Landscape hides the system bars and the top and bottom banners and shows the landscape one
   * when it was loaded; portrait brings them back. Nothing changes in picture in picture.
   */
  @Override public final void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (inPipMode) {
      return;
    }
    boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    getWindow().getDecorView().setSystemUiVisibility(landscape
        ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    // For example, landscape with no landscape ad id gives a child count of 0, so the container
    // stays GONE.
    landscapeAdContainer.setVisibility(landscape && landscapeAdContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    topAdContainer.setVisibility(landscape ? View.GONE : View.VISIBLE);
    bottomAdContainer.setVisibility(landscape ? View.GONE : View.VISIBLE);
  }

  @Override public final void onResume() {
    super.onResume();
    // Skipped in picture in picture, where onPause also left the player running.
    if (playerManager != null && !inPipMode) {
      playerManager.resumePlayer();
    }
  }

  @Override public final void onPause() {
    super.onPause();
    // In picture in picture the video keeps playing in the small window.
    if (playerManager != null && !isInPictureInPictureMode()) {
      playerManager.pausePlayer();
    }
  }

  /**
   * Closing the picture in picture window stops the screen: 1.5 s later the player is released and
   * the screen finishes, or, with AppConfig.releasePlayerOnStop off, the player is paused, as on
   * the VOD screen. The mode is read at stop, before the closing window turns it off.
   */
  @Override public final void onStop() {
    super.onStop();
    // The delayed task gets a local copy, because reading the field 1500 ms later could see the
    // mode already switched off.
    boolean stoppedInPip = inPipMode;
    new Handler().postDelayed(() -> releaseIfInPip(stoppedInPip), 1500L);
  }

  private void releaseIfInPip(boolean stoppedInPip) {
    if (playerManager == null) {
      return;
    }
    // With releasePlayerOnStop off, every stop pauses the player, in picture in picture or not.
    // With it on, a stop outside picture in picture does nothing.
    if (!AppConfig.releasePlayerOnStop) {
      playerManager.pausePlayer();
    } else if (stoppedInPip) {
      // Reads the duration before release, in the same order onDestroy uses.
      playerManager.getPlayerDuration();
      playerManager.release();
      // Nulling the manager here makes onDestroy skip a second release.
      playerManager = null;
      finishAndRemoveTask();
    }
  }

  @Override public final void onDestroy() {
    EvvolinConstants.isPlayerReleased = true;
    if (playerManager != null) {
      playerManager.getPlayerDuration();
      playerManager.release();
      playerManager = null;
    }
    // Also stops the monitor if the screen is destroyed before initPlayer ran.
    EvvolinNetworkManager.from(this).stop();
    super.onDestroy();
  }

  /**
   * Enters picture in picture when the user leaves, if the channel enables it.
   */
  @Override public final void onUserLeaveHint() {
    super.onUserLeaveHint();
    // All five conditions must hold. The feature check prevents entering picture in picture on
    // devices that lack it.
    if (playerManager != null && getChannelModel(channelName) != null
        && getChannelModel(channelName).getEnablePip()
        && playerManager.hasPIPModePermission(this, packageName)
        && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
      // Takes the player out of its full-screen layout before the picture in picture window is
      // requested.
      playerManager.closeFullScreenMode(this, playerView, playerView.getOverlayFrameLayout());
      new PipModeEnabler(this);
    }
  }

  @Override public final void onPictureInPictureModeChanged(boolean isPipMode,
      @NonNull Configuration newConfig) {
    // Calls super only on API 26 and up, where this two-argument overload exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      super.onPictureInPictureModeChanged(isPipMode, newConfig);
    }
    // Stored even while playerManager is null, so later lifecycle checks still see the mode.
    inPipMode = isPipMode;
    if (playerManager != null) {
      playerManager.isPlayerInPipMode(isPipMode);
      int banners = isPipMode ? View.GONE : View.VISIBLE;
      topAdContainer.setVisibility(banners);
      bottomAdContainer.setVisibility(banners);
      // Leaving picture in picture restores only the top and bottom containers. The landscape one
      // stays GONE here.
      if (isPipMode) {
        landscapeAdContainer.setVisibility(View.GONE);
      }
    }
  }
}
