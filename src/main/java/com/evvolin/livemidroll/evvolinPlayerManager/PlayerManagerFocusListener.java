/*
 * Pauses or resumes the shared player as audio focus changes, and on every path that finishes
 * without an exception stores itself in PlayerManager.audioRequestFocus. Transient loss, with or
 * without ducking, pauses the player if one exists. Permanent loss first abandons focus through
 * audioManager, then pauses. Gain resumes only when both the player and audioManager exist, and
 * any other code only records the listener.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.media.AudioManager;

public final class PlayerManagerFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final PlayerManager playerManager;

    public PlayerManagerFocusListener(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public void onAudioFocusChange(int focusChange) {
        // The labels route control: break setFocus, used only by gain, skips the pause and reaches
        // the assignment at the end, while break done, from the catch, skips that assignment.
        done: {
            PlayerManager target;
            setFocus: {
                try {
                    switch(focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // Recorded before the null check, so the field is set even with no
                            // player.
                            this.playerManager.audioRequestFocus = this;
                            if (PlayerManager.player == null) {
                                return;
                            }

                            target = this.playerManager;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (this.playerManager.audioManager != null) {
                                this.playerManager.audioManager.abandonAudioFocus(this);
                            }

                            this.playerManager.audioRequestFocus = this;
                            if (PlayerManager.player != null) {
                                target = this.playerManager;
                                break;
                            }

                            return;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (PlayerManager.player != null && this.playerManager.audioManager != null) {
                                this.playerManager.resumePlayer();
                            }

                            target = this.playerManager;
                            break setFocus;
                        default:
                            target = this.playerManager;
                            target.audioRequestFocus = this;
                            return;
                    }

                    // Reached only from the two loss paths with a non-null player; ducking is
                    // handled by pausing, not by lowering volume.
                    target.pausePlayer();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    break done;
                }
            }

            try {
                target.audioRequestFocus = this;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
