/*
 * Keeps audio focus for the live audio player with a Runnable on the given Handler. While the
 * static player wants to play, it asks the owner to request focus again, then posts itself again.
 * Creating it does not start the loop; it must be posted once, and it stops only when exoPlayer is
 * null.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.os.Handler;

public final class AudioLiveFocusPoller implements Runnable {
    public final Handler handler;
    public final AudioLivePlayerManager owner;

    public AudioLiveFocusPoller(AudioLivePlayerManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    // Re-requests audio focus while playing and reschedules itself every 3 seconds as long as a player exists.
    @Override
    public final void run() {
        try {
            if (AudioLivePlayerManager.exoPlayer != null && owner.context != null && AudioLivePlayerManager.exoPlayer.getPlayWhenReady()) {
                if (owner.audioManager != null) {
                    owner.requestAudioFocus(owner.context);
                }
            }
            if (AudioLivePlayerManager.exoPlayer != null) {
                handler.postDelayed(this, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
