/*
 * Hosts fullscreen video-on-demand playback for one channel. onCreate reads the channel name,
 * package name and playlist from the launching Intent, then either calls initPlayer at once or
 * shows a spinner and lets the channel config loader call it later. initPlayer builds the player
 * manager, schedules a duration poll and loads up to three AdMob banners, whose visibility the
 * orientation and picture-in-picture callbacks then switch. The lifecycle callbacks pause, resume
 * or release the manager, and the static inPipMode flag decides whether a resume or stop belongs
 * to picture-in-picture. Flags in the constants class (config read, player released) are shared
 * with other code.
 */
package com.evvolin.activity;

import app.listeners.VODCallbackListener;
import app.listeners.VODNetworkListener;
import app.listeners.VODDurationPoller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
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
import com.evvolin.livemidroll.evvolinPlayerManager.VODPlayerManager;
import com.evvolin.livemidroll.evvolinPlayerManager.ChannelConfigLoader;
import com.evvolin.model.ChannelModel;
import com.evvolin.networkcheck.EvvolinNetworkManager;

import app.screen.SharedStateHolder;

import app.pip.PipModeEnabler;

import java.util.ArrayList;

import config.AppConfig;

public class VODFullScreenActivity extends FragmentActivity {
  /**
   * Static, so it outlives any single instance of this activity. It is set true on entering
   * picture-in-picture and cleared by onResume on the picture-in-picture path or by
   * disablePiPMode.
   */
  public static boolean inPipMode = false;
  /**
   * Stays null until initPlayer runs with a non-null vodList, and becomes null again after
   * release; each use below checks for null first.
   */
  public VODPlayerManager playerManager = null;
  public PlayerView playerView;
  public String channelName;
  /**
   * Containers come from the layout. The AdViews created in onCreate are added to them only in
   * initPlayer, and only when the channel configures that banner.
   */
  public RelativeLayout bottomAdContainer, topAdContainer, landscapeAdContainer;
  public AdView bottomAdView, topAdView, landscapeAdView;
  /**
   * Becomes true only on a landscape change outside picture-in-picture. onBackPressed reads it to
   * choose between leaving fullscreen and finishing.
   */
  public boolean inFullScreen = false;
  public ProgressBar progressBar;
  public TextView networkStatusView;
  /**
   * Set true in initPlayer; nothing in this class sets it back to false.
   */
  public boolean playerStarted;


  /**
   * Returns null when the channel is not in the shared map or the lookup throws. Callers look it
   * up again on each check rather than caching it, so every check sees the map's current contents.
   */
  public static ChannelModel getChannelModel(String channelName) {
    ChannelModel channelModel = null;
    try {
      channelModel = EvvolinConstants.newChannelMap.get(channelName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return channelModel;
  }

  public String packageName;

  /**
   * Raw list from getParcelableArrayListExtra. It is null when the extra is missing, and then
   * initPlayer builds no player manager.
   */
  public ArrayList vodList;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // Creates the shared holder lazily, so code that reads SharedStateHolder.instance after this
    // activity starts finds an object there.
    if (SharedStateHolder.instance == null) {
      SharedStateHolder.instance = new SharedStateHolder();
    }

    setContentView(R.layout.activity_vodfull_screen);
    Intent intent = getIntent();
    channelName = intent.getStringExtra("channelName");
    packageName = intent.getStringExtra("packageName");

    vodList = intent.getParcelableArrayListExtra("vodList");

    playerView = findViewById(R.id.vod_player_view_fullscreen);

    progressBar = findViewById(R.id.progressBarVODFullScreen);
    // Tints the spinner grey with a multiply filter, then hides it until the config has to be
    // loaded.
    progressBar.getIndeterminateDrawable().setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }

    networkStatusView = findViewById(R.id.textViewVODNetwork);

    // Network monitoring runs from here until initPlayer stops it, so the listener is active only
    // while the player has not been started.
    EvvolinNetworkManager.from(this).monitor(new VODNetworkListener(this));

    topAdView = new AdView(VODFullScreenActivity.this);
    bottomAdView = new AdView(VODFullScreenActivity.this);
    landscapeAdView = new AdView(VODFullScreenActivity.this);

    bottomAdContainer = findViewById(R.id.vod_adViewBottom);
    topAdContainer = findViewById(R.id.vod_adViewTop);
    landscapeAdContainer = findViewById(R.id.vod_adViewLandscape);

    // Marks the player as live; onDestroy and the finishing path of onBackPressed set this back to
    // true.
    EvvolinConstants.isPlayerReleased = false;

    // When the config is not read yet, the spinner shows, the loader starts for this channel and
    // initPlayer is registered as its callback; otherwise the player starts straight away.
    if (!EvvolinConstants.isConfigReadingCompleted) {
      if (progressBar != null) {
        progressBar.setVisibility(View.VISIBLE);
      }
      ChannelConfigLoader.initialize(VODFullScreenActivity.this, channelName);
      ChannelConfigLoader.configCallback = this::initPlayer;
    } else {
      initPlayer();
    }
  }

