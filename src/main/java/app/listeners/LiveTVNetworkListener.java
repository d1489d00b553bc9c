/*
 * Toggles the live TV screen's network status text when connectivity changes, but only while
 * playback has not started yet.
 */
package app.listeners;

import android.view.View;

import com.evvolin.activity.LiveTVFullScreenActivity;
import events.NetworkChangeListener;

public final class LiveTVNetworkListener implements NetworkChangeListener {

  public final LiveTVFullScreenActivity activity;

  public LiveTVNetworkListener(LiveTVFullScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNetworkChanged(int activeNetworkType, boolean isNetworkRestored, boolean isNetworkChanged) {

    // Once playback is running, the text keeps whatever visibility it last had. Only the restored
    // flag is consulted, not the network type or change flag.
    if(!activity.playbackStarted) {
      if (isNetworkRestored) {
        activity.networkStatusText.setVisibility(View.GONE);
      } else {
        activity.networkStatusText.setVisibility(View.VISIBLE);
      }
    }

  }
}
