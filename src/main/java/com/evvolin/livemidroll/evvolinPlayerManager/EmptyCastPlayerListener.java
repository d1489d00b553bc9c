/*
 * Player.Listener with no overrides, so every callback keeps the interface's empty default.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.android.exoplayer2.Player.Listener;

public final class EmptyCastPlayerListener implements Listener {

    public EmptyCastPlayerListener() {
    }
}
