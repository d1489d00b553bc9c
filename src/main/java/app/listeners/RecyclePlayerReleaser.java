/*
 * Stop-time handler for the recycled player screen. Depending on a config flag, it either releases
 * the adapter's player and closes the task, or pauses playback. Any exception is printed and
 * swallowed.
 */
package app.listeners;

import android.os.Build;

import com.evvolin.activity.RecyclePlayerActivity;
import com.evvolin.livemidroll.evvolinPlayerManager.PlayerManager;
import config.AppConfig;
import app.notification.MediaNotificationBuilder;

public final class RecyclePlayerReleaser implements Runnable {

  public final RecyclePlayerActivity activity;

  public RecyclePlayerReleaser(RecyclePlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {

      // Release Player Manager
      if (AppConfig.releasePlayerOnStop) {
        // Release happens only in picture-in-picture, which needs API 24 (N) or higher. With the
        // flag set but outside that mode, nothing is done.
        if (activity.adapter.playerManager != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && RecyclePlayerActivity.inPipMode) {
          activity.adapter.playerManager.release();

          // Finish Activity
          activity.finishAndRemoveTask();
        }
      }
      // Pause Player Manager
      else {
        // When no video is playing, pausing is skipped, so the audio-only player is also left
        // untouched.
        if (activity.adapter.playerManager != null && PlayerManager.isVideoPlaying) {

          activity.adapter.playerManager.pausePlayer();
          if (activity.adapter.playerManager.audioOnlyPlayer != null) {
            activity.adapter.playerManager.audioOnlyPlayer.releasePlayer();
            // The notification builder is created with false after the audio player is released,
            // and its result is not kept. The field is then cleared so a later run skips this
            // branch.
            new MediaNotificationBuilder(
                    activity.adapter.playerManager.audioOnlyPlayer.context,
                    activity.adapter.playerManager.audioOnlyPlayer.notificationManager,
                    activity.adapter.playerManager.audioOnlyPlayer.channelId,
                    false);
            activity.adapter.playerManager.audioOnlyPlayer = null;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
