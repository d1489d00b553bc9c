/*
 * Click handler that shows the pause button, hides the play button and lets the landscape screen's
 * player play.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.evvolin.activity.LandScapeModeActivity;

public final class PlayClickListener implements View.OnClickListener {

  public final LandScapeModeActivity activity;
  /**
   * The constructor takes pause then play, the reverse of PauseClickListener, so callers must pass
   * the buttons in this order.
   */
  public final ImageButton pauseButton, playButton;

  public PlayClickListener(
          LandScapeModeActivity activity, ImageButton pauseButton, ImageButton playButton) {
    this.activity = activity;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
  }

  @Override
  public void onClick(View v) {
    pauseButton.setVisibility(View.VISIBLE);
    playButton.setVisibility(View.GONE);
    // True resumes the same player field that the pause listener sets to false.
    activity.player.setPlayWhenReady(true);
  }
}
