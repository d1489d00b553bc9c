// Stand-in for ExoPlayer 2 (no registry reachable here serves it): the track groups of one renderer.
package com.google.android.exoplayer2.source;

import java.util.Arrays;

public final class TrackGroupArray {
    public final int length;
    private final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.trackGroups = trackGroups;
        this.length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }

    /** The group's index, or -1. */
    public int indexOf(TrackGroup group) {
        for (int i = 0; i < length; i++) {
            if (trackGroups[i].equals(group)) return i;
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackGroupArray && Arrays.equals(((TrackGroupArray) o).trackGroups, trackGroups);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(trackGroups);
    }
}
