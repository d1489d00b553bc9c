package com.evvolin.livemidroll.evvolinPlayerManager;

/**
 * Handles periodic progress updates.
 */
public final class ProgressTicker implements Runnable {
    public final VODPlayerManager videoManager;

    public ProgressTicker(VODPlayerManager videoManager) {
        this.videoManager = videoManager;
    }

    /**
     * Sends position updates to the custom listener only while the player is playing and
     * noAdPlaying is set, and only when a custom listener is attached.
     */
    @Override
    public void run() {
        if (VODPlayerManager.exoPlayer != null && VODPlayerManager.exoPlayer.isPlaying()) {
            long currentTime = VODPlayerManager.exoPlayer.getCurrentPosition();

            if (videoManager.noAdPlaying && videoManager.customPlayerListener != null) {
                videoManager.customPlayerListener.onTimeUpdate(currentTime);
            }

        }
        // Reposts itself every 500 ms whether or not it did anything, so it keeps running until
        // removed from progressHandler.
        videoManager.progressHandler.postDelayed(this, 500);
    }
}
