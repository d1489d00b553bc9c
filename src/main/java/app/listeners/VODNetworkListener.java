/*
 * Network callback for the VOD full-screen activity: it shows or hides the activity's
 * networkStatusView from isNetworkRestored alone and ignores the network type and the change flag.
 */
package app.listeners;

import android.view.View;

import com.evvolin.activity.VODFullScreenActivity;
import events.NetworkChangeListener;

public final class VODNetworkListener implements NetworkChangeListener {

  /**
   * The only state the listener holds; every read and write goes straight to this activity's
   * public fields.
   */
  public final VODFullScreenActivity activity;

  public VODNetworkListener(VODFullScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNetworkChanged(int activeNetworkType, boolean isNetworkRestored, boolean isNetworkChanged) {

    // Once playerStarted is true, network changes no longer show or hide the status view.
    if(!activity.playerStarted) {
      if (isNetworkRestored) {
        activity.networkStatusView.setVisibility(View.GONE);
      } else {
        activity.networkStatusView.setVisibility(View.VISIBLE);
      }
    }

  }
}
