/*
 * Player.Listener that overrides nothing; each event falls through to its empty default method.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.android.exoplayer2.Player.Listener;

public final class EmptyPlayerListener implements Listener {

    public EmptyPlayerListener() {
    }
}
