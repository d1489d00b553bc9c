// Stand-in for ExoPlayer 2 (no registry reachable here serves it): timed metadata, only passed to listeners.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
