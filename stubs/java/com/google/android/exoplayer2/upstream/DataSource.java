// Stand-in for ExoPlayer 2 (no registry reachable here serves it): the player reads its URIs itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
