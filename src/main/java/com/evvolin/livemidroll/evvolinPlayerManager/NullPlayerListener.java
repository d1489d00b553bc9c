package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.android.exoplayer2.Player;

/**
 * NullPlayerListener
 *
 * No-op ExoPlayer listener.
 */
public final class NullPlayerListener implements Player.Listener { }