  /**
   * Adjusts the system UI and the banner visibility when the orientation changes.
   */
  @Override public final void onConfigurationChanged(@NonNull Configuration newConfig) {
    assert newConfig != null;
    super.onConfigurationChanged(newConfig);
    // Changes made while in picture-in-picture are skipped here; onPictureInPictureModeChanged
    // handles the containers then. In landscape, immersive sticky mode hides the system bars and
    // the top and bottom banners are hidden.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !inPipMode) {
      inFullScreen = true;
      int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      getWindow().getDecorView().setSystemUiVisibility(flags);

      // Show the landscape banner only when it is configured
      if (landscapeAdContainer != null) {
        // Shows the landscape banner only when its display flag is true and its ad unit id is
        // non-null and non-empty. For example, a flag of true with an empty id hides it.
        if (getChannelModel(channelName) != null
            && getChannelModel(channelName).getVodBottomLandscapeBannerDisplay()
            && getChannelModel(channelName).getVodBottomLandscapeBannerIdAdmob() != null
            && !getChannelModel(channelName).getVodBottomLandscapeBannerIdAdmob().isEmpty()) {
          landscapeAdContainer.setVisibility(View.VISIBLE);
        } else {
          if (landscapeAdContainer != null) {
            landscapeAdContainer.setVisibility(View.GONE);
          }
        }
      }

      if (bottomAdContainer != null) {
        bottomAdContainer.setVisibility(View.GONE);
      }

      if (topAdContainer != null) {
        topAdContainer.setVisibility(View.GONE);
      }
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !inPipMode) {
      // Only the layout-stable flag is kept, which clears the fullscreen and immersive flags set
      // for landscape.
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      inFullScreen = false;
      if (landscapeAdContainer != null) {
        landscapeAdContainer.setVisibility(View.GONE);
      }

      if (bottomAdContainer != null) {
        // Top and bottom banners reappear under the same flag-and-id rule, but nothing hides them
        // here when that rule fails.
        if (getChannelModel(channelName) != null
            && getChannelModel(channelName).getVodBottomBannerDisplay()
            && getChannelModel(channelName).getVodBottomBannerIdAdmob() != null
            && !getChannelModel(channelName).getVodBottomBannerIdAdmob().isEmpty()) {
          bottomAdContainer.setVisibility(View.VISIBLE);
        }
      }

      if (topAdContainer != null) {
        if (getChannelModel(channelName) != null
            && getChannelModel(channelName).getVodTopBannerDisplay()
            && getChannelModel(channelName).getVodTopBannerIdAdmob() != null
            && !getChannelModel(channelName).getVodTopBannerIdAdmob().isEmpty()) {
          topAdContainer.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Resumes the player, unless the activity is coming back from picture in picture mode.
   */
  @Override public final void onResume() {
    super.onResume();

    // A picture-in-picture capable setup needs all of these: the manager's permission check, the
    // system feature and API 24 or higher. On that path, a resume while inPipMode is true only
    // clears the flag, because onPictureInPictureModeChanged already resumed playback on entry.
    // Example: entering picture-in-picture sets the flag and resumes the player; returning to full
    // size runs onResume, which clears the flag without resuming twice.
    if (playerManager != null
        && playerManager.hasPIPModePermission(VODFullScreenActivity.this, getPackageName())
        && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Log.d("VODFullScreenActivityPD--", "onResume+ PIP mode");
      if (!inPipMode) {
        playerManager.resumePlayer();
      } else {
        inPipMode = false;
      }
    } else {
      if (playerManager != null) {
        playerManager.resumePlayer();
      }
    }
  }

  /**
   * Pauses the player, unless the activity is in picture in picture mode.
   */
  @Override public final void onPause() {
    super.onPause();
    if (playerManager != null
        && playerManager.hasPIPModePermission(VODFullScreenActivity.this, getPackageName())
        && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Log.d("VODFullScreenActivityPD--", "onPause+ PIP mode");

      // onPause also fires when the activity goes into picture-in-picture, so pausing here would
      // freeze the video shown in the small window.
      if (!isInPictureInPictureMode()) {
        playerManager.pausePlayer();
      }
    } else {
      Log.d("VODFullScreenActivityPD--", "onPause+ PIP mode else");
      if (playerManager != null) {
        playerManager.pausePlayer();
      }
    }
  }

  /**
   * Schedules the release or pause of the player after the activity stops.
   */
  @Override public final void onStop() {
    super.onStop();
    Log.d("VODFullScreenActivityPD--", "onStop");

    // The no-argument Handler posts to the current thread's looper. The callback is never removed,
    // so releaseIfInPip still runs 1.5 s later even if the activity has started again in the
    // meantime.
    Handler handler = new Handler();
    // Actions to do after 1.5s.
    handler.postDelayed(this::releaseIfInPip, 1500L);
  }

  /**
   * Releases the player, removes the task and stops the network monitoring.
   */
  @Override public final void onDestroy() {
    Log.d("VODFullScreenActivityPD--", "onDestroy");

    // Set before the release, so other code that reads the flag sees the player as released.
    EvvolinConstants.isPlayerReleased = true;
    if (playerManager != null) {
      Log.d("VODFullScreenActivityPD--", "playerPlayedDuration");
      if (playerManager != null) {
        playerManager.getPlayerDuration();
      }
      playerManager.release();
      playerManager = null;
    }

    // finishAndRemoveTask exists from API 21 and also removes the task from the recents list.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      finishAndRemoveTask();
    }

    // Stops the network monitoring, in case initPlayer never ran and so never stopped it.
    EvvolinNetworkManager.from(this).stop();

    super.onDestroy();
  }

  /**
   * Handles the back press. In fullscreen it closes the fullscreen mode; otherwise it releases the player and removes the task if the Build version is Lollipop or above.
   */
  @Override public final void onBackPressed() {
    Log.d("VODFullScreenActivityPD--", "onBackPressed");
    // In fullscreen with a player, the first back press only leaves fullscreen; a second press
    // releases the player and finishes. Without a player the first press finishes.
    if (inFullScreen && playerManager != null) {
      playerManager.closeFullScreenMode(VODFullScreenActivity.this, playerView,
          playerView.getOverlayFrameLayout());
      inFullScreen = false;
    } else {
      // Runs the same teardown as onDestroy, then super.onBackPressed finishes the activity.
      EvvolinConstants.isPlayerReleased = true;
      if (playerManager != null) {
        Log.d("VODFullScreenActivityPD--", "playerPlayedDuration");
        if (playerManager != null) {
          playerManager.getPlayerDuration();
        }
        playerManager.release();
        playerManager = null;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        finishAndRemoveTask();
      }

      EvvolinNetworkManager.from(this).stop();

      super.onBackPressed();
    }
  }

  /**
   * Closes the fullscreen and enters picture in picture mode when the user leaves the app, if it is enabled for the channel.
   */
  @Override public final void onUserLeaveHint() {
    super.onUserLeaveHint();
    // Picture-in-picture starts only when the config is read, the channel enables it, the
    // permission check passes and the device has the feature. The permission check uses the
    // package name from the Intent, not getPackageName. Fullscreen is closed before PipModeEnabler
    // is constructed with this activity.
    if (playerManager != null
        && EvvolinConstants.isConfigReadingCompleted
        && getChannelModel(channelName) != null
        && getChannelModel(channelName).getEnablePip()
        && playerManager.hasPIPModePermission(VODFullScreenActivity.this, packageName)
        && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
      playerManager.closeFullScreenMode(VODFullScreenActivity.this, playerView,
          playerView.getOverlayFrameLayout());
      new PipModeEnabler(VODFullScreenActivity.this);
    }
  }

  /**
   * When the PIP mode is changed then this method gets called.
   */
  @Override public final void onPictureInPictureModeChanged(boolean isPipMode,
      @NonNull Configuration newConfig) {
    // The two-argument super overload exists only from API 26, so it is called only there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      super.onPictureInPictureModeChanged(isPipMode, newConfig);
    }
    if (playerManager != null) {
      // On entry, the controller and all three banners are hidden, the manager is told, and
      // playback resumes. On exit, the top and bottom containers are shown whatever the channel
      // config says, and the landscape container stays hidden.
      if (isPipMode) {
        inPipMode = true;
        playerView.setUseController(false);
        bottomAdContainer.setVisibility(View.GONE);
        topAdContainer.setVisibility(View.GONE);
        landscapeAdContainer.setVisibility(View.GONE);

        playerManager.PlayerInPipMode(isPipMode);

        if (playerManager != null) {
          playerManager.resumePlayer();
        }
      } else {
        playerManager.PlayerInPipMode(isPipMode);
        playerView.setUseController(true);
        bottomAdContainer.setVisibility(View.VISIBLE);
        topAdContainer.setVisibility(View.VISIBLE);
      }

    }
  }

  /**
   * Initializes the VOD player, schedules a duration poll after 10 seconds and loads the configured banners.
   */
  public final void initPlayer() {
    // Stops the network monitoring started in onCreate, since the player is now being set up.
    playerStarted = true;
    EvvolinNetworkManager.from(this).stop();

    if (vodList != null) {
      playerManager =
          new VODPlayerManager(VODFullScreenActivity.this, channelName, playerView, vodList,
              Boolean.TRUE);
    }

    Handler handler = new Handler();
    // The poller gets the same handler and first runs 10 000 ms from now.
    handler.postDelayed(new VODDurationPoller(this, handler), 10000);

    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }

    // Banners load only when the channel model exists. Each one also needs its display flag set
    // and a non-null, non-empty ad unit id. Each uses AdSize.BANNER and, when a manager exists,
    // its container is passed to it.
    if (getChannelModel(channelName) != null) {
      MobileAds.initialize(VODFullScreenActivity.this);
      // Add logic for the top and bottom Banner

      if (getChannelModel(channelName).getVodTopBannerDisplay()
          && getChannelModel(channelName).getVodTopBannerIdAdmob() != null
          && !getChannelModel(channelName).getVodTopBannerIdAdmob().isEmpty()) {
        AdRequest adRequest = new AdRequest.Builder().build();
        topAdView.setAdUnitId(getChannelModel(channelName).getVodTopBannerIdAdmob());
        topAdView.setAdSize(AdSize.BANNER);
        topAdContainer.addView(topAdView);
        topAdView.loadAd(adRequest);
        if (playerManager != null) {
          playerManager.getTopAdView(topAdContainer);
        }
      }

      if (getChannelModel(channelName).getVodBottomBannerDisplay()
          && getChannelModel(channelName).getVodBottomBannerIdAdmob() != null
          && !getChannelModel(channelName).getVodBottomBannerIdAdmob().isEmpty()) {
        AdRequest adRequest = new AdRequest.Builder().build();
        bottomAdView.setAdUnitId(getChannelModel(channelName).getVodBottomBannerIdAdmob());
        bottomAdView.setAdSize(AdSize.BANNER);
        bottomAdContainer.addView(bottomAdView);
        bottomAdView.loadAd(adRequest);
        if (playerManager != null) {
          playerManager.getBottomAdView(bottomAdContainer);
        }
      }

      if (getChannelModel(channelName).getVodBottomLandscapeBannerDisplay()
          && getChannelModel(channelName).getVodBottomLandscapeBannerIdAdmob() != null
          && !getChannelModel(channelName).getVodBottomLandscapeBannerIdAdmob().isEmpty()) {
        AdRequest adRequest = new AdRequest.Builder().build();
        landscapeAdView.setAdUnitId(
            getChannelModel(channelName).getVodBottomLandscapeBannerIdAdmob());
        landscapeAdView.setAdSize(AdSize.BANNER);
        landscapeAdContainer.addView(landscapeAdView);
        landscapeAdView.loadAd(adRequest);
        // The landscape banner is loaded now but kept hidden until onConfigurationChanged shows it
        // in landscape.
        landscapeAdContainer.setVisibility(View.GONE);
        if (playerManager != null) {
          playerManager.getLandscapeAdView(landscapeAdContainer);
        }
      }
    }

    if (playerManager != null) {
      // The callback listener is attached last, after the manager has been given the banner
      // containers.
      playerManager.setExoPlayerCallBack(new VODCallbackListener(VODFullScreenActivity.this));
    }
  }

  /**
   * Turns picture in picture mode off: called by the player manager with the current flag when
   * the orientation changes, an ad starts or ends, casting starts or ends, or the next item plays.
   */
  public final void disablePiPMode(boolean isInPIPMode) {
    // Only clears the flag; passing false changes nothing.
    if (isInPIPMode) {
      inPipMode = false;
    }
  }

  /**
   * Depending on the app flag, releases the player and removes the task while in picture in picture mode, or pauses the player.
   */
  public final void releaseIfInPip() {
    // When releasePlayerOnStop is true, the player is released and the task removed only on API 24
    // or higher and only while inPipMode is set; in every other case nothing happens. When the
    // flag is false, the player is just paused.
    if (AppConfig.releasePlayerOnStop) {
      if (playerManager != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          if (inPipMode) {
            Log.d("VODFullScreenActivityPD--", "onStop isInPIPMode");
            Log.d("VODFullScreenActivityPD--", "playerPlayedDuration");
            if (playerManager != null) {
              playerManager.getPlayerDuration();
            }
            playerManager.release();
            playerManager = null;
            finishAndRemoveTask();
          }
        }
      }
    } else {
      if (playerManager != null) {
        playerManager.pausePlayer();
      }
    }
  }
}
