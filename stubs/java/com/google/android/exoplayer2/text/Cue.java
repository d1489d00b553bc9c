// Stand-in for ExoPlayer 2 (no registry reachable here serves it): a subtitle cue, only passed to listeners.
package com.google.android.exoplayer2.text;

public final class Cue {
}
