// Stand-in for ExoPlayer 2 (no registry reachable here serves it): playback speed, only passed to listeners.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
