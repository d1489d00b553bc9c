// Stand-in for ExoPlayer 2 (no registry reachable here serves it): formats of one kind the player can switch among.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

public final class TrackGroup {
    public final int length;
    /** One of C.TRACK_TYPE_*. */
    public final int type;
    private final Format[] formats;

    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackGroup && ((TrackGroup) o).type == type && Arrays.equals(((TrackGroup) o).formats, formats);
    }

    @Override
    public int hashCode() {
        return type * 31 + Arrays.hashCode(formats);
    }
}
