package com.evvolin.livemidroll.evvolinPlayerManager;

import android.os.Handler;
import android.util.Log;

/**
 * AudioFocusPoller
 *
 * Periodically runs the PiP audio focus handling while playback is active.
 */
public final class AudioFocusPoller implements Runnable {

    public final VODPlayerManager manager;
    public final Handler handler;

    public AudioFocusPoller(VODPlayerManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Re-assert audio focus while player is active
        if (VODPlayerManager.exoPlayer != null
                && VODPlayerManager.exoPlayer.getPlayWhenReady()
                && manager.audioManager != null) {

            manager.AudioFocusManagerForPip();
            Log.d(VODPlayerManager.TAG, "audioPostHandler");
        }

        // Repeat every 3 seconds while player exists
        if (VODPlayerManager.exoPlayer != null) {
            // The chain stops once the static exoPlayer is null. Each run queues one follow-up, so
            // posting the poller twice runs two chains.
            handler.postDelayed(this, 3000);
        }
    }
}
