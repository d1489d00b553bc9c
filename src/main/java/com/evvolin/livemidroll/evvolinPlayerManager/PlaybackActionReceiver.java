/*
 * Handles the broadcast actions from the live audio player's media notification. The intent's
 * extras must hold an "action_name" string; if the extras bundle is missing, requireNonNull
 * throws, and the catch below prints it. PLAY_ACTION toggles on the static playing flag: it flips
 * the flag, posts the notification in the new state and sets the static player's playWhenReady to
 * match. Other action values are ignored.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.evvolin.constants.EvvolinConstants;

import java.util.Objects;

import app.notification.MediaNotificationBuilder;

public final class PlaybackActionReceiver extends BroadcastReceiver {
    public final AudioLivePlayerManager controller;

    public PlaybackActionReceiver(AudioLivePlayerManager controller) {
        this.controller = controller;
    }

    public final void onReceive(Context context, @NonNull Intent intent) {
        try {
            String action = Objects.requireNonNull(intent.getExtras()).getString("action_name");
            // Android does not enforce assert at runtime by default, so a missing "action_name"
            // reaches equals and throws NullPointerException, which is caught below.
            assert action != null;
            if (action.equals(EvvolinConstants.PLAY_ACTION)) {
                // Toggles between play and pause depending on the current state.
                if (AudioLivePlayerManager.playing) {
                    // The static playing flag follows the action here, so the next action resumes;
                    // the player listener's state callbacks also set it.
                    AudioLivePlayerManager.playing = false;
                    controller.playWhenReady = true;
                    new MediaNotificationBuilder(controller.context, controller.notificationManager, controller.channelId, Boolean.FALSE);
                    if (AudioLivePlayerManager.exoPlayer != null) {
                        AudioLivePlayerManager.exoPlayer.setPlayWhenReady(false);
                    }
                } else {
                    AudioLivePlayerManager.playing = true;
                    controller.playWhenReady = false;
                    new MediaNotificationBuilder(controller.context, controller.notificationManager, controller.channelId, Boolean.TRUE);
                    if (AudioLivePlayerManager.exoPlayer != null) {
                        AudioLivePlayerManager.exoPlayer.setPlayWhenReady(true);
                    }
                }
            } else if (action.equals(EvvolinConstants.REMOVE_ACTION)) {
                // REMOVE_ACTION pauses without posting a notification. It sets audioOnlyActive
                // before pausing, and AudioLivePlayerEventListener reads that flag to stop posting
                // the paused notification on non-READY states.
                AudioLivePlayerManager.playing = false;
                AudioLivePlayerManager.audioOnlyActive = true;
                if (AudioLivePlayerManager.exoPlayer != null) {
                    AudioLivePlayerManager.exoPlayer.setPlayWhenReady(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
