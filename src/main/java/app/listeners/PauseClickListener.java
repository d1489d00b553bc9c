/*
 * Click handler that stops playback on the landscape screen's player and swaps which of the two
 * buttons is visible.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.evvolin.activity.LandScapeModeActivity;

public final class PauseClickListener implements View.OnClickListener {

  public final LandScapeModeActivity activity;
  public final ImageButton playButton, pauseButton;

  public PauseClickListener(
          LandScapeModeActivity activity, ImageButton playButton, ImageButton pauseButton) {
    this.activity = activity;
    this.playButton = playButton;
    this.pauseButton = pauseButton;
  }

  @Override
  public void onClick(View v) {
    // Visibility changes before the player call, so the buttons have already switched even if that
    // call throws.
    playButton.setVisibility(View.GONE);
    pauseButton.setVisibility(View.VISIBLE);
    // Passing false holds playback; PlayClickListener passes true on the same player field to
    // resume it.
    activity.player.setPlayWhenReady(false);
  }
}
