/*
 * A Runnable that, once a second, works out playback progress as a whole percentage and passes it
 * to the VODPlayerManager's milestone check.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * MilestoneProgressTask
 *
 * Periodically calculates playback progress (%)
 * and triggers milestone checks.
 *
 * Re-schedules itself every second.
 */
public final class MilestoneProgressTask implements Runnable {

    public final VODPlayerManager manager;
    public final SimpleExoPlayer player;

    public MilestoneProgressTask(VODPlayerManager manager,
                          SimpleExoPlayer player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void run() {
        // Progress is measured only while the player is playing, but a paused or null player still
        // gets rescheduled below.
        if (player != null && player.isPlaying()) {

            long duration = player.getDuration();
            long position = player.getCurrentPosition();

            // ExoPlayer reports an unknown duration as a negative value, for example before
            // preparation or for live streams; this check skips that case and also avoids dividing
            // by zero.
            if (duration > 0) {
                // Integer division truncates. For example, a position of 45,500 ms in a 60,000 ms
                // item gives 4,550,000 / 60,000 = 75.
                long percent = (position * 100) / duration;
                manager.checkAndTriggerMilestones((int) percent);
            }
        }

        // Re-schedule itself
        manager.handler.postDelayed(this, 1000);
    }
}
