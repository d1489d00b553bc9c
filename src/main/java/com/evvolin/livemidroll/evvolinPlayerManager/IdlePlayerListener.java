package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.android.exoplayer2.Player;

/**
 * IdlePlayerListener
 *
 * No-op ExoPlayer listener.
 */
public final class IdlePlayerListener implements Player.Listener { }
