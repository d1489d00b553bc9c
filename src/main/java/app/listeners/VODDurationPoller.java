package app.listeners;

import android.os.Handler;
import android.util.Log;

import com.evvolin.activity.VODFullScreenActivity;

public final class VODDurationPoller implements Runnable {

  public final Handler handler;
  public final VODFullScreenActivity activity;

  public VODDurationPoller(VODFullScreenActivity activity, Handler handler) {
    this.activity = activity;
    this.handler = handler;
  }

  @Override
  public void run() {
    if (activity.playerManager != null) {
      Log.d("VODFullScreenActivityPD--", "playerPlayedDuration");
      if (activity.playerManager != null) {
        activity.playerManager.getPlayerDuration();
      }
      // Posts itself again every 10,000 ms while playerManager is non-null. A null manager ends
      // the polling loop.
      handler.postDelayed(this, 10000);
    }
  }


}
