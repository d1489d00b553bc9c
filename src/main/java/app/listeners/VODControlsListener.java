package app.listeners;

import android.view.View;

import com.evvolin.activity.VODFullScreenActivity;
import events.NetworkChangeListener;

public final class VODControlsListener implements NetworkChangeListener {

  public final VODFullScreenActivity activity;

  public VODControlsListener(VODFullScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNetworkChanged(int activeNetworkType, boolean isNetworkRestored, boolean isNetworkUnstable) {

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
