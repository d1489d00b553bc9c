/*
 * Receives orientation and player-control events for the live TV full-screen screen. Only the two
 * orientation callbacks act, each writing a debug log line; every player event is accepted and
 * ignored.
 */
package app.listeners;

import android.util.Log;

import com.evvolin.activity.LiveTVFullScreenActivity;
import app.screen.OrientationListener;

public final class LiveTVOrientationListener implements OrientationListener {

  public final LiveTVFullScreenActivity activity;

  public LiveTVOrientationListener(LiveTVFullScreenActivity activity) {
    this.activity = activity;
  }

  /*
   * Player listener with all player events
   * */
  @Override
  public void onLandScape() {
    // Both orientation logs share one tag, so filtering on it shows the order of landscape and
    // portrait switches.
    Log.d("LiveTVFullScreenActivityPD--", "onLandScape");
  }

  @Override
  public void onPortrait() {
    Log.d("LiveTVFullScreenActivityPD--", "onPortrait");
  }

  /**
   * The empty callbacks satisfy the interface without reacting to play, pause, ad, mute, seek,
   * fullscreen, lock or cast events.
   */
  @Override
  public void onPlayerPause() {
  }

  @Override
  public void onPlayerPlay() {
  }

  @Override
  public void onPlayerAdPause() {
  }

  @Override
  public void onPlayerAdPlay() {
  }

  @Override
  public void onMuteToggled() {
  }

  @Override
  public void onSeekForward() {
  }

  @Override
  public void onSeekBackward() {
  }

  @Override
  public void onFullscreenEnter() {
  }

  @Override
  public void onFullscreenExit() {
  }

  @Override
  public void onLockToggled() {
  }

  @Override
  public void onCastStart() {
  }

  @Override
  public void onCastStop() {
  }
}
