// Stand-in for ExoPlayer 2's UI (no registry reachable here serves it): names a track for the selection view.
package com.google.android.exoplayer2.ui;

import com.google.android.exoplayer2.Format;

public interface TrackNameProvider {
    String getTrackName(Format format);
}
