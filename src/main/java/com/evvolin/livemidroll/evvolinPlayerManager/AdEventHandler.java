/*
 * Reacts to IMA ad events for the live audio player by changing the owner's views and shared
 * playback state. When an ad starts, it hides the progress bar and the audio-only artwork and
 * label. When an ad completes, all ads complete or content resume is requested, it shows the
 * artwork again, sets the static playing flag and posts the playing notification. LOG events are
 * only written to the debug log. Each branch catches and prints its own exceptions, so a failure
 * never leaves the callback.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.ads.interactivemedia.v3.api.AdEvent;

import app.notification.MediaNotificationBuilder;

public final class AdEventHandler implements AdEvent.AdEventListener {
    public final AudioLivePlayerManager owner;

    public AdEventHandler(AudioLivePlayerManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdEvent(@NonNull AdEvent event) {
        switch (event.getType()) {
            case STARTED:
                try {
                    if (owner.progressBar != null) {
                        owner.progressBar.setVisibility(View.GONE);
                    }
                    if (owner.audioOnlyImage != null) {
                        owner.audioOnlyImage.setVisibility(View.GONE);
                        owner.audioOnlyLabel.setVisibility(View.GONE);
                    }
                    Log.d(AudioLivePlayerManager.TAG, "PREROLL ADSTARTED");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COMPLETED:
            // All three events run the same restore steps, so if several arrive for one break, the
            // steps simply repeat.
            case ALL_ADS_COMPLETED:
            case CONTENT_RESUME_REQUESTED:
                try {
                    if (owner.audioOnlyImage != null) {
                        owner.audioOnlyImage.setVisibility(View.VISIBLE);
                        owner.audioOnlyLabel.setVisibility(View.VISIBLE);
                    }
                    AudioLivePlayerManager.playing = true;
                    // The new builder is not stored; TRUE is passed, which matches the playing
                    // flag set just above.
                    new MediaNotificationBuilder(owner.context, owner.notificationManager, owner.channelId, Boolean.TRUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LOG:
                // LOG events carry their details in the ad data map, which is printed whole.
                Log.d(AudioLivePlayerManager.TAG, "Preroll log error msg:" + event.getAdData().toString());
                break;
        }
    }
}
