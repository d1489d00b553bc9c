/*
 * Runnable that asks the live TV screen's player manager for its played duration every ten
 * seconds, for as long as a manager exists.
 */
package app.listeners;

import android.os.Handler;

import com.evvolin.activity.LiveTVFullScreenActivity;

public final class PlayerDurationPoller implements Runnable {

  public final Handler handler;
  public final LiveTVFullScreenActivity activity;

  public PlayerDurationPoller(LiveTVFullScreenActivity activity, Handler handler) {

    this.activity = activity;
    this.handler = handler;
  }

  @Override
  public void run() {
    if (activity.playerManager != null) {
      if (activity.playerManager != null) {
        activity.playerManager.getPlayerDuration();
      }
      // Rescheduling happens only inside the null check, so the chain ends once playerManager is
      // null. Something must post it first for polling to begin.
      handler.postDelayed(this, 10000);
    }
  }
}
