package app.listeners;

import com.evvolin.activity.VODFullScreenActivity;
import app.screen.PlayerCallback;

/**
 * Overrides nothing from PlayerCallback and only holds the activity.
 */
public final class VODCallbackListener implements PlayerCallback {

  public final VODFullScreenActivity activity;

  public VODCallbackListener(
      VODFullScreenActivity activity) {
    this.activity = activity;
  }

}
